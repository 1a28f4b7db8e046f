/*
 * Shows a dialog for creating or cancelling one lesson, depending on the VoiceIntent passed in the
 * launching intent. onCreate reads the lesson, the student ids and the action from the extras. It
 * then starts one student lookup per id to build radio buttons and a lesson-type load for the
 * spinner, and it fills the date and time fields. The pickers and the radio group all write into
 * the same mLesson, so the OK handler sends whatever the user last chose. Every Rx call is added
 * to mSubscriptions, which onDestroy disposes, and each outcome ends with setResult and finish().
 */
package com.draviria.mobile.screens;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.voice.VoiceIntent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LessonDialogScreen extends FragmentActivity {

    public static final String INPUT_STUDENT_IDS = "studentIds";
    public static final String INPUT_LESSON = "lesson";
    public static final String INPUT_ACTION = "action";

    /**
     * Holds every Rx subscription started by this screen so that onDestroy can dispose them all in
     * one call and stop callbacks from reaching a destroyed activity.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    private LessonDialogScreenViewSet mVs;
    private AdiStudentsRESTClient mStudentsClient;

    private UserDTO mUser;
    /**
     * The single mutable lesson shared by the pickers, the student radio group and the OK handler;
     * it is edited in place.
     */
    private LessonDTO mLesson;
    private AdiCommonRESTClient mCommonClient;
    private AdiLessonsRESTClient mLessonsClient;
    private VoiceIntent mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.lesson_dialog);
        this.mVs = new LessonDialogScreenViewSet();

        mStudentsClient = new AdiStudentsRESTClient(this);
        mLessonsClient = new AdiLessonsRESTClient(this);
        mCommonClient = new AdiCommonRESTClient(this);
        mUser = UsersDataHelper.getCurrentUser(this);

        // The launching intent must carry the lesson, the student id array and the action; a null
        // action would throw in the switch statements below.
        Bundle b = getIntent().getExtras();
        mLesson = (LessonDTO) b.getSerializable(INPUT_LESSON);
        mAction = (VoiceIntent) getIntent().getSerializableExtra(INPUT_ACTION);

        // Students and lesson types arrive asynchronously, so the date and time fields filled next
        // appear before the radio buttons and spinner items.
        setUpStudentsAdapter(b.getIntArray(INPUT_STUDENT_IDS));
        getLessonTypesAsync();
        populateFields();

        // Only CREATE_LESSON and CANCEL_LESSON set a title; any other action keeps the default
        // title.
        switch (mAction) {
            case CREATE_LESSON: {
                setTitle(R.string.voiceDialogTitleCreateLesson);
                break;
            }
            case CANCEL_LESSON: {
                setTitle(R.string.voiceDialogTitleCancelLesson);
                break;
            }
            default: {
            }
        }

        mVs.btnOk.setOnClickListener(v -> {
            switch (mAction) {
                case CREATE_LESSON: {
                    // Creation takes two requests. The server first recalculates the edited
                    // lesson, and the body of that response is then cast to LessonDTO and passed
                    // to createLesson. RESULT_OK is returned only after createLesson succeeds.
                    mSubscriptions.add(mLessonsClient.calculate(mLesson, AdiLessonsRESTClient.ChangeType.STUDENT, false, false, null, 1.0f)
                            .flatMap(lReturn -> mLessonsClient.createLesson((LessonDTO) lReturn.response().body(), 1, null, null))
                            .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(this) {
                                @Override
                                protected void onData(LessonResponseDTO result) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }));
                    break;
                }
                case CANCEL_LESSON: {
                    // Cancelling needs the server-side lesson id, so it is looked up by student
                    // and date instead of being taken from mLesson.
                    findAndCancelLesson(mLesson);
                    break;
                }
                default:
            }
        });
        // Closes the screen without contacting the server; any requests still pending are disposed
        // in onDestroy.
        mVs.btnCancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.dispose();
        super.onDestroy();
    }

    /**
     * Asks for the student's lessons over a range that starts and ends at the lesson date, then
     * keeps only those whose date equals it exactly.
     */
    private void findAndCancelLesson(LessonDTO lesson) {
        mSubscriptions.add(mStudentsClient.getStudentLessons(lesson.getStudentId(), lesson.getLessonDate(), lesson.getLessonDate())
                .subscribeWith(new CallbackWrapper<List<LessonDTO>>(this) {
                    @Override
                    protected void onSuccess(List<LessonDTO> lessons) {
                        List<LessonDTO> filteredLessons = new ArrayList<>();

                        for (LessonDTO l : lessons) {
                            if (l.getLessonDate().equals(lesson.getLessonDate()))
                                filteredLessons.add(l);
                        }

                        // Exactly one match is required. Zero matches, or two lessons at the same
                        // moment, show the not-found toast and return RESULT_CANCELED instead of
                        // picking one.
                        if (filteredLessons.size() != 1) {
                            DialogHelper.ShowToast(LessonDialogScreen.this, R.string.voiceLessonNotFound);
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            // Cancels by the matched lesson's id, passing an empty string and
                            // false. Success returns RESULT_OK; any error returns RESULT_CANCELED
                            // with the not-found toast.
                            mSubscriptions.add(mLessonsClient.cancelLesson(filteredLessons.get(0).getId(), "", false)
                                    .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(LessonDialogScreen.this) {
                                        @Override
                                        protected void onData(LessonResponseDTO result) {
                                            LessonDialogScreen.this.setResult(RESULT_OK);
                                            LessonDialogScreen.this.finish();
                                            DialogHelper.ShowToast(LessonDialogScreen.this, R.string.voiceSuccess);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            LessonDialogScreen.this.setResult(RESULT_CANCELED);
                                            LessonDialogScreen.this.finish();
                                            DialogHelper.ShowToast(LessonDialogScreen.this, R.string.voiceLessonNotFound);
                                        }
                                    }));
                        }
                    }
                }));
    }

    private void populateFields() {
        // The field's text and tag both start from the full lesson timestamp.
        mVs.etLessonDate.setText(Utils.DateToDisplay(mLesson.getLessonDate()));
        mVs.etLessonDate.setTag(mLesson.getLessonDate());
        mVs.etLessonDate.setOnClickListener(v -> {
            DialogHelper.ShowDatePicker(LessonDialogScreen.this, date -> {
                // The picked value is merged with the lesson's current value, with the picked
                // value as the first argument; the time picker below passes them in the opposite
                // order.
                mLesson.setLessonDate(Utils.GetDateFromTwoDates(date.getTime(), mLesson.getLessonDate()));
                // The tags hold only the picked value, not the merged one; the OK handler reads
                // mLesson and not these tags.
                mVs.etLessonDate.setTag(date.getTime());
                mVs.etLessonDate.setText(Utils.DateToDisplay(date.getTime()));
            }, mLesson.getLessonDate());
        });

        mVs.etLessonTime.setText(Utils.TimeToDisplay(mLesson.getLessonDate()));
        mVs.etLessonTime.setTag(mLesson.getLessonDate());
        mVs.etLessonTime.setOnClickListener(v -> {
            DialogHelper.ShowTimePicker(LessonDialogScreen.this, date -> {
                // The lesson's current value goes first and the picked time second, so only the
                // time part is taken from the picker.
                Date d = Utils.GetDateFromTwoDates(mLesson.getLessonDate(), date.getTime());
                mLesson.setLessonDate(d);
                mVs.etLessonTime.setTag(date.getTime());
                mVs.etLessonTime.setText(Utils.TimeToDisplay(date.getTime()));
            }, mLesson.getLessonDate());
        });

        // Any action other than CREATE_LESSON gets the cancel label.
        mVs.btnOk.setText(mAction == VoiceIntent.CREATE_LESSON ? R.string.studentsContextAddLesson : R.string.scheduleContextCancelLesson);
    }

    private void getLessonTypesAsync() {
        this.mSubscriptions.add(mCommonClient.findLessonTypes()
                .subscribeWith(new CallbackWrapper<List<BusinessItemDTO>>(this) {
                    @Override
                    protected void onSuccess(final List<BusinessItemDTO> itemDTOS) {
                        // The spinner is filled only when the response arrives, so it stays empty
                        // until then or if the request fails.
                        Utils.setSpinnerAdapter(mVs.spLessonType, itemDTOS);
                    }
                }));

    }

    /**
     * studentIds must hold at least one entry, because the first one is read as the default. Each
     * id triggers its own getStudent request, so buttons are added in the order the responses
     * arrive, which may differ from the array order.
     */
    private void setUpStudentsAdapter(int[] studentIds) {

        int defaultStudentId = studentIds[0];
        for (final Integer studentId : studentIds) {
            mSubscriptions.add(mStudentsClient.getStudent(studentId, false)
                    .subscribeWith(new CallbackWrapper<StudentDTO>(LessonDialogScreen.this) {
                        @Override
                        protected void onSuccess(final StudentDTO student) {
                            final RadioButton rb = new RadioButton(LessonDialogScreen.this);
                            rb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            // Removes the built-in radio circle and draws the platform btn_radio
                            // drawable on the right, next to right-aligned text.
                            rb.setButtonDrawable(0);
                            rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.btn_radio, 0);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(5, 0, 5, 0); //substitute parameters for left, top, right, bottom
                            rb.setLayoutParams(params);
                            rb.setText(student.getName());
                            rb.setTag(student);
                            mVs.lvStudents.addView(rb);
                            // Checking after addView lets the RadioGroup track the button and fire
                            // the listener below, which copies the default student's id into
                            // mLesson.
                            rb.setChecked(defaultStudentId == student.getId());
                        }
                    }));
        }

        mVs.lvStudents.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // The tag is the StudentDTO attached when the button was built, so the id comes
                // from the server response.
                RadioButton rb = group.findViewById(checkedId);
                StudentDTO tag = (StudentDTO) rb.getTag();
                mLesson.setStudentId(tag.getId());
            }
        });
    }

    /**
     * The fields look up views when the object is constructed, so it must be created after
     * setContentView, as onCreate does.
     */
    private class LessonDialogScreenViewSet {
        EditText etLessonDate = findViewById(R.id.etLessonDate);
        EditText etLessonTime = findViewById(R.id.etLessonTime);
        Spinner spLessonType = findViewById(R.id.spLessonType);
        RadioGroup lvStudents = findViewById(R.id.lvStudents);
        Button btnOk = findViewById(R.id.btnOk);
        Button btnCancel = findViewById(R.id.btnCancel);
    }
}
