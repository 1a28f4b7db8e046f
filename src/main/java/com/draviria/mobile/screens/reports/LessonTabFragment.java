/*
 * Builds the lesson and test reports tab: once five lookup lists (lesson types, cars, teachers,
 * testers and active students) have loaded, it defines six report forms whose submit handlers turn
 * the entered values into report requests. The base class starts loading as soon as its
 * onViewCreated runs, so the REST clients are created first. The initData combiner then fills the
 * shared lists that the report forms read. Each submit handler gets the form values as an array,
 * indexed in the order its parameters were added, casts them and passes the request to
 * handleReport. A student id in the fragment arguments preselects that student in the first
 * report.
 */
package com.draviria.mobile.screens.reports;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.Entities.dto.Testers;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.AdiTestsRESTClient;
import com.draviria.mobile.http.rx.services.ReportsService;
import com.draviria.mobile.session.UserSession;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.Result;

public class LessonTabFragment extends ReportsFragmentBase {
    /**
     * Argument key whose value onStudentsArrived compares with equals against each student's id,
     * so the value must be stored with the same boxed type that getId returns.
     */
    public static final String StudentIdParam = "studentId";

    private final List<BusinessItemDTO> mTestTypes = new ArrayList<>();
    private final List<CarDTO> mCarsList = new ArrayList<>();
    private final List<TeacherDTO> mTeachersList = new ArrayList<>();
    private final List<Testers> mTesters = new ArrayList<>();
    private final List<StudentDTO> mStudentsList = new ArrayList<>();
    /**
     * Student matched from the StudentIdParam argument. It stays null when there is no argument or
     * no match, and later calls to onStudentsArrived never clear it.
     */
    private StudentDTO mSelectedStudent;

    private AdiStudentsRESTClient mRestClient;
    private AdiCommonRESTClient mCommonClient;
    private AdiCarsRESTClient mCarsClient;
    private AdiTeachersRESTClient mTeachersClient;
    private AdiTestsRESTClient mLessonsClient;
    private ReportsService mReportsService;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created before super.onViewCreated because the base class calls initData there, and
        // initData uses all five clients.
        mRestClient = new AdiStudentsRESTClient(requireContext());
        mCommonClient = new AdiCommonRESTClient(requireContext());
        mCarsClient = new AdiCarsRESTClient(requireContext());
        mTeachersClient = new AdiTeachersRESTClient(requireContext());
        mLessonsClient = new AdiTestsRESTClient(requireContext());
        mReportsService = UserSession.Companion.getInstance(getActivity()).getRetrofit().create(ReportsService.class);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected Observable<Unit> initData() {
        // combineLatest runs the combiner only after every source has emitted at least once, and
        // the lambda's parameters follow the order of the sources. A Result carrying an error has
        // no response, and a null body makes the list handlers throw. RxJava routes either failure
        // to the base class's error callback, which shows a dialog and builds no reports.
        return Observable.combineLatest(mCommonClient.findLessonTypes(), mCarsClient.getCars(true), mTeachersClient.getTeachers(true), mLessonsClient.findTesters(), mRestClient.getActiveStudentList(true),
                (lessonTypesResult, carsResult, teachersResult, testersResult, studentsResult) -> {
                    onBusinessItemsArrived(lessonTypesResult.response().body());
                    onCarsArrived(carsResult.response().body());
                    onTeachersArrived(teachersResult.response().body());
                    onStudentsArrived(studentsResult.response().body());
                    onTestersArrived(testersResult.response().body());
                    return Unit.INSTANCE;
                });
    }

