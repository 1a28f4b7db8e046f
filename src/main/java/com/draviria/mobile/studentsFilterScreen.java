/*
 * Lets the user choose a car, a teacher, a license (lesson) type and a sort order for a student
 * list, and returns the choices to the caller as result extras. onCreate reads the current choices
 * from the launching intent under the same four keys it later writes back. It then starts three
 * asynchronous loads and builds the sort-order spinner at once. Each load appends a "no filter"
 * entry with id -1, fills its spinner, preselects the matching entry and rechecks the OK button,
 * which stays disabled until all three lists are non-empty. Cancel and Back both return
 * RESULT_CANCELED.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.LicenseTypeDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class studentsFilterScreen extends Activity {

    /**
     * These keys are used both for reading the incoming extras and for writing the result intent.
     * For the three id keys, a value of -1 means "no filter", matching the default entry each load
     * appends.
     */
    public static final String TEACHER_ID_FILTER = "teacher_id";
    public static final String CAR_ID_FILTER = "car_id";
    public static final String LESSON_TYPE_ID_FILTER = "lesson_type_id";
    public static final String ORDER_BY_FILTER = "order_by";

    private AdiCarsRESTClient mCarsClient;
    private AdiCommonRESTClient mCommonClient;
    private AdiTeachersRESTClient mTeachersClient;

    /**
     * Each list is the backing data of its spinner's adapter, so a spinner position indexes
     * straight into it when OK is pressed. The lists start empty, which keeps OK disabled until
     * the loads have run.
     */
    private List<TeacherDTO> mTeachersList = new ArrayList<>();
    private List<CarDTO> mCarsList = new ArrayList<>();
    private List<LicenseTypeDTO> mLicenseTypes = new ArrayList<>();

    /**
     * Collects the three load subscriptions so that onDestroy can dispose of any still pending.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    /**
     * The order must match the options built in generateOrderByOptions (name first, start date
     * second), because a spinner position is used directly as an index into this array.
     */
    public static final String[] propertyNames = {"studentName", "startDate"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.students_filter);

        mCommonClient = new AdiCommonRESTClient(this);
        mCarsClient = new AdiCarsRESTClient(this);
        mTeachersClient = new AdiTeachersRESTClient(this);

        setListenersAndAdapters();

        // A missing extra defaults to -1, which ends up selecting the "no filter" entry. The three
        // loads run independently, and each one refreshes the OK button state when it finishes.
        getCarsList(getIntent().getExtras().getInt(CAR_ID_FILTER, -1));
        getTeachersList(getIntent().getExtras().getInt(TEACHER_ID_FILTER, -1));
        getLicenseTypes(getIntent().getExtras().getInt(LESSON_TYPE_ID_FILTER, -1));
        generateOrderByOptions(getIntent().getExtras().getString(ORDER_BY_FILTER));

        // All three lists are still empty at this point, so this call leaves OK disabled.
        updateSaveButtonState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing of the pending loads stops their success callbacks from touching the views of
        // a finished activity.
        mSubscriptions.clear();
    }

    /**
     * Receives the loaded list itself as mLicenseTypes and appends the default entry to it. The
     * entry whose id equals selectedLicenseTypeId is preselected; if none matches, the default
     * stays selected. For example, with two loaded types and no match, the default sits at index
     * 2, and index 2 is selected.
     */
    private void getLicenseTypes(final int selectedLicenseTypeId) {
        mSubscriptions.add(
                mCommonClient.findLicenseTypes()
                        .subscribeWith(new CallbackWrapper<List<LicenseTypeDTO>>(this) {
                            @Override
                            protected void onSuccess(List<LicenseTypeDTO> data) {
                                mLicenseTypes = data;

                                LicenseTypeDTO defaultLicenseType = new LicenseTypeDTO();
                                defaultLicenseType.setLicenseTypeId(-1);
                                defaultLicenseType.setLicenseType(getString(R.string.studentsFilterNoFilter));
                                mLicenseTypes.add(defaultLicenseType);

                                LicenseTypeDTO selectedLicenseType = defaultLicenseType;
                                for (LicenseTypeDTO licenseType : mLicenseTypes) {
                                    // An entry with a null id is skipped instead of throwing.
                                    // equals compares the boxed id with the autoboxed int by
                                    // value.
                                    if (licenseType.getLicenseTypeId() != null && licenseType.getLicenseTypeId().equals(selectedLicenseTypeId)) {
                                        selectedLicenseType = licenseType;
                                        break;
                                    }
                                }

                                ArrayAdapter<LicenseTypeDTO> tel = new ArrayAdapter<>(studentsFilterScreen.this, R.layout.spinner_item, mLicenseTypes);
                                tel.setDropDownViewResource(R.layout.spinner);
                                ((Spinner) findViewById(R.id.spFilterType)).setAdapter(tel);
                                ((Spinner) findViewById(R.id.spFilterType)).setSelection(mLicenseTypes.indexOf(selectedLicenseType));

                                updateSaveButtonState();
                            }
                        })
        );
    }


    /**
     * Unlike the other three spinners, this one is filled synchronously from string resources. The
     * preselection maps the saved property name to its position in propertyNames; for example,
     * "startDate" gives position 1, the start-date option.
     */
    private void generateOrderByOptions(String propertyName) {
        String[] options = { getString(R.string.orderByName), getString(R.string.orderByStartDate) };
        ArrayAdapter<String> tel = new ArrayAdapter<>(studentsFilterScreen.this, R.layout.spinner_item, options);
        tel.setDropDownViewResource(R.layout.spinner);
        ((Spinner) findViewById(R.id.spFilterOrderBy)).setAdapter(tel);
        ((Spinner) findViewById(R.id.spFilterOrderBy)).setSelection(Arrays.asList(propertyNames).indexOf(propertyName));
    }

    /**
     * Copies the received cars into a new list so the default entry can be appended without
     * changing data. The default has id -1, so an incoming car id of -1 either matches it or falls
     * back to it.
     */
    private void getCarsList(final int selectedCarId) {
        mSubscriptions.add(
                mCarsClient.getCars(true)
                        .subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
                            @Override
                            protected void onSuccess(List<CarDTO> data) {
                                CarDTO defaultCar = new CarDTO();
                                defaultCar.setId(-1);
                                defaultCar.setCarName(getString(R.string.studentsFilterNoFilter));
                                mCarsList = new ArrayList<>(data);
                                mCarsList.add(defaultCar);

                                CarDTO selectedCar = defaultCar;
                                for (CarDTO car : mCarsList) {
                                    // Integer.equals with the autoboxed int compares ids by value,
                                    // so different Integer instances with the same id still match.
                                    if (car.getId().equals(selectedCarId)) {
                                        selectedCar = car;
                                        break;
                                    }
                                }

                                ArrayAdapter<CarDTO> cars = new ArrayAdapter<>(studentsFilterScreen.this, R.layout.spinner_item, mCarsList);
                                cars.setDropDownViewResource(R.layout.spinner);
                                ((Spinner) findViewById(R.id.spFilterCar)).setAdapter(cars);
                                ((Spinner) findViewById(R.id.spFilterCar)).setSelection(mCarsList.indexOf(selectedCar));

                                updateSaveButtonState();
                            }
                        })
        );
    }

    /**
     * Follows the same pattern as getCarsList: copy the data, append a default with id -1,
     * preselect by id and rebuild the adapter.
     */
    private void getTeachersList(final int selectedTeacherId) {
        mSubscriptions.add(
                mTeachersClient.getTeachers(true)
                        .subscribeWith(new CallbackWrapper<List<TeacherDTO>>(this) {
                            @Override
                            protected void onSuccess(List<TeacherDTO> data) {
                                TeacherDTO defaultTeacher = new TeacherDTO();
                                defaultTeacher.setId(-1);
                                defaultTeacher.setTeacherName(getString(R.string.studentsFilterNoFilter));

                                mTeachersList = new ArrayList<>(data);
                                mTeachersList.add(defaultTeacher);

                                TeacherDTO selectedTeacher = defaultTeacher;

                                for (TeacherDTO teacher : mTeachersList) {
                                    if (teacher.getId().equals(selectedTeacherId)) {
                                        selectedTeacher = teacher;
                                        break;
                                    }
                                }


                                ArrayAdapter<TeacherDTO> teachers = new ArrayAdapter<>(studentsFilterScreen.this, R.layout.spinner_item, mTeachersList);
                                teachers.setDropDownViewResource(R.layout.spinner);
                                ((Spinner) findViewById(R.id.spFilterTeacher)).setAdapter(teachers);
                                ((Spinner) findViewById(R.id.spFilterTeacher)).setSelection(mTeachersList.indexOf(selectedTeacher));

                                updateSaveButtonState();
                            }
                        })
        );
    }

    /**
     * Because each success callback appends a default entry, a list becomes non-empty as soon as
     * its load's onSuccess has run, even if the server returned nothing. OK is therefore enabled
     * only once all three loads have delivered.
     */
    private void updateSaveButtonState() {
        boolean needEnable = mTeachersList.size() > 0 && mCarsList.size() > 0 && mLicenseTypes.size() > 0;
        findViewById(R.id.btOK).setEnabled(needEnable);
    }


    //возникает до выхода потенциально
    @Override
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
    }

    private void setListenersAndAdapters() {
        setTitle(R.string.studentsFilterTitle);

        //Отмена
        findViewById(R.id.btCancel).setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        //ОК
        findViewById(R.id.btOK).setOnClickListener(view -> {
            view.playSoundEffect(SoundEffectConstants.CLICK);

            Intent intent = new Intent();

            int carPos = ((Spinner) findViewById(R.id.spFilterCar)).getSelectedItemPosition();
            int selectedCarId = mCarsList.get(carPos).getId();
            int teacherPos = ((Spinner) findViewById(R.id.spFilterTeacher)).getSelectedItemPosition();
            int selectedTeacherId = mTeachersList.get(teacherPos).getId();
            int lessonTypePos = ((Spinner) findViewById(R.id.spFilterType)).getSelectedItemPosition();
            int selectedLessonTypeId = mLicenseTypes.get(lessonTypePos).getLicenseTypeId();
            int propertyIndex = ((Spinner) findViewById(R.id.spFilterOrderBy)).getSelectedItemPosition();
            // The position is 0 for name and 1 for start date, which becomes "studentName" or
            // "startDate".
            String selectedPropertyName = propertyNames[propertyIndex];

            intent.putExtra(CAR_ID_FILTER, selectedCarId);
            intent.putExtra(TEACHER_ID_FILTER, selectedTeacherId);
            intent.putExtra(LESSON_TYPE_ID_FILTER, selectedLessonTypeId);
            intent.putExtra(ORDER_BY_FILTER, selectedPropertyName);

            // The caller reads the chosen filters from this intent's extras under the same keys it
            // passed in.
            setResult(RESULT_OK, intent);

            finish();
        });
    }


    /**
     * Routing Back through the Cancel button keeps one exit path: RESULT_CANCELED followed by
     * finish.
     */
    @Override
    public void onBackPressed() {
        findViewById(R.id.btCancel).performClick();
    }
}
