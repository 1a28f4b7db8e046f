/*
 * Runs a screen for recording a manual receipt payment from a student and sending it to the
 * documents service. onCreate wires up three REST clients, loads the payment methods and this
 * month's income documents, and can preload a student passed in the intent. Typing in the name
 * field runs a debounced student search, and picking a student fills the amount and the payment
 * method. Saving builds a DocumentDTO in mCurrentPayment and asks for confirmation when the
 * reference id is already used this month. SaveExecute then posts mCurrentPayment. Every request
 * is kept in one CompositeDisposable, which is cleared when the activity is destroyed.
 */
package com.draviria.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.PaymentMethodDTO;
import com.draviria.mobile.Entities.dto.PaymentMethodType;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.databinding.ReceiptsBinding;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.AutoSuggestAdapter;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiDocumentsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.screens.PaymentDetailsBottomSheetFragment;
import com.draviria.mobile.screens.PaymentDetailsBottomSheetFragment.PaymentDetails;
import com.draviria.mobile.session.UserSession;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Activity that also receives the payment-details bottom sheet's result through onResult, which
 * pairs with the "Waiting" tag placed on the payment-method spinner.
 */
@SuppressWarnings("MagicConstant")
public class receiptsScreen extends AppCompatActivity implements
        PaymentDetailsBottomSheetFragment.BottomSheetListener {
    /**
     * Selected student; it stays null until a suggestion is picked or loadStudent returns, and
     * saveReceipt will not build a document while it is null.
     */
    private StudentDTO mStudent = null;

    /**
     * Income documents from the first of this month to the first of next month, used only to warn
     * about a reused reference id.
     */
    private List<DocumentDTO> mIncomeList = new ArrayList<>();
    
    private ReceiptsBinding mBinding;

    /**
     * Center settings read from the session; saveReceipt uses the tax percentage from here to
     * split the entered amount.
     */
    private  CenterConfigDTO mConfig;
    /**
     * Shared by the info dialogs; it only plays a click sound.
     */
    private DialogInterface.OnClickListener mDialogOnClickListener;
    /**
     * Answers the back/quit question: positive tries to save, negative closes without saving.
     */
    private DialogInterface.OnClickListener mQuitListener;


    /**
     * Message code the debounce handler posts and checks; it is only an identifier, not a time.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 600;
    /**
     * Delay in milliseconds between the last keystroke and the student search.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    /**
     * Created in setupClientsAutoComplete; the text watcher reads this field each time it fires.
     */
    private Handler handler;
    private AutoSuggestAdapter<StudentDTO> autoSuggestAdapter;
    /**
     * Positions in this list match the spinner positions, because the spinner adapter is built
     * straight from it.
     */
    private List<PaymentMethodDTO> mPaymentMethodsList = new ArrayList<>();

    private AdiDocumentsRESTClient mDocumentsService;
    private AdiCommonRESTClient mCommonService;
    private AdiStudentsRESTClient mStudentsClient;

    /**
     * Set while a create request is in flight so the document is not posted twice; only a failed
     * request clears it.
     */
    boolean mSaving = false;

    /**
     * True while onClientSelected writes the name into the field, so the text watcher does not
     * start a search for it.
     */
    private boolean isUpdatingStudent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View binding replaces findViewById; every later step reaches the views through mBinding.
        mBinding = ReceiptsBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mStudentsClient = new AdiStudentsRESTClient(this);
        mCommonService = new AdiCommonRESTClient(this);
        mDocumentsService = new AdiDocumentsRESTClient(this);

        mConfig = UserSession.Companion.getInstance(this).getCenterConfig();

        // Returning here skips every request and listener below, so nothing is started for a user
        // who is not logged in.
        if(!UserSession.Companion.getInstance(this).checkLogin(this)) {
            this.finish();
            return;
        }

        ActionBarHelper.setupActionBar(this);

        // The order matters: setListenersAndAdapters creates the handler and mQuitListener, which
        // the text watcher and the back callback need, before any student is loaded.
        getPaymentMethods();
        populateFields();
        setListenersAndAdapters();
        getIncomeList();

        Bundle extras = this.getIntent().getExtras();

        // A studentId extra of 0 loads nothing and also leaves the price empty; only a missing
        // extra sets it to "0.00".
        if (extras != null && extras.containsKey("studentId")) {
            int studentId = extras.getInt("studentId");
            if (studentId != 0) {
                loadStudent(studentId);
            }
        }
        else
            mBinding.etReceiptPrice.setText("0.00");

        // Back is intercepted so leaving always goes through the quit question, where the user can
        // save, discard or stay.
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DialogHelper.ShowQuestion(receiptsScreen.this,
                        mQuitListener,
                        getString(R.string.generalMandatoryTitle),
                        getString(R.string.generalMenuQuitMessage));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending so their callbacks do not touch views of a destroyed
        // activity.
        mSubscriptions.dispose();
    }

    /**
     * Sets up the name field as a search box: typing schedules makeApiCall, and picking a
     * suggestion calls onClientSelected with the StudentDTO at that position.
     */
    private void setupClientsAutoComplete() {
        AppCompatAutoCompleteTextView clientNameEditText = mBinding.etReceiptStudentName;
        clientNameEditText.setDropDownBackgroundResource(R.color.white);
        autoSuggestAdapter = new AutoSuggestAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line);
        // A threshold of 1 lets the dropdown appear after a single character.
        clientNameEditText.setThreshold(1);
        clientNameEditText.setAdapter(autoSuggestAdapter);
        clientNameEditText.setOnItemClickListener(
                (parent, view, position, id) -> onClientSelected(autoSuggestAdapter.getObject(position))
        );

        clientNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text inserted by choosing a dropdown item does not start a new search.
                if (!clientNameEditText.isPerformingCompletion()) {
                    // Skip the autocomplete API call while the name is being set programmatically
                    if (!isUpdatingStudent) {
                        // Debounce: each keystroke removes the pending message and posts a new
                        // one, so typing "abc" quickly sends one query for "abc" 300 ms after the
                        // last key.
                        handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                        handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE,
                                AUTO_COMPLETE_DELAY);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        handler = new Handler(msg -> {
            if (msg.what == TRIGGER_AUTO_COMPLETE) {
                // The field may have been cleared during the delay; an empty field sends no query.
                if (!TextUtils.isEmpty(clientNameEditText.getText()))
                    makeApiCall(clientNameEditText.getText().toString());
            }
            // Returning false passes the message on to the handler's own handleMessage after this
            // callback.
            return false;
        });

        // Huawei and OnePlus devices get an explicit dropdown size
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") ||
                Build.MANUFACTURER.equalsIgnoreCase("ONEPLUS")) {
            View parent = (View) clientNameEditText.getParent();
            // The parent's size is used when it has been laid out; a width or height of 0 falls
            // back to the fixed sizes.
            clientNameEditText.setDropDownWidth(parent.getWidth() > 0 ? parent.getWidth() : 1080);
            clientNameEditText.setDropDownHeight(parent.getHeight() > 0 ? parent.getHeight() : 1480);
        }
    }

    /**
     * Makes the picked student current: hides the keyboard and the dropdown, writes the name
     * without starting a search, fills the price and payment method, and refreshes the options
     * menu.
     */
    private void onClientSelected(StudentDTO mPickedStudent) {
        AppCompatAutoCompleteTextView mAutoCompleteTextView = mBinding.etReceiptStudentName;
        mStudent = mPickedStudent;

        // hide virtual keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
        mAutoCompleteTextView.dismissDropDown();

        // A null pick clears the current student; the fields keep their text and only the menu is
        // refreshed.
        if (mStudent == null) {
            this.invalidateOptionsMenu();
            return;
        }

        // The flag must wrap setText, because setText calls the text watcher on the spot and would
        // otherwise post a search for the name just chosen.
        isUpdatingStudent = true;
        mAutoCompleteTextView.setText(mStudent.getName());
        // Moves the cursor to the end of the inserted name.
        mAutoCompleteTextView.setSelection(mStudent.getName().length());
        isUpdatingStudent = false;

        updateStudent();

        this.invalidateOptionsMenu();
    }

    /**
     * Fetches one student by id, as when the screen is opened with a studentId extra, and applies
     * it as if the user had picked it.
     */
    private void loadStudent(int id) {
        mSubscriptions.add(
                mStudentsClient.getStudent(id, true)
                .subscribeWith(new CallbackWrapper<StudentDTO>(this) {
                    @Override
                    protected void onSuccess(StudentDTO rv) {
                        onClientSelected(rv);
                    }
                }));
    }

    /**
     * Searches students by the typed text, replaces the suggestion list with the results and opens
     * the dropdown to show them.
     */
    private void makeApiCall(String text) {
        mSubscriptions.add(
                mStudentsClient.queryStudents(text, 30, true, null)
                .subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
                    @Override
                    protected void onSuccess(List<StudentDTO> rv) {
                        autoSuggestAdapter.setData(rv);
                        autoSuggestAdapter.notifyDataSetChanged();
                        mBinding.etReceiptStudentName.showDropDown();
                    }
                }));
    }

    /**
     * First day of the current month, keeping the current time of day: called on the 17th at
     * 10:00, it gives the 1st at 10:00.
     */
    private Date getFrom() {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.DAY_OF_MONTH, 1);
        return from.getTime();
    }

    /**
     * Same as getFrom moved one month ahead; Calendar.add rolls the year over, so a December call
     * returns the 1st of January.
     */
    private Date getTo() {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.DAY_OF_MONTH, 1);
        from.add(Calendar.MONTH, 1);
        return from.getTime();
    }


    /**
     * Loads the payment methods into the spinner and installs the selection listener that asks for
     * payment details when a method needs them.
     */
    private void getPaymentMethods() {

        mSubscriptions.add(
                mCommonService.findPaymentMethods()
                .subscribeWith(new CallbackWrapper<List<PaymentMethodDTO>>(this) {
                    @Override
                    protected void onSuccess(List<PaymentMethodDTO> rv) {
                        // Replaced only on success; until then the list stays empty and
                        // saveReceipt returns at once.
                        mPaymentMethodsList = rv;
                        ArrayAdapter<PaymentMethodDTO> adapter = new ArrayAdapter<>(
                                receiptsScreen.this, R.layout.spinner_item, mPaymentMethodsList);
                        adapter.setDropDownViewResource(R.layout.spinner);
                        mBinding.spReceiptPaymentMethod.setAdapter(adapter);
                        mBinding.spReceiptPaymentMethod.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int position, long id) {

                                // Only methods other than CASH and OTHER need details. Selections
                                // made in code, such as updateStudent's setSelection, also reach
                                // this listener.
                                if (position >= 0 && !PaymentMethodType.CASH
                                        .equals(mPaymentMethodsList.get(position).getPaymentMethodType())
                                        && !PaymentMethodType.OTHER
                                        .equals(mPaymentMethodsList.get(position).getPaymentMethodType())) {

                                    PaymentDetailsBottomSheetFragment details =
                                            new PaymentDetailsBottomSheetFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("which", (Serializable) mPaymentMethodsList.get(position));
                                    // -1 is sent when no student is selected yet.
                                    bundle.putInt("clientId",
                                            (mStudent != null ? mStudent.getId() : -1));
                                    // Marks the spinner as waiting for the sheet, so onResult
                                    // accepts only results from a sheet opened here.
                                    parent.setTag("Waiting");
                                    details.setArguments(bundle);
                                    details.show(getSupportFragmentManager(), details.getTag());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                }));
    }

    /**
     * Loads this month's income documents for the duplicate reference check in saveReceipt. Until
     * this returns the list is empty, and the check finds no match.
     */
    private void getIncomeList() {
        mSubscriptions.add(
                mDocumentsService.findIncomeRange(getFrom(), getTo(), null, null, true)
                        .subscribeWith(new CallbackWrapper<List<DocumentDTO>>(this) {
                            @Override
                            protected void onSuccess(List<DocumentDTO> rv) {
                                mIncomeList = new ArrayList<>(rv);
                            }
                        }));
    }

    /**
     * Suggests the amount as the negated balance: a total balance of -150.0 writes "150.0". A
     * stored payment method id n selects spinner position n-1, so id 3 selects the third entry.
     */
    void updateStudent() {
        mBinding.etReceiptPrice.setText(String.valueOf(-mStudent.getFinanceInfo().getTotalBalance()));

        if (mStudent.getPaymentMethodId() != null)
            mBinding.spReceiptPaymentMethod.setSelection(mStudent.getPaymentMethodId()-1);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The selected receipt date is kept in the view's tag, which the framework does not save,
        // so it is stored in the bundle by hand.
        savedInstanceState.putSerializable("receiptDate", (Date) mBinding.etReceiptDate.getTag());
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Puts the Date back into the tag that saveReceipt reads as the document date.
        mBinding.etReceiptDate.setTag(state.getSerializable("receiptDate"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.receipts_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Goes through the back dispatcher, so this button also shows the quit question.
        if (id == R.id.receipts_back) {
            this.onBackPressed();
            return true;
        }

        if (id == R.id.save_receipt) {
            saveReceipt();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates input, builds mCurrentPayment from the form and selected student, adds a payment
     * details line, then saves, first asking for confirmation if the reference id already appears
     * in this month's income.
     */
    private void saveReceipt() {
        // Without loaded payment methods there is no method to record, so the save is ignored.
        if (mPaymentMethodsList == null || mPaymentMethodsList.isEmpty())
            return;

        if (checkMandatoryFields()) {
            mCurrentPayment = new DocumentDTO();
            mCurrentPayment.setDocumentType(DocumentDTO.DocumentType.MANUAL_INVOICE_RECEIPT);
            // The tax rate is copied onto the document so the stored split matches the rate used
            // below.
            mCurrentPayment.setTaxPercent(mConfig.getTax().floatValue());
            mCurrentPayment.setCustomerName(mStudent.getName());
            mCurrentPayment.setCustomerAddress(mStudent.getAddress());
            mCurrentPayment.setClientId(mStudent.getId());
            mCurrentPayment.setReferenceDocumentId(mBinding.etReceiptId.getText().toString());

            if (mBinding.etReceiptPrice.getText().toString().equals("-")) {
                mCurrentPayment.setSumAfterTax(0.0);
            } else {
                mCurrentPayment.setSumAfterTax(ParseHelper.safeParseFloat(mBinding.etReceiptPrice.
                        getText().toString()));
                // Backs the tax out of the gross amount: with tax 17 and price 117, before-tax is
                // 117 / 1.17 = 100 and the tax sum is 17.
                mCurrentPayment.setSumBeforeTax(mCurrentPayment.getSumAfterTax() / (mConfig.getTax() / 100 + 1.f));
                mCurrentPayment.setTaxSum(mCurrentPayment.getSumAfterTax() - mCurrentPayment.getSumBeforeTax());
            }

            mCurrentPayment.setDescription(mBinding.etReceiptMore.getText().toString());
            // The date comes from the tag, set by the picker or populateFields, not from the
            // displayed text.
            mCurrentPayment.setDocumentDate((Date) mBinding.etReceiptDate.getTag());

            Spinner pm = mBinding.spReceiptPaymentMethod;
            // For the types that need details, this holds the PaymentDetails stored by onResult.
            PaymentDetails details = (PaymentDetails) pm.getTag();
            StringBuilder sb = new StringBuilder();
            int which = pm.getSelectedItemPosition();

            // A position below zero means nothing is selected, so the first method is used.
            PaymentMethodDTO paymentMethod = which < 0 ? mPaymentMethodsList.get(0) : mPaymentMethodsList.get(which);
            sb.append(paymentMethod.getPaymentMethod());
            // Builds one line naming the method and, for the detailed types, its numbers and date;
            // CASH, OTHER and any other type get only the method name.
            switch (paymentMethod.getPaymentMethodType()) {
                case CHEQUE:
                    sb.append(", ");
                    sb.append(this.getString(R.string.paymentDetailsCheckNumber));
                    sb.append(": ");
                    sb.append(details.voucherOrChequeNumber);
                    sb.append(" ");
                    sb.append(this.getString(R.string.paymentDetailsAccount));
                    sb.append(": ");
                    sb.append(details.acountOrCardNumber);
                    sb.append(" ");
                    sb.append(this.getString(R.string.paymentDetailsBank));
                    sb.append(": ");
                    sb.append(details.bankNumber);
                    sb.append(" ");
                    sb.append(this.getString(R.string.paymentDetailsBranch));
                    sb.append(": ");
                    sb.append(details.branchNumber);
                    sb.append(" ");
                    sb.append(this.getString(R.string.paymentDetailsCheckDate));
                    sb.append(": ");
                    sb.append(Utils.DateToDisplay(details.repaymentOrValidityDate));
                    break;
                case CREDIT:
                    sb.append(", ");
                    sb.append(this.getString(R.string.paymentDetailsCreditNumber));
                    sb.append(": ");
                    sb.append(details.acountOrCardNumber);
                    sb.append(" ");
                    sb.append(this.getString(R.string.paymentDetailsCreditDate));
                    sb.append(": ");
                    // Credit uses the overload with an extra DAY_OF_MONTH field argument, unlike
                    // the other cases.
                    sb.append(Utils.DateToDisplay(details.repaymentOrValidityDate, Calendar.DAY_OF_MONTH));
                    break;
                case BANK_TRANSFER:
                    sb.append(", ");
                    sb.append(this.getString(R.string.paymentDetailsAccount));
                    sb.append(": ");
                    sb.append(details.acountOrCardNumber);
                    sb.append(" ");
                    sb.append(this.getString(R.string.paymentDetailsBank));
                    sb.append(": ");
                    sb.append(details.bankNumber);
                    sb.append(" ");
                    sb.append(this.getString(R.string.paymentDetailsBranch));
                    sb.append(": ");
                    sb.append(details.branchNumber);
                    sb.append(" ");
                    sb.append(this.getString(R.string.paymentDetailsCheckDate));
                    sb.append(": ");
                    sb.append(Utils.DateToDisplay(details.repaymentOrValidityDate));
                    break;
                case APP_TRANSFER:
                    sb.append(", ");
                    sb.append(this.getString(R.string.paymentDetailsTransferNumber));
                    sb.append(": ");
                    sb.append(details.voucherOrChequeNumber);
                    sb.append(" ");
                    sb.append(this.getString(R.string.paymentDetailsCheckDate));
                    sb.append(": ");
                    sb.append(Utils.DateToDisplay(details.repaymentOrValidityDate));
                    break;
                default:
                    break;
            }

            // The user's note comes first, followed on a new line by the payment line; an empty
            // note leaves only the payment line.
            if (mBinding.etReceiptMore.getText().length() == 0) {
                mCurrentPayment.setDescription(sb.toString());
            } else {
                mCurrentPayment.setDescription(mCurrentPayment.getDescription() + "\n" +
                        sb.toString());
            }

            // A match on reference id against this month's income asks the user before saving;
            // cancelling the question leaves the form as it is.
            boolean exist = false;
            if (mIncomeList != null && !mIncomeList.isEmpty()) {
                for (DocumentDTO income : mIncomeList) {
                    if (income.getReferenceDocumentId().equals(mCurrentPayment.getReferenceDocumentId())) {
                        exist = true;
                        break;
                    }
                }

                if (exist) {
                    DialogHelper.ShowQuestion(this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                        SaveExecute();
                                }
                            }, getString(R.string.receiptsExistsTitle),
                            getString(R.string.receiptsExistsMsg1) + " " +
                                    mCurrentPayment.getReferenceDocumentId() + " " +
                                    getString(R.string.receiptsExistsMsg2));
                } else {
                    SaveExecute();
                }
            } else {
                SaveExecute();
            }
        } else {
            // When the student is missing, checkMandatoryFields has already shown its own dialog,
            // so the general message is shown only when a student exists.
            if (mStudent != null) {
                DialogHelper.ShowInfo(this, mDialogOnClickListener, getString(R.string.generalMandatoryTitle),
                        getString(R.string.generalMandatoryMessage));
            }
        }
    }

    /**
     * Requires a selected student, a receipt id and a price that is not empty and not a lone minus
     * sign; only a missing student shows a dialog here.
     */
    private boolean checkMandatoryFields() {
        if (mStudent == null) {
            DialogHelper.ShowInfo(this, mDialogOnClickListener,
                    getString(R.string.generalMandatoryTitle), getString(R.string.receiptsNoSuchStudent));
            return false;
        }

        return (mBinding.etReceiptId.getText().length() != 0
                && mBinding.etReceiptPrice.getText().length() != 0
                && !mBinding.etReceiptPrice.getText().toString().equals("-"));
    }

    /**
     * Creates the dialog and date listeners, sets up autocomplete, and either reapplies the
     * current student or gives focus to the name field.
     */
    private void setListenersAndAdapters() {
        mDialogOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mBinding.etReceiptMore.playSoundEffect(
                        SoundEffectConstants.CLICK);
            }
        };

        // Opens the date picker at the date in the tag and writes the chosen date back as display
        // text and as the Date tag that is saved.
        View.OnClickListener dateClick = (View v) -> {
            DialogHelper.ShowDatePicker(receiptsScreen.this, (Calendar calendar) -> {
                ((EditText) v).setText(Utils.DateToDisplay(calendar.getTime()));
                v.setTag(calendar.getTime());
            }, (Date) v.getTag());
        };

        mBinding.etReceiptDate.setOnClickListener(dateClick);

        mQuitListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Saving does not close the screen here; SaveExecute finishes it only after
                    // the server accepts the document.
                    saveReceipt();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    break;
                default:
                    break;
            }
        };

        setupClientsAutoComplete();

        // In onCreate the student is usually still null at this point, since loadStudent only
        // returns later.
        if (mStudent != null) {
            onClientSelected(mStudent);
        } else {
            mBinding.etReceiptStudentName.setFocusableInTouchMode(true);
            mBinding.etReceiptStudentName.requestFocus();
        }
    }

    @Override
    public void onResult(PaymentDetails result) {
        Spinner pm = mBinding.spReceiptPaymentMethod;
        if (!"Waiting".equals(pm.getTag()))
            return;

        if (result == null) {
            pm.setSelection(0);
            pm.setTag(null);
            return;
        }

        pm.setTag(result);
    }

    /**
     * Defaults the receipt date to today, both as text and as the Date tag that saveReceipt reads.
     */
    private void populateFields() {
        mBinding.etReceiptDate.setText(Utils.DateToDisplay(new Date()));
        mBinding.etReceiptDate.setTag(new Date());
    }

    /**
     * Posts mCurrentPayment to the documents service; on success it returns RESULT_OK with an
     * empty intent, closes the screen and shows a toast.
     */
    public void SaveExecute() {
        // Blocks a second submission, for example from tapping save again or confirming twice,
        // while a request is running.
        if(mSaving)
            return;

        mSaving = true;

        mSubscriptions.add(
                mDocumentsService.createDocument(mCurrentPayment, null,
                        true, true, false, false,
                        true, "he")
                .subscribeWith(new SingleCallbackWrapper<ResponseBody>(this) {
                    @Override
                    protected void onData(ResponseBody rb) {
                        Intent rv = new Intent();

                        setResult(RESULT_OK, rv);
                        receiptsScreen.this.finish();
                        DialogHelper.ShowToast(receiptsScreen.this, R.string.receiptsSaved);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the flag only on error lets the user retry after a failure.
                        mSaving = false;
                    }
                }));
    }

    /**
     * Field initializers run before onCreate, so this exists for every request even though it is
     * declared last.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * Built by saveReceipt and read by SaveExecute, also when SaveExecute runs later from the
     * duplicate confirmation dialog.
     */
    private DocumentDTO mCurrentPayment;
}