    @Override
    protected List<ReportView> initReports() {
        ArrayList<ReportView> rvl = new ArrayList<>();
        Date first = Utils.getThisMonth();
        Date last = Utils.getLastOfMonthOrToday(first);

        List<String> testKinds = Arrays.asList(getString(R.string.reportsActive), getString(R.string.reportsCanceled), getString(R.string.reportsNotDone));
        List<String> lessonsType = Arrays.asList(getString(R.string.lessonsAndTests), getString(R.string.lessonsOnly));
        // The parameter order fixes the submit array: 0 start date, 1 end date, 2 status radio, 3
        // teacher, 4 car, 5 student, 6 lesson-kind radio. This report must stay first, because
        // initReports preselects a student in field 5 of rvl.get(0).
        rvl.add(new ReportView(requireContext()).setTitle(R.string.reportsLessons1).setDescription(R.string.reportsLessonsDesc1)
                .addDateParameter(getString(R.string.reportsStartDate), first)
                .addDateParameter(getString(R.string.reportsEndDate), last)
                .addRadioButtonParameter(testKinds)
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .addSpinnerParameter(getString(R.string.reportsCarId), mCarsList)
                .addAutoCompleteParameter(getString(R.string.lessonReportStudentName), mStudentsList)
                .addRadioButtonParameter(lessonsType)
                .setOnSubmitListener(o -> {
                    StudentDTO studentDTO = (StudentDTO) o[5];
                    TeacherDTO teacherDTO = (TeacherDTO) o[3];
                    CarDTO carDTO = (CarDTO) o[4];
                    // A status value of 1 sets the first flag and 2 sets the second, so any other
                    // value, such as 0, sends both as false. The lesson-kind radio sends true only
                    // for 0. The placeholder teacher or car at index 0 has no id set, so choosing
                    // it sends that unset id.
                    handleReport(mReportsService.getLessonsReport(
                            Utils.DateToRest((Date) o[0]),
                            Utils.DateToRest((Date) o[1]),
                            (Integer) o[2] == 1,
                            (Integer) o[2] == 2,
                            studentDTO == null ? null : studentDTO.getId(),
                            teacherDTO.getId(),
                            carDTO.getId(),
                            (Integer) o[6] == 0));
                }));
        // Has no parameters, so the submit array is ignored.
        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsLessons2).setDescription(R.string.reportsLessonsDesc2)
                .setOnSubmitListener(o -> handleReport(mReportsService.getTestersReport())));
        // Submit array order: 0 and 1 dates, 2 tester, 3 test type, 4 teacher, 5 student, 6 typed
        // student id. The field indices 4 and 5 toggled by the type listener follow this order,
        // and the report must remain third for getReports().get(2) to find it.
        rvl.add(new ReportView(requireContext()).setTitle(R.string.reportsLessons3).setDescription(R.string.reportsLessonsDesc3)
                .addDateParameter(getString(R.string.reportsStartDate), first)
                .addDateParameter(getString(R.string.reportsEndDate), last)
                .addAutoCompleteParameter(getString(R.string.testsTesterName), mTesters)
                .addSpinnerParameter(getString(R.string.reportsTestType), mTestTypes, t -> {
                    // Teacher field applies to type 3, student field to type 6
                    boolean isPastTest = t.getItemId() != null && t.getItemId().equals(6);
                    // A type with a null id, such as the placeholder at index 0, leaves both flags
                    // false and so hides both fields.
                    boolean isNextTest = t.getItemId() != null && t.getItemId().equals(3);
                    // Relies on getReports() already holding the installed list, which the base
                    // class fills only after initReports returns.
                    getReports().get(2).showHideFieldAt(4, isNextTest);
                    getReports().get(2).showHideFieldAt(5, isPastTest);
                    return Unit.INSTANCE;
                })
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .addAutoCompleteParameter(getString(R.string.lessonReportStudentName), mStudentsList)
                .addTextParameter(getString(R.string.reportsStudentId), InputType.TYPE_CLASS_NUMBER)
                .setOnSubmitListener(o -> {
                    Testers testersDTO = (Testers) o[2];
                    BusinessItemDTO businessItemDTO = (BusinessItemDTO) o[3];
                    TeacherDTO teacherDTO = (TeacherDTO) o[4];

                    StudentDTO studentDTO = (StudentDTO) o[5];
                    // A parsed value of 0 is sent as null below, so 0 means no typed id.
                    Integer studentId = ParseHelper.safeParseInt((String) o[6]);
                    // The flags are recomputed from the submitted type rather than taken from the
                    // listener. The teacher is sent only for type 3, and the autocomplete student
                    // only for type 6 with a selection. Example: type 6 with a student chosen
                    // sends a null teacher, that student's id, and the typed id only if it is
                    // nonzero.
                    boolean isNextTest = businessItemDTO.getItemId() != null && businessItemDTO.getItemId().equals(3);
                    boolean isPastTest = businessItemDTO.getItemId() != null && businessItemDTO.getItemId().equals(6);


                    // A missing tester is sent as an empty string, not null, and the placeholder
                    // type sends its null item id.
                    Observable<Result<ResponseBody>> report = mReportsService.getInternalTestsReport(
                            Utils.DateToRest((Date) o[0]),
                            Utils.DateToRest((Date) o[1]),
                            isNextTest ? teacherDTO.getId() : null,
                            isPastTest && studentDTO != null ? studentDTO.getId() : null,
                            studentId != 0 ? studentId : null,
                            testersDTO == null ? "" : testersDTO.getTesterName(),
                            businessItemDTO.getItemId());
                    handleReport(report);
                }));
        // Submit array order: 0 and 1 dates, 2 teacher, 3 car.
        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsLessons4).setDescription(R.string.reportsLessonsDesc4)
                .addDateParameter(getString(R.string.reportsStartDate), first)
                .addDateParameter(getString(R.string.reportsEndDate), last)
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .addSpinnerParameter(getString(R.string.reportsCarId), mCarsList)
                .setOnSubmitListener(o -> {
                    TeacherDTO teacherDTO = (TeacherDTO) o[2];
                    CarDTO carDTO = (CarDTO) o[3];

                    // This report filters by teacher and car names instead of ids. The
                    // placeholder's null id sends an empty string instead of its display name.
                    Observable<Result<ResponseBody>> report = mReportsService.getTestsReport(
                            Utils.DateToRest((Date) o[0]),
                            Utils.DateToRest((Date) o[1]),
                            teacherDTO.getId() == null ? "" : teacherDTO.getTeacherName(),
                            carDTO.getId() == null ? "" : carDTO.getCarName());
                    handleReport(report);
                }));
        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsLessons5).setDescription(R.string.reportsLessonsDesc5)
                .addDateParameter(getString(R.string.reportsStartDate), first)
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .setOnSubmitListener(o -> {
                    TeacherDTO teacher = (TeacherDTO) o[1];
                    // Submit array: 0 date, 1 teacher. The placeholder teacher sends its unset id.
                    Observable<Result<ResponseBody>> report = mReportsService.getTeacherScheduleReport(Utils.DateToRest((Date) o[0]), teacher.getId());
                    handleReport(report);
                }));
        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsLessons6).setDescription(R.string.reportsLessonsDesc6)
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .setOnSubmitListener(o -> {
                    // The teacher spinner is this report's only field, so it is o[0].
                    TeacherDTO teacher = (TeacherDTO) o[0];
                    Observable<Result<ResponseBody>> report = mReportsService.getFutureLessonsReport(teacher.getId());
                    handleReport(report);
                }));

        // mSelectedStudent is already set here, because the base class calls initReports only
        // after the initData combiner has run onStudentsArrived.
        if (mSelectedStudent != null) setSelectedStudent(rvl.get(0), mSelectedStudent);
        return rvl;
    }

    /**
     * Keeps only items that have an id and are flagged as special lesson types, then puts a
     * placeholder with no id first so the spinner starts on it. Duplicates are kept as received.
     */
    private void onBusinessItemsArrived(List<BusinessItemDTO> items) {
        mTestTypes.clear();
        for (BusinessItemDTO item : items) {
            if (item.getItemId() != null && item.isIsSpecialLessonType()) {
                mTestTypes.add(item);
            }
        }

        BusinessItemDTO businessItemDTO = new BusinessItemDTO();
        businessItemDTO.setIsLessonType(true);
        businessItemDTO.setItemName(getString(R.string.reportsTestType1));
        mTestTypes.add(0, businessItemDTO);
    }

    /**
     * Index 0 becomes a car with no id and the default name. The submit handlers send that as an
     * unset id or an empty name.
     */
    private void onCarsArrived(List<CarDTO> cars) {
        mCarsList.clear();
        mCarsList.addAll(cars);

        CarDTO carDTO = new CarDTO();
        carDTO.setCarName(getString(R.string.studentRegistryNullDefault));
        mCarsList.add(0, carDTO);
    }

    /**
     * Index 0 becomes a teacher with no id and the default name, which the spinners select by
     * default.
     */
    private void onTeachersArrived(List<TeacherDTO> teachers) {
        mTeachersList.clear();
        mTeachersList.addAll(teachers);

        TeacherDTO teacherDTO = new TeacherDTO();
        teacherDTO.setTeacherName(getString(R.string.studentRegistryNullDefault));
        mTeachersList.add(0, teacherDTO);
    }

    /**
     * No placeholder is added here. The submit handler deals with a null tester by sending an
     * empty string.
     */
    private void onTestersArrived(List<Testers> testers) {
        mTesters.clear();
        mTesters.addAll(testers);
    }

    /**
     * Called from the initData combiner with the active students. It copies the list, then scans
     * it for the id given in the arguments and keeps the first match.
     */
    public void onStudentsArrived(List<StudentDTO> studentsList) {
        mStudentsList.clear();
        mStudentsList.addAll(studentsList);

        // Preselect the student passed in the fragment arguments, if any
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(StudentIdParam)) {
            for (StudentDTO student : studentsList) {
                // equals compares boxed values, so an Integer id never equals a Long argument. A
                // student whose id is null would throw here.
                if (student.getId().equals(arguments.get(StudentIdParam))) {
                    mSelectedStudent = student;
                    break;
                }
            }
        }
    }

    /**
     * Field 5 of the first report is the student autocomplete. The tag is set as well as the text,
     * so the field view carries the StudentDTO object and not only its name.
     */
    private void setSelectedStudent(ReportView report, StudentDTO student) {
        View view = report.getFieldAt(5);
        AutoCompleteTextView textView = view.findViewById(R.id.autoCompleteTextView);
        textView.setText(student.getName());
        view.setTag(student);
    }
}
