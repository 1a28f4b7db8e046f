/*
 * Records the outcome of a test passed in the intent extra "test", such as pass or fail, tester,
 * notes and, for lesson type 6, external student details, then saves it through the tests REST
 * client. onCreate reads the test and wires the views, fills them from it, and starts asynchronous
 * loads of license types and testers. Saving runs saveResults, which validates and copies the form
 * into mTest, then SaveExecute, whose success either calls sendSMS or finishes. sendSMS branches
 * on lesson type: type 6 sends a PDF report or a message, and types 3 and 46 build a message after
 * a teacher lookup. Every Rx subscription goes into mSubscriptions and is disposed in onDestroy.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.draviria.mobile.Entities.dto.LicenseTypeDTO;
import com.draviria.mobile.Entities.dto.MessageTemplateType;
import com.draviria.mobile.Entities.dto.MessagingMethod;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.Entities.dto.TestDTO;
import com.draviria.mobile.Entities.dto.Testers;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.FileSharingHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.AdiTestsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.messaging.NotificationBuilder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

public class testResultsScreen extends Activity {
    /**
     * Holds the license, tester, save, student, teacher, message and report subscriptions,
     * including nested ones, so that one dispose call in onDestroy cancels any still pending and
     * their callbacks no longer touch this activity's views.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private AdiStudentsRESTClient mService;
    private AdiReportsRESTClient mReportsService;
    private AdiCommonRESTClient mCommonService;
    private AdiTestsRESTClient mTestsService;

    private NotificationBuilder mNotificationBuilder;
    private AdiTeachersRESTClient mTeachersService;

    /**
     * Read from the intent in setListenersAndAdapters, filled from the form by saveResults, sent
     * by SaveExecute, and read again by sendSMS for lesson type, result and ids.
     */
    private TestDTO mTest;
    /**
     * Filled by getTestersList and used as the source of the tester name suggestions.
     */
    private List<Testers> mTestersList;

    /**
     * Dispose Rx subscriptions.
     */
    @Override
    protected void onDestroy() {
        // Dispose Rx subscriptions
        mSubscriptions.dispose();

        // Subscriptions are disposed before super so no pending callback runs during teardown.
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE only arrives because onCreate sets FLAG_WATCH_OUTSIDE_TOUCH; it goes
        // through onBackPressed, so an outside tap asks before closing rather than discarding
        // edits.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            onBackPressed();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Adds nothing to the bundle, so a recreated activity reads mTest again from the intent
        // extras in onCreate.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let touches outside the window reach onTouchEvent as ACTION_OUTSIDE
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.test_results);

        mService = new AdiStudentsRESTClient(this);
        mReportsService = new AdiReportsRESTClient(this);
        mCommonService = new AdiCommonRESTClient(this);
        mTestsService = new AdiTestsRESTClient(this);
        mNotificationBuilder = new NotificationBuilder(this);
        mTeachersService = new AdiTeachersRESTClient(this);

        // Must run before populateFields, because it assigns mTest and populateFields dereferences
        // it.
        setListenersAndAdapters();

        populateFields();

        // Both loads finish later, so the spinner and the tester suggestions are empty until their
        // responses arrive.
        getLicenseTypes();
        getTestersList();
    }

    private void getLicenseTypes() {
        mSubscriptions.add(mCommonService.findLicenseTypes().subscribeWith(new CallbackWrapper<List<LicenseTypeDTO>>(this) {
            @Override
            protected void onSuccess(List<LicenseTypeDTO> data) {
                LicenseTypeDTO blank = new LicenseTypeDTO();
                blank.setLicenseType(getString(R.string.licensetypeNone));
                // The prepended entry shows the "none" text and has no license id set here, so
                // index 0 stands for no license type.
                data.add(0, blank);

                //Populate spinner with data
                Spinner sp = findViewById(R.id.spLessonExternalStudentLicenseCategory);
                ArrayAdapter<LicenseTypeDTO> adapter = new ArrayAdapter<>(testResultsScreen.this, R.layout.spinner_item, data);
                adapter.setDropDownViewResource(R.layout.spinner);
                sp.setAdapter(adapter);

                //Select the correct value
                if ((mTest != null) && (mTest.getExternalStudentLicenseTypeId() != null)) {
                    // Linear search for the test's license id; a match at index 2 breaks with
                    // valIndex 2, while no match runs valIndex up to data.size() and the selection
                    // is left unchanged.
                    int valIndex;
                    for (valIndex = 0; valIndex < data.size(); valIndex++) {
                        if (mTest.getExternalStudentLicenseTypeId().equals(data.get(valIndex).getLicenseTypeId())) {
                            break;
                        }
                    }
                    //Select the value in the spinner
                    if (valIndex < data.size()) {
                        sp.setSelection(valIndex);
                    }
                } else {
                    sp.setSelection(0);
                }
            }
        }));
    }

    private void setListenersAndAdapters() {

        // Throws if the intent has no extras at all; the "test" value must also be present, since
        // getLessonTypeId is called on mTest just below.
        mTest = (TestDTO) Objects.requireNonNull(getIntent().getExtras()).getSerializable("test");
        setTitle(R.string.testsResultsTitle);

        // Sound effect for the failed radio button
        RadioButton rb = findViewById(R.id.rbFailed);
        // Fires on every change of the checked state in either direction, separate from the click
        // listener set on the same button below.
        rb.setOnCheckedChangeListener((v, isChecked) -> v.playSoundEffect(SoundEffectConstants.CLICK));

        // Close button
        View closeButton = findViewById(R.id.btCancel);
        closeButton.setOnClickListener(v -> {
            v.playSoundEffect(SoundEffectConstants.CLICK);
            onBackPressed();
        });

        // Save button
        View saveButton = findViewById(R.id.btOK);
        saveButton.setOnClickListener(v -> {
            v.playSoundEffect(SoundEffectConstants.CLICK);
            saveResults();
        });

        //Notes Button
        View moreNotesButton = findViewById(R.id.moreNotesButton);
        moreNotesButton.setOnClickListener((v) -> showNotesDialog());

        //Show the 'Send SMS' checkbox
        if (mTest.getLessonTypeId().equals(6) || mTest.getLessonTypeId().equals(3) || mTest.getLessonTypeId().equals(46)) {
            findViewById(R.id.rbPassed).setOnClickListener((v) ->
                    ((CheckBox) findViewById(R.id.cbSendSms)).setChecked(true));
            findViewById(R.id.rbFailed).setOnClickListener((v) ->
                    ((CheckBox) findViewById(R.id.cbSendSms)).setChecked(true));

            //Only check by default if there isn't a result yet.
            if (mTest.getResult() == null) {
                ((CheckBox) findViewById(R.id.cbSendSms)).setChecked(true);
            }
        } else {
            //Hide the SMS checkbox
            findViewById(R.id.cbSendSms).setVisibility(View.INVISIBLE);
        }

        // The student checkbox is made visible only for type 3, while sendSMS reads it for both 3
        // and 46.
        if (mTest.getLessonTypeId().equals(3)) {
            findViewById(R.id.cbSendSmsToStudent).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends '#' after every element, so {"a", "b"} gives "a#b#"; null gives "". This matches the
     * format read back by Utils.splitHasTagSeparatedStringList.
     */
    private String combineStrings(String[] strings) {
        if (strings == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String string : strings) {
            sb.append(string);
            sb.append("#");
        }

        return sb.toString();
    }

    /***
     * Show the dialog with the notes for tests
     */
    private void showNotesDialog() {
        SharedPreferences sp = getSharedPreferences("test_notes", MODE_PRIVATE);
        String[] allNotes = getResources().getStringArray(R.array.default_test_notes);
        String allNotesStr = combineStrings(allNotes);
        // A list stored under "test_notes_list" in the "test_notes" preferences replaces the
        // resource defaults; the defaults are joined first so both sources go through the same
        // split.
        allNotesStr = sp.getString("test_notes_list", allNotesStr);
        allNotes = Utils.splitHasTagSeparatedStringList(allNotesStr).toArray(new String[0]);

        // All items start unchecked; the listener stores each toggle by index, and the positive
        // handler reads the same array.
        boolean[] checked = new boolean[allNotes.length];
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // An unchanging copy for the lambdas to capture, since allNotes is reassigned above.
        String[] finalNotes = allNotes;
        adb.setTitle(R.string.testNotesTitle)
                .setMultiChoiceItems(finalNotes, checked, (dialog, which, isChecked) ->
                        checked[which] = isChecked)
                .setPositiveButton(R.string.createUserOK, (dialog, id) -> {
                    StringBuilder sb = new StringBuilder();
                    // Numbers only the checked notes, starting at 1, so ticking items 0 and 2
                    // gives "1. <first>\n2. <third>\n".
                    int noteIndex = 1;
                    for (int i = 0; i < finalNotes.length; i++) {
                        if (checked[i]) {
                            sb.append(noteIndex);
                            sb.append(". ");
                            sb.append(finalNotes[i]);
                            sb.append("\n");

                            noteIndex++;
                        }
                    }

                    EditText notes = findViewById(R.id.etTestNotes);
                    // Replaces the whole notes field, so any text typed there before is lost.
                    notes.setText(sb.toString());
                }).setNegativeButton(R.string.createUserCancel, (dialog, id) -> {
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    private void populateFields() {

        // With no stored result, both radio buttons keep the state the layout gives them.
        if (mTest.getResult() != null) {
            ((RadioButton) findViewById(R.id.rbPassed)).setChecked(mTest.getResult());
            ((RadioButton) findViewById(R.id.rbFailed)).setChecked(!mTest.getResult());

        }

        if (mTest.getTesterName() != null) {
            ((AutoCompleteTextView) findViewById(R.id.etTesterName)).setText(mTest.getTesterName());
        }

        if (mTest.getNotes() != null) {
            ((EditText) findViewById(R.id.etTestNotes)).setText(mTest.getNotes());
        }

        // External student data
        if (mTest.getLessonTypeId().equals(6)) {
            findViewById(R.id.llExternalStudent).setVisibility(View.VISIBLE);

            if (mTest.getExternalStudentName() != null) {
                ((EditText) findViewById(R.id.etLessonExternalStudentName)).setText(mTest.getExternalStudentName());
            }

            // An id of 0 counts as absent, matching the check in saveResults that rejects 0.
            if ((mTest.getExternalStudentId() != null) && (mTest.getExternalStudentId() != 0)) {
                ((EditText) findViewById(R.id.etLessonExternalStudentId)).setText(mTest.getExternalStudentId().toString());
            }
        } else {
            findViewById(R.id.llExternalStudent).setVisibility(View.GONE);
        }
    }

    private void saveResults() {
        String testerName = ((AutoCompleteTextView) findViewById(R.id.etTesterName)).getText().toString();
        // Set on every save from rbPassed alone, before validation, so mTest holds it even when
        // the type 6 check below returns early.
        mTest.setResult(((RadioButton) findViewById(R.id.rbPassed)).isChecked());
        // An empty tester name keeps any name already on the test; for type 6 an empty name blocks
        // saving.
        if (!testerName.isEmpty()) {
            mTest.setTesterName(testerName);
        }
        if (mTest.getLessonTypeId().equals(6)) {
            String externalStudentName = ((EditText) findViewById(R.id.etLessonExternalStudentName)).getText().toString();
            String externalStudentId = ((EditText) findViewById(R.id.etLessonExternalStudentId)).getText().toString();
            LicenseTypeDTO externalStudentLicenseType = (LicenseTypeDTO) ((Spinner) findViewById(R.id.spLessonExternalStudentLicenseCategory)).getSelectedItem();

            int externalStudentIdInt = ParseHelper.safeParseInt(externalStudentId);

            // The id text must be exactly 9 characters and parse to a non-zero value; "12345"
            // fails on length. On failure a dialog is shown and the screen stays open with nothing
            // sent.
            if (externalStudentName.isEmpty() || (externalStudentId.length() != 9) || externalStudentIdInt == 0 || testerName.isEmpty()) {
                DialogHelper.ShowInfo(this, getString(R.string.testResultsMissingFieldTitle), getString(R.string.testResultsMissingFieldText));
                return;
            }

            mTest.setExternalStudentName(((EditText) findViewById(R.id.etLessonExternalStudentName)).getText().toString());
            mTest.setExternalStudentId(externalStudentIdInt);
            mTest.setExternalStudentLicenseTypeId((externalStudentLicenseType == null) ? null : externalStudentLicenseType.getLicenseTypeId());
        }

        // Notes are stored even when empty, overwriting any earlier notes on the test.
        mTest.setNotes(((EditText) findViewById(R.id.etTestNotes)).getText().toString());
        SaveExecute();
    }

    private void getTestersList() {
        mSubscriptions.add(mTestsService.findTesters().subscribeWith(new CallbackWrapper<List<Testers>>(this) {
            @Override
            protected void onSuccess(List<Testers> data) {
                // The copy becomes the suggestion source, and the selection callback is left
                // empty, so picking a suggestion only fills the text.
                mTestersList = new ArrayList<>(data);
                Utils.setupAutoCompleteTextView((AutoCompleteTextView) findViewById(R.id.etTesterName), mTestersList, (autoCompleteTextView, position, value) -> {
                });
            }
        }));
    }

    public void SaveExecute() {
        // Sends the whole mTest; nothing else is done until the server call succeeds.
        mSubscriptions.add(mTestsService.editTest(mTest).subscribeWith(new SingleCallbackWrapper<Void>(this) {
            @Override
            protected void onData(Void data) {
                Intent intentResult = new Intent();
                // RESULT_OK is set before any SMS work, so the caller sees success even if sending
                // later fails or the screen stays open.
                setResult(Activity.RESULT_OK, intentResult);
                // With the box ticked, finishing is left to sendSMS; the toast below is still
                // shown because neither call returns early.
                if (((CheckBox) findViewById(R.id.cbSendSms)).isChecked() && mTest.getResult() != null) {
                    sendSMS();
                } else {
                    finish();
                }

                DialogHelper.ShowToast(testResultsScreen.this, R.string.testCardSaved);
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Yes runs the full save, including validation that may keep the screen open; No finishes
        // without saving; other buttons do nothing.
        DialogHelper.ShowQuestion(this, (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    saveResults();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    break;
            }
        }, getString(R.string.generalMandatoryTitle), getString(R.string.generalMenuQuitMessage));
    }

    private void sendSMS() {
        // Read before the student request so the box state at save time is used.
        final boolean isSendSmsToStudent = ((CheckBox) findViewById(R.id.cbSendSmsToStudent)).isChecked();

        mSubscriptions.add(mService.getStudent(mTest.getStudentId(), false).subscribeWith(new CallbackWrapper<StudentDTO>(this) {
            @Override
            protected void onSuccess(StudentDTO data) {

                // With no student or no cell number, nothing is sent and finish is not called
                // here, so the screen stays open.
                if ((data != null) && (data.getCellNum() != null)) {
                    switch (mTest.getLessonTypeId()) {
                        case 6:
                            // Check the option to send the internal exam result as pdf
                            SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
                            // Type 6 sends a PDF only when "send_test_result_as_pdf" in the
                            // "Settings" preferences is true; the default is a text message.
                            boolean sendTestAsPdf = settings.getBoolean("send_test_result_as_pdf", false);

                            if (sendTestAsPdf) {
                                sendExternalExamResultAsPdf(data);
                                break;
                            } else {
                                // No teacher is passed for external exam messages; the screen
                                // closes only after the message is handed to StudentUtils.sendSMS.
                                mSubscriptions.add(mNotificationBuilder.generateInternalExamResultMessage(mTest, data, null, MessageTemplateType.INTERNAL_EXAM_RESULT)
                                        .subscribe(message -> {
                                            StudentUtils.sendSMS(testResultsScreen.this, message);
                                            finish();
                                        }, t -> DialogHelper.ShowInfo(testResultsScreen.this, getString(R.string.generalErrorTitle), t.getMessage())));
                                break;
                            }
                        case 3:
                        case 46:
                            // The teacher is fetched even when the message goes to the student; in
                            // that case null is passed instead of the teacher. With no teacher id,
                            // nothing is sent and the screen stays open.
                            if (data.getTeacherId() != null) {
                                mSubscriptions.add(mTeachersService.getTeacher(data.getTeacherId()).subscribeWith(new CallbackWrapper<TeacherDTO>(testResultsScreen.this) {
                                    @Override
                                    protected void onSuccess(TeacherDTO teacherDTO) {
                                        mSubscriptions.add(mNotificationBuilder.generateInternalExamResultMessage(mTest, data, isSendSmsToStudent ? null : teacherDTO, MessageTemplateType.INTERNAL_TEST_RESULT)
                                                .subscribe(message -> {
                                                    StudentUtils.sendSMS(testResultsScreen.this, message);
                                                    finish();
                                                }, t -> DialogHelper.ShowInfo(testResultsScreen.this, getString(R.string.generalErrorTitle), t.getMessage())));
                                    }
                                }));

                            }
                            break;
                    }
                }
            }
        }));
    }

    private void sendExternalExamResultAsPdf(StudentDTO student) {
        // The report is requested by the test's id, using the result just saved by SaveExecute.
        mSubscriptions.add(mReportsService.getInternalExamResultReport(this, mTest.getId()).subscribeWith(new CallbackWrapper<ResponseBody>(this) {
            @Override
            protected void onSuccess(ResponseBody data) {
                // An empty response closes the screen without sharing anything.
                if (data == null) {
                    finish();
                    return;
                }

                Uri file = ReportsHelper.writePdfResponseToFile(testResultsScreen.this, data.byteStream(), null);
                // If the PDF could not be written, the method returns without calling finish, so
                // the screen stays open.
                if (file == null) {
                    return;
                }

                // Passes both the student's email and cell number to the sharing helper, then
                // closes the screen right after handing the file over.
                FileSharingHelper.sendPdfTo(testResultsScreen.this, student.getEmail(), student.getCellNum(), file, MessagingMethod.DEFAULT);
                finish();
            }
        }));
    }

}
