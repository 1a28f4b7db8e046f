/*
 * Builds a registration link for the current center and a chosen teacher, then hands it to
 * MessagingActivity as a message to a phone number or email address that is typed in or picked
 * from contacts. onCreate can load a student from the "studentId" extra to prefill the phone field
 * and the title, and only after that loads the teacher list into the spinner through
 * initializeData. The send button stays enabled only while a teacher is selected. It is disabled
 * on click and enabled again if building the message fails. Every Rx subscription goes into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.draviria.mobile.screens;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.MessagingMethod;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.RegisterLinkBinding;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.messaging.NotificationBuilder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Locale;

public class RegisterLinkScreen extends AppCompatActivity {

    private AdiStudentsRESTClient mStudentsClient;
    /**
     * Request code that onActivityResult matches to recognise the result of the contact picker
     * started by findContactInfo.
     */
    private static final int CONTACT_REQUEST = 1889;
    private StudentDTO mStudent;

    /**
     * Holds every network and message-building subscription so onDestroy can cancel them together
     * and stop callbacks from touching the views of a destroyed activity.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private AdiTeachersRESTClient mTeachersClient;
    private CenterConfigDTO mConfig;
    private RegisterLinkBinding mVs;
    private UserDTO mUser;
    private List<TeacherDTO> mTeachers;

    /**
     * Revalidates after each edit of the phone field; only the teacher selection affects the
     * result, so this mainly refreshes the button state.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            validateFields();
        }
    };

    /**
     * Format with two integer placeholders, filled in order with the center config id and the
     * selected teacher id.
     */
    private static final String ADI_REGISTER_URL = "https://portal.example/pay/#/register/%d/%d";
    private NotificationBuilder mNotificationBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStudentsClient = new AdiStudentsRESTClient(this);

        mVs = RegisterLinkBinding.inflate(getLayoutInflater());
        setContentView(mVs.getRoot());
        ActionBarHelper.setupActionBar(this);
        mConfig = UsersDataHelper.getCenterConfig(this);
        mUser = UsersDataHelper.getCurrentUser(this);
        mTeachersClient = new AdiTeachersRESTClient(this);
        mNotificationBuilder = new NotificationBuilder(this);

        // Listeners are attached before any data loads, so prefilling the student's phone fires
        // the watcher; the spinner has no adapter yet, so the send button starts disabled.
        setupListeners();

        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.containsKey("studentId")) { // Can open flow without specifying student
            // Without a student, the teacher list loads at once and the phone field stays empty.
            initializeData();
            return;
        }

        mSubscriptions.add(
                mStudentsClient.getStudent(extras.getInt("studentId", 0), true)
                        .subscribeWith(new CallbackWrapper<StudentDTO>(this) {
                            @Override
                            protected void onSuccess(StudentDTO student) {
                                mStudent = student;
                                // Uses the cell number and falls back to the other phone number
                                // only when the cell number is null; an empty cell string is still
                                // used.
                                mVs.etPhone.setText(
                                        mStudent.getCellNum() == null ? mStudent.getPhoneNum() : mStudent.getCellNum());
                                setTitle(getTitle() + " - " + student.getName());
                                getSupportActionBar().setTitle(getTitle());

                                // Teachers load only after the student arrives, so a failed
                                // student request leaves the spinner empty and sending disabled.
                                initializeData();
                            }
                        })
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mSubscriptions.dispose();
    }

    private void initializeData() {
        mSubscriptions.add(
                mTeachersClient.getTeachers(true)
                        .subscribeWith(new CallbackWrapper<List<TeacherDTO>>(this) {
                            @Override
                            protected void onSuccess(List<TeacherDTO> teachers) {
                                mTeachers = teachers;

                                ArrayAdapter<TeacherDTO> adapter =
                                    new ArrayAdapter<>(RegisterLinkScreen.this,
                                        R.layout.spinner_item,
                                        mTeachers);
                                adapter.setDropDownViewResource(R.layout.spinner);
                                mVs.spTeacherId.setAdapter(adapter);

                                if (mUser.getTeacherId() != null) {
                                    // When the user's teacher id is not in the list, findTeacher
                                    // returns null, indexOf(null) gives -1, and Math.max turns
                                    // that into 0, the first teacher.
                                    mVs.spTeacherId.setSelection(Math.max(0, teachers.indexOf(findTeacher(mUser.getTeacherId()))));
                                }
                                else
                                    mVs.spTeacherId.setSelection(0);

                                // Runs after the adapter is set so the button reflects the new
                                // selection; with an empty list getSelectedItem is null and the
                                // button stays disabled.
                                validateFields();
                            }
                        })
        );

    }

    /**
     * Linear search that compares ids with equals, so boxed Integer ids match by value; returns
     * the first match, or null when none matches.
     */
    private TeacherDTO findTeacher(Integer teacherId) {
        for (TeacherDTO teacher : mTeachers)
            if (teacher.getId().equals(teacherId))
                return teacher;
        return null;
    }

    private void setupListeners() {
        mVs.btnSend.setOnClickListener(v -> {
            // Make sure it won't be clicked again
            mVs.btnSend.setEnabled(false);

            // The button is enabled only while a teacher is selected, so the selected item is
            // expected to be a TeacherDTO here.
            final Integer teacherId = ((TeacherDTO) mVs.spTeacherId.getSelectedItem()).getId();
            final boolean isArabic = mVs.cbArabic.isChecked();

            // Locale.US keeps the ids as plain ASCII digits whatever the device locale; for config
            // 12 and teacher 5 the path ends in /register/12/5, and "/ar" is appended for Arabic.
            String url = String.format(Locale.US, ADI_REGISTER_URL, mConfig.getId(), teacherId);
            if (isArabic)
                url += "/ar";

            onLinkReceived(url);
        });

        mVs.etPhone.addTextChangedListener(mTextWatcher);
        mVs.syncView.setOnClickListener(v -> findContactInfo());
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // A pick that returns no data falls through to the superclass.
        if (reqCode == CONTACT_REQUEST && data != null) {
            handleContact(data);
        }
        else
            super.onActivityResult(reqCode, resultCode, data);
    }

    private void handleContact(Intent data) {
        Uri uri = data.getData();

        // try-with-resources closes the cursor; any exception, including one from a null cursor or
        // a missing column, is logged and shown as a toast.
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                // HAS_PHONE_NUMBER is read as a string and parsed; a contact without a number
                // leaves the phone field untouched.
                int hasNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                if (hasNumber > 0) {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Strip dashes, spaces and replace prefix to Israel prefix.
                    String fixedNumber = number
                            .replaceAll(" ", "")
                            .replaceAll("-", "")
                            .replaceAll("\\+972", "0");

                    // For example "+972 54-1 2" becomes "05412"; setting the text fires the
                    // watcher and revalidates.
                    mVs.etPhone.setText(fixedNumber);
                }
            }
        }

        catch (Exception e) {
            Log.e("RegisterLinkScreen", "Error requesting contact", e);

            DialogHelper.ShowToast(this, R.string.studentConctactSyncFailed);
        }
    }

    private void findContactInfo () {
        // Opens the contacts picker restricted to entries with the phone content type.
        Intent in	=	new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        in.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

        startActivityForResult(in, CONTACT_REQUEST);
    }

    private void validateFields() {
        TeacherDTO teacher = (TeacherDTO) mVs.spTeacherId.getSelectedItem();
        @SuppressWarnings("UnnecessaryLocalVariable") boolean isValid = teacher != null;

        mVs.btnSend.setEnabled(isValid);
    }

    private void onLinkReceived(String link) {
        String recipient = mVs.etPhone.getText().toString();
        // A recipient containing "@" is treated as an email address; anything else keeps the
        // method that the notification builder chose.
        boolean isEmail = recipient.contains("@");

        mSubscriptions.add(
                mNotificationBuilder.generateRegistrationLinkSMSNotification(mConfig.getOwnerName(), link, recipient)
                        .subscribe(message -> {
                            Intent intent = new Intent(RegisterLinkScreen.this, MessagingActivity.class);
                            MessagingParams params = new MessagingParams();

                            if (isEmail) {
                                message.setMethod(MessagingMethod.EMAIL);
                            }

                            params.setMessages(new Message[]{message});
                            // The single message and the silent flag reach MessagingActivity in
                            // the "params" extra, and this screen then finishes, so back
                            // navigation does not return to the form already used.
                            params.setSilent(true);
                            intent.putExtra("params", params);
                            startActivity(intent);
                            finish();
                        }, error -> {
                                // Enables again the button that was disabled on click, so the user
                                // can retry.
                                mVs.btnSend.setEnabled(true);
                                DialogHelper.ShowInfo(RegisterLinkScreen.this, getString(R.string.generalErrorTitle),
                                        getString(R.string.paymentLinkErrorGeneral));
                        })
        );
    }
}
