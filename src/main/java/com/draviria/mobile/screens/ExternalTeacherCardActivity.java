/*
 * Hosts an external teacher's card, held as a StudentDTO, in tabs provided by
 * AdiMaterialTabsActivity. onCreate first loads the car list, and init, which adds the tabs, runs
 * only from that request's success callback: with a studentId extra it fetches that record and
 * adds an account tab and an info tab, and without one it starts a new external-teacher record
 * with only the info tab. Saving reads the last tab as the info fragment, applies its edits, and
 * then creates or edits the record, uploading a picture for a new one. Signature entries appear
 * only for a record with an id and either open SignaturePadDialog or text a signing link. All
 * requests share one CompositeDisposable disposed in onDestroy.
 */
package com.draviria.mobile.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.SignatureHelper;
import com.draviria.mobile.helpers.SignatureType;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.messaging.Message;
import com.google.common.base.Strings;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class ExternalTeacherCardActivity extends AdiMaterialTabsActivity implements
        SignaturePadDialog.SignaturePadListener {
    /**
     * Disposed in onDestroy; after dispose() any Disposable added to it is disposed immediately.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private AdiCarsRESTClient mCarsClient;
    private AdiStudentsRESTClient mStudentsClient;
    private StudentDTO mCurrentStudent;
    /**
     * Center configuration read once in onCreate; its id is sent with signature-link requests.
     */
    CenterConfigDTO mConfig;
    /**
     * Car list, null until getCars succeeds; init returns early while it is null.
     */
    private List<CarDTO> mCars;

    public static final String STUDENT_ID_PARAM = "studentId";


    @Override
    protected void onDestroy() {
        mSubscriptions.dispose();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStudentsClient = new AdiStudentsRESTClient(this);
        mCarsClient = new AdiCarsRESTClient(this);
        mConfig = UsersDataHelper.getCenterConfig(this);
        // init runs only from this success callback, so if the car request does not succeed no tab
        // is ever added.
        mSubscriptions.add(mCarsClient.getCars(true)
                .subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
                    @Override
                    protected void onSuccess(List<CarDTO> carDTOS) {
                        mCars = carDTOS;
                        init();
                    }
                }));

        setActivityIcon(R.drawable.student_card);
    }

    private void init() {
        if (mCars == null) return;
        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey(STUDENT_ID_PARAM)) {
            mSubscriptions.add(mStudentsClient.getStudent(args.getInt(STUDENT_ID_PARAM), true)
                    .subscribeWith(new CallbackWrapper<StudentDTO>(this) {
                        @Override
                        protected void onSuccess(StudentDTO studentDTO) {
                            mCurrentStudent = studentDTO;
                            // Tab order matters: save() casts the last tab to
                            // ExternalTeacherCardInfoFragment, so the info tab must be added last.
                            getViewPagerAdapter().addFrag(new ExternalTeacherAccountFragment(studentDTO)
                                    , getString(R.string.exernalTeacherCardAccountTitle));
                            getViewPagerAdapter().addFrag(new ExternalTeacherCardInfoFragment(studentDTO,mCars)
                                    , getString(R.string.exernalTeacherCardInfoTitle));
                            setActivityTitle(mCurrentStudent.getName());
                            // Rebuilds the menu now that mCurrentStudent is set, which lets
                            // onCreateOptionsMenu keep the signature entries when the record has
                            // an id.
                            invalidateOptionsMenu();
                        }
                    }));
        } else {
            // New record with no id, so onCreateOptionsMenu hides the signature entries and save()
            // creates instead of editing.
            mCurrentStudent = new StudentDTO();
            mCurrentStudent.setExternalTeacher(true);
            mCurrentStudent.setTeacherId(null);
            getViewPagerAdapter().addFrag(new ExternalTeacherCardInfoFragment(mCurrentStudent,mCars)
                    , getString(R.string.exernalTeacherCardInfoTitle));
        }
    }

    /**
     * Left empty because init adds the tabs once the data has loaded.
     */
    @Override
    protected void setupTabs(ViewPagerAdapter viewPagerAdapter) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.external_teacher_info_menu, menu);
        // Signatures need a saved record, so all four signature entries are hidden while the
        // student is still loading (null) or has no id.
        if (mCurrentStudent == null || mCurrentStudent.getId() == null) {
            menu.removeItem(R.id.student_card_sign_manager_now);
            menu.removeItem(R.id.student_card_sign_manager_link);
            menu.removeItem(R.id.student_card_sign_student_now);
            menu.removeItem(R.id.student_card_sign_student_link);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.back:
                // Asks before leaving: the positive button saves, and save finishes the screen on
                // success; any other button finishes without saving.
                DialogHelper.ShowQuestion(this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            save();
                        } else {
                            finish();
                        }
                    }
                }, getString(R.string.generalMandatoryTitle),
                        getString(R.string.generalMenuQuitMessage));
                return true;
            case R.id.save:
                save();
                return true;
            case R.id.student_card_sign_manager_now:
                openSignDialog(SignatureType.Manager);
                return true;
            case R.id.student_card_sign_manager_link:
                sendSignatureLink(SignatureType.Manager);
                return true;
            case R.id.student_card_sign_student_now:
                openSignDialog(SignatureType.Student);
                return true;
            case R.id.student_card_sign_student_link:
                sendSignatureLink(SignatureType.Student);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openSignDialog(SignatureType signingEntity) {
        SignaturePadDialog signDialog = SignaturePadDialog.newInstance();
        Bundle args = new Bundle();
        args.putInt("signingEntityId", signingEntity.ordinal());
        // Only a Teacher signature asks the pad to use its cache; the Manager and Student entries
        // on this screen always pass false.
        args.putBoolean("useCache", signingEntity == SignatureType.Teacher);
        signDialog.setArguments(args);
        signDialog.show(getSupportFragmentManager(), "signDialog");
    }

    private String extractStudentPhone(StudentDTO student) {
        // The cell number is preferred over the phone number; with neither, an empty string is
        // used.
        if (student.getCellNum() != null) return student.getCellNum();
        if (student.getPhoneNum() != null) return student.getPhoneNum();
        return "";
    }

    private void sendSignatureLink(SignatureType signingEntity) {
        if (mCurrentStudent.getId() == null) return;
        // Only a Student link goes to the student's phone; a Manager link gets an empty phone but
        // still the student's email.
        String studentPhone = signingEntity == SignatureType.Student ? extractStudentPhone(mCurrentStudent) : "";
        String studentEmail = mCurrentStudent.getEmail() != null ? mCurrentStudent.getEmail() : "";

        // A null link and a failed request both show the same payment-link error dialog.
        mSubscriptions.add(mStudentsClient.getSignatureLink(mCurrentStudent.getId(),
                mConfig.getId(), signingEntity.toString(), null)
                .subscribe(link -> {
                    if (link == null)
                        DialogHelper.ShowInfo(this,
                                getString(R.string.paymentLinkErrorTitle),
                                getString(R.string.paymentLinkErrorGeneral));
                    else {
                        String msg;
                        // The manager text includes the student's name; the student text does not.
                        if (signingEntity == SignatureType.Manager) {
                            msg = getString(R.string.goalsSignatureLinkManagerSMS,
                                    mCurrentStudent.getName()) + link;
                        } else {
                            msg = getString(R.string.goalsSignatureLinkSMS) + link;
                        }
                        StudentUtils.sendSMS(this, new Message(msg, studentPhone,
                                studentEmail));
                    }

                }, e -> DialogHelper.ShowInfo(this,
                        getString(R.string.paymentLinkErrorTitle),
                        getString(R.string.paymentLinkErrorGeneral))));
    }

    @Override
    public void onSignatureResult(SignatureType signingEntity, String svg) {
        // A null or empty SVG means nothing was drawn, so no request is sent.
        String base64Image = Strings.isNullOrEmpty(svg) ? null : SignatureHelper.Companion.encodeSVGImageToBase64String(svg);
        if (base64Image == null) {
            return;
        }
        mSubscriptions.add(mStudentsClient.postStudentGoalsSignature(mCurrentStudent.getId(),
                signingEntity.toString(), base64Image)
                .subscribeWith(new SingleCallbackWrapper<Void>(this) {
                    @Override
                    protected void onData(Void data) {
                        DialogHelper.ShowToast(ExternalTeacherCardActivity.this, R.string.studentGoalsSaved);
                    }
                }));
    }


    private void save() {
        // With no tabs yet, there is no info fragment to read, so saving is ignored.
        if (getViewPagerAdapter().getCount() <= 0) return;

        ExternalTeacherCardInfoFragment infoFrag = (ExternalTeacherCardInfoFragment)
                getViewPagerAdapter().getItem(getViewPagerAdapter().getCount() - 1);

        // applyChanges runs before mCurrentStudent is sent, so the request carries the form's
        // edits.
        infoFrag.applyChanges();

        if (mCurrentStudent.getId() == null) {
            mSubscriptions.add(mStudentsClient.createStudent(mCurrentStudent,null)
                    .subscribe(id -> {
                        // An id of -1 is treated as a failed create: nothing is stored and the
                        // screen stays open.
                        if(id == -1) return;
                        mCurrentStudent.setId(id);
                        DialogHelper.ShowToast(this, R.string.teacher_saved);

                        // The image upload needs the new id, so it runs only after creation; the
                        // screen finishes once the upload succeeds, or straight away when there is
                        // no image.
                        if (infoFrag.getTeacherImage() != null) {
                            mSubscriptions.add(mStudentsClient.uploadImage(id, infoFrag.getTeacherImage())
                                    .subscribeWith(new SingleCallbackWrapper<Void>(this) {
                                        @Override
                                        protected void onData(Void data) {
                                            finish();
                                        }
                                    }));
                        } else {
                            finish();
                        }
                    },DialogHelper.getDefaultRxErrorHandler(this)));
        } else {
            // Existing record: only this path sets RESULT_OK before finishing, so the caller can
            // tell an edit was saved.
            mSubscriptions.add(mStudentsClient.editStudent(mCurrentStudent,null, null, null, null)
                    .subscribeWith(new SingleCallbackWrapper<Void>(this) {
                        @Override
                        protected void onData(Void data) {
                            DialogHelper.ShowToast(ExternalTeacherCardActivity.this, R.string.teacher_saved);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }));
        }
    }


}
