/*
 * Collects the terms of a new contract for the student passed in the launching intent and sends it
 * to the server through AdiStudentsRESTClient. The OK button runs field validation, then a
 * confirmation dialog, and only its positive answer leads to saveContract, which builds a
 * ContractDTO and hands it to SaveExecute. The contract description is kept as a shared default in
 * SharedPreferences: it is loaded on create, edited in a dialog and written back after each edit.
 * On success the activity returns the contract to its caller with RESULT_OK and finishes.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draviria.mobile.Entities.dto.ContractDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.databinding.ContractCardBinding;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;

public class contractScreen extends FragmentActivity
{
    /**
     * Preferences file and key under which the default contract description survives between
     * screens and app runs.
     */
    private static final String PREFS_NAME = "Settings";
    private static final String TEXT_KEY = "CONTRACT_DESCRIPTION";
    /**
     * Holds the pending REST subscription so onDestroy can dispose it before the activity goes
     * away.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private DialogInterface.OnClickListener mConfirm;
    private DialogInterface.OnClickListener mEmptyListener;
    private AdiStudentsRESTClient mStudentsService;
    private StudentDTO mStudent;
    /**
     * On API 24 and above this holds HTML produced by Html.toHtml; below that it holds plain text.
     */
    private String mCustomDescription;
    private ContractCardBinding mBinding;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ContractCardBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mStudentsService = new AdiStudentsRESTClient(this);

        setListenersAndAdapters();

        // Loaded after the listeners are set; this is safe because the edit-description handler
        // reads this field only when clicked.
        mCustomDescription = loadDefaultContractDescription();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops onData from calling setResult or finish on an activity that is
        // already destroyed.
        mSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void setListenersAndAdapters() {

        // The launching intent must carry a serializable StudentDTO under "student"; without
        // extras, getExtras() returns null and this line throws.
        mStudent = (StudentDTO) getIntent().getExtras().getSerializable("student");
        setTitle(getString(R.string.lessonStudentContractTitle) + " " + mStudent.getName());

        ((RadioButton) findViewById(R.id.rbDate)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.playSoundEffect(SoundEffectConstants.CLICK);
            if (isChecked) {
                findViewById(R.id.etContractDate).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.etContractDate).setVisibility(View.GONE);
            }

        });

        ((RadioButton) findViewById(R.id.rbNow)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.playSoundEffect(SoundEffectConstants.CLICK);
        });

        ((RadioButton) findViewById(R.id.rbAll)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.playSoundEffect(SoundEffectConstants.CLICK);
        });

        View.OnClickListener listener;
        // The field's tag holds the chosen Date; it seeds the picker's initial value and is what
        // getDate returns for the explicit-date option.
        listener = view -> DialogHelper.ShowDatePicker(contractScreen.this, newdt -> {
            ((TextView) view).setText(Utils.DateToDisplay(newdt.getTime()));
            view.setTag(newdt.getTime());
        }, (Date) view.getTag());

        findViewById(R.id.etContractDate).setOnClickListener(listener);
        ((EditText) findViewById(R.id.etContractDate)).setText(Utils.DateToDisplay(new Date()));
        // Seeding the tag with today keeps getDate from returning null when the user picks the
        // date option but never opens the picker.
        findViewById(R.id.etContractDate).setTag(new Date());

        findViewById(R.id.btCancel).setOnClickListener(view -> {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            contractScreen.this.onBackPressed();
        });

        // Only the positive button saves; a negative or neutral answer leaves the form open and
        // unchanged.
        mConfirm = (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            saveContract();
        };

        // No-op listener for information dialogs that only need dismissing.
        mEmptyListener = (dialog, which) -> {

        };
        // Validation runs first, so the confirmation question is shown only for a form that passed
        // checkMandatoryFields.
        findViewById(R.id.btOK).setOnClickListener(view -> {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            if (checkMandatoryFields()) {
                DialogHelper.ShowQuestion(contractScreen.this, mConfirm, getString(R.string.studentContractsCreateTitle), getString(R.string.studentContractsCreateMessage));
            }
        });

        mBinding.btnEditDescription.setOnClickListener(view -> {
            Spanned textOutput;
            // On API 24 and above the stored HTML is parsed with line breaks after blocks,
            // headings, lists and paragraphs so the text reads naturally in the editor; older
            // versions show the raw string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textOutput = Html.fromHtml(mCustomDescription, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH);

            } else {
                textOutput = new SpannableString(mCustomDescription);
            }
            DialogHelper.showLongTextInputDialog(contractScreen.this,
                    getString(R.string.studentContractsDescriptionTitle),
                    getString(R.string.studentContractsDescriptionHint),
                    textOutput,
                    newText -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Converting back with consecutive paragraph lines keeps each edited
                            // line as its own paragraph. The result becomes the new saved default
                            // for later contracts as well.
                            mCustomDescription = Html.toHtml(newText, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
                        } else {
                            mCustomDescription = newText.toString();
                        }
                        saveDefaultContractDescription(mCustomDescription);
                    });
        });
    }

    public void saveDefaultContractDescription(String newText) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TEXT_KEY, newText);
        editor.apply();
    }

    public String loadDefaultContractDescription() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to the agreement_terms string resource when no description has been saved
        // yet.
        return settings.getString(TEXT_KEY, getString(R.string.agreement_terms));
    }

    /**
     * Returns false after showing a message. The zero checks compare exact text, so lessons "0"
     * with tests "0" is rejected, while "00" and "0" passes because it is not equal to "0".
     */
    private boolean checkMandatoryFields() {
        if (((EditText) findViewById(R.id.etContractLessons)).getText().length() == 0 ||
                ((EditText) findViewById(R.id.etContractInTests)).getText().length() == 0 ||
                ((EditText) findViewById(R.id.etContractTests)).getText().length() == 0 ||
                ((EditText) findViewById(R.id.etContractPrice)).getText().length() == 0 ||
                (((RadioButton) findViewById(R.id.rbDate)).isChecked() && ((EditText) findViewById(R.id.etContractLessons)).getText().length() == 0)) {
            DialogHelper.ShowInfo(this, mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.loginMandatoryMessage));
            return false;
        } else if (((EditText) findViewById(R.id.etContractLessons)).getText().toString().equals("0") && ((EditText) findViewById(R.id.etContractTests)).getText().toString().equals("0")) {
            DialogHelper.ShowInfo(this, mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.studentContractsNoLessonsError));
            return false;
        } else if (((EditText) findViewById(R.id.etContractPrice)).getText().toString().equals("0")) {
            DialogHelper.ShowInfo(this, mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.studentContractsNoPriceError));
            return false;
        } else
            return true;
    }

    /**
     * Relies on checkMandatoryFields having rejected empty fields; text that is not an integer
     * still makes parseInt or parseLong throw.
     */
    private void saveContract() {
        ContractDTO toAdd = new ContractDTO();
        toAdd.setLessons(Integer.parseInt(((EditText) findViewById(R.id.etContractLessons)).getText().toString()));
        toAdd.setInternalTests(Integer.parseInt(((EditText) findViewById(R.id.etContractInTests)).getText().toString()));
        toAdd.setExternalTests(Integer.parseInt(((EditText) findViewById(R.id.etContractTests)).getText().toString()));
        toAdd.setPrice(Long.parseLong(((EditText) findViewById(R.id.etContractPrice)).getText().toString()));
        toAdd.setRegistrationFeeIncluded(((CheckBox)findViewById(R.id.cbIncludeRegFee)).isChecked());
        // A null or empty description is left unset on the DTO rather than sent as an empty
        // string.
        if (mCustomDescription != null && !mCustomDescription.isEmpty()) {
            toAdd.setDescription(mCustomDescription);
        }
        // The paying-entity id is optional: an empty field is sent as null, while the name is
        // always sent, even when empty.
        if (mBinding.etContractPayingEntityId.getText().length() > 0) {
            toAdd.setPayingEntityId(Integer.parseInt(mBinding.etContractPayingEntityId.getText().toString()));
        } else {
            toAdd.setPayingEntityId(null);
        }
        toAdd.setPayingEntity(mBinding.etContractPayingEntityName.getText().toString());
        SaveExecute(toAdd);
    }

    /**
     * Selects the contract date from the radio group: now, a date that Utils.AddToDate computes
     * from now, or otherwise the Date stored in the date field's tag.
     */
    private Date getDate() {
        if (((RadioButton) findViewById(R.id.rbNow)).isChecked())
            return new Date();
        else if (((RadioButton) findViewById(R.id.rbAll)).isChecked())
            return Utils.AddToDate(new Date(), 1, -100);
        else
            return (Date) findViewById(R.id.etContractDate).getTag();
    }

    public void SaveExecute(ContractDTO toAdd) {
        // The date is read when the request is built, so later changes to the form do not affect a
        // call already in flight.
        mSubscriptions.add(mStudentsService.createContract(toAdd, getDate(), mStudent.getId()).subscribeWith(new SingleCallbackWrapper<Void>(this) {
            @Override
            protected void onData(Void voids) {
                // Copies whatever contract id toAdd holds when the call completes onto the
                // in-memory student.
                mStudent.setContractId(toAdd.getContractId());
                Intent returnIntent = new Intent();
                returnIntent.putExtra("contract", toAdd);
                // The caller receives the submitted ContractDTO under "contract" along with
                // RESULT_OK; the toast is shown after finish() has been requested.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                DialogHelper.ShowToast(contractScreen.this, R.string.studentContractsSaved);
            }
        }));
    }

}
