/*
 * Builds the students reports tab. It loads active students, teachers and cars together, then
 * defines six report forms whose submit handlers cast the form values, in the order the parameters
 * were added, and start report requests through handleReport. The clients are created before
 * super.onViewCreated because the base class calls initData right away. The teacher and car lists
 * start with a placeholder that has no id, but the student list has none. For that reason the
 * student-specific reports check for a null selection and show a mandatory-field dialog instead of
 * making a request.
 */
package com.draviria.mobile.screens.reports;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.services.ReportsService;
import com.draviria.mobile.session.UserSession;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.Result;

public class StudentsTabFragment extends ReportsFragmentBase {

    private final List<StudentDTO> mStudentsList = new ArrayList<>();
    private final List<CarDTO> mCarsList = new ArrayList<>();
    private final List<TeacherDTO> mTeachersList = new ArrayList<>();

    private AdiStudentsRESTClient mRestClient;
    private AdiCarsRESTClient mCarsService;
    private AdiTeachersRESTClient mTeachersService;
    private ReportsService reportsService;

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after the base class has already cleared the same CompositeDisposable. Clearing an
        // empty one has no effect.
        mSubscriptions.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Created before super.onViewCreated, which calls initData and so needs all three clients.
        mRestClient = new AdiStudentsRESTClient(requireContext());
        mCarsService = new AdiCarsRESTClient(requireContext());
        mTeachersService = new AdiTeachersRESTClient(requireContext());
        reportsService = UserSession.Companion.getInstance(getActivity()).getRetrofit().create(ReportsService.class);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected Observable<Unit> initData() {

        // The combiner runs after all three sources have emitted at least once, and its parameters
        // follow the order of the sources. A null body throws inside it and reaches the base
        // class's error dialog.
        return Observable.combineLatest(mRestClient.getActiveStudentList(true), mTeachersService.getTeachers(true), mCarsService.getCars(true),
                (studentsResult, teachersResult, carsResult) -> {
                    onStudentsArrived(studentsResult.response().body());
                    onTeachersArrived(teachersResult.response().body());
                    onCarsArrived(carsResult.response().body());
                    return Unit.INSTANCE;
                });
    }

    @Override
    protected List<ReportView> initReports() {
        List<String> rType = Arrays.asList(
                getString(R.string.studentsActive),
                getString(R.string.studentsClosed),
                getString(R.string.studentsInactive),
                getString(R.string.studentsUnpaidRegFee));

        ArrayList<ReportView> rvl = new ArrayList<>();
        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsStudents1).setDescription(R.string.reportsStudentsDesc1)
                .addRadioButtonParameter(rType)
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .addSpinnerParameter(getString(R.string.reportsCarId), mCarsList)
                .setOnSubmitListener(o -> {
                    // o[0] is the status radio value. Unboxing a null value here would throw.
                    int type = (int) o[0];

                    // Example: 1 gives isActive true, isNotActive false and a null last argument.
                    // 0 gives false, true, null. 2 gives false, false, null. 3 gives false, true,
                    // false.
                    boolean isActive = type == 1;
                    boolean isNotActive = type == 0 || type == 3;
                    boolean isRegFeePhase = type == 3;

                    TeacherDTO teacher = (TeacherDTO) o[1];
                    CarDTO car = (CarDTO) o[2];

                    // The fifth argument is always null. The placeholder teacher or car sends its
                    // unset id.
                    handleReport(reportsService.getStudentsReport(
                            isActive, isNotActive,
                            teacher.getId(), car.getId(),
                            null, isRegFeePhase ? false : null));
                }));
        // Submit array: 0 debt limit text, 1 checkbox, 2 teacher, 3 car.
        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsStudents2).setDescription(R.string.reportsStudentsDesc2)
                .addTextParameter(getString(R.string.reportsMaxDept), InputType.TYPE_CLASS_NUMBER, "1000")
                .addCheckboxParameter(getString(R.string.reportsWithZero))
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .addSpinnerParameter(getString(R.string.reportsCarId), mCarsList)
                .setOnSubmitListener(o -> {
                    // The text is parsed with safeParseInt, and the result is passed straight
                    // through as the limit.
                    Integer creditLimit = ParseHelper.safeParseInt((String) o[0]);
                    // The checkbox value is sent as the report's format flag.
                    boolean format = (boolean) o[1];
                    TeacherDTO teacher = (TeacherDTO) o[2];
                    CarDTO car = (CarDTO) o[3];
                    Observable<Result<ResponseBody>> report = reportsService.getStudentsOwingReport(
                            creditLimit,
                            format,
                            teacher.getId(), car.getId());
                    handleReport(report);
                }));
        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsStudents3).setDescription(R.string.reportsStudentsDesc3)
                .addAutoCompleteParameter(getString(R.string.reportsStudentName), mStudentsList)
                .setOnSubmitListener(o -> {
                    // A null student is rejected with a dialog, and no request is made.
                    StudentDTO studentsDTO = (StudentDTO) o[0];
                    if (studentsDTO != null)
                        handleReport(reportsService.getStudentCardReport(studentsDTO.getId()));
                    else
                        DialogHelper.ShowInfo(
                                requireContext(),
                                getString(R.string.generalMandatoryMessage),
                                getString(R.string.studentNotSelected));

                }));

        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsStudents4).setDescription(R.string.reportsStudentsDesc4)
                .setOnSubmitListener(o -> {
                    // Has no parameters, so the submit array is ignored.
                    Observable<Result<ResponseBody>> report = reportsService.getStudentsReadyForTestReport();
                    handleReport(report);
                }));
        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsStudents5).setDescription(R.string.reportsStudentsDesc5)
                .addTextParameter(getString(R.string.reportsMinInactiveDays), InputType.TYPE_CLASS_NUMBER, "60")
                .setOnSubmitListener(o -> {
                    // Day count from the text field, which is pre-filled with 60.
                    Integer daysFromLastService = ParseHelper.safeParseInt((String) o[0]);
                    Observable<Result<ResponseBody>> report = reportsService.getInactiveStudentsReport(daysFromLastService);
                    handleReport(report);
                }));
        rvl.add(new ReportView(requireActivity()).setTitle(R.string.reportsStudents6).setDescription(R.string.reportsStudentsDesc6)
                .addAutoCompleteParameter(getString(R.string.reportsStudentName), mStudentsList)
                .setOnSubmitListener(o -> {
                    // Same null guard as the student card report.
                    StudentDTO studentsDTO = (StudentDTO) o[0];
                    if (studentsDTO != null)
                        handleReport(reportsService.
                                getStudentGoalsReport(studentsDTO.getId()));
                    else
                        DialogHelper.ShowInfo(
                                requireContext(),
                                getString(R.string.generalMandatoryMessage),
                                getString(R.string.studentNotSelected));
                }));

        return rvl;
    }

    /**
     * No placeholder is prepended, unlike the teacher and car lists, so the autocomplete reports
     * must handle null themselves.
     */
    public void onStudentsArrived(List<StudentDTO> studentsList) {
        mStudentsList.clear();
        mStudentsList.addAll(studentsList);
    }

    /**
     * Index 0 becomes a car with no id and the default name, so the spinner starts on it and sends
     * an unset id.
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
     * default and send as an unset id.
     */
    private void onTeachersArrived(List<TeacherDTO> teachers) {
        mTeachersList.clear();
        mTeachersList.addAll(teachers);

        TeacherDTO teacherDTO = new TeacherDTO();
        teacherDTO.setTeacherName(getString(R.string.studentRegistryNullDefault));
        mTeachersList.add(0, teacherDTO);
    }
}
