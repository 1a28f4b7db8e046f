/*
 * An activity that builds one of three document kinds (invoice-receipt, invoice or receipt),
 * chosen by the "type" intent extra, and submits it to the documents service. The user moves
 * through a ViewFlipper with Next and Prev: first a client picked through a debounced
 * autocomplete, then item rows (or, for receipts, the client's open invoices), then payment rows.
 * The rows inside llItemsHolder and llPaymentsHolder hold the working state; totals, validation
 * and save all read them back, with mItemCount and mPaymentCount tracking the rows that sit ahead
 * of each holder's trailing add button. Data loads in a chain: cars first, then sale items, then a
 * first item row; payment methods load separately and must arrive before any payment row can be
 * added. Saving turns the views into a DocumentDTO, posts it, and by response code opens or prints
 * the returned PDF, starts an authorization page, or asks the user how to handle a denied
 * document.
 */
package com.draviria.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.browser.customtabs.CustomTabsIntent;

import com.draviria.mobile.AppFrameWork.SimpleTextWatcher;
import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.DocumentDTO.DocumentType;
import com.draviria.mobile.Entities.dto.ErrorMessage;
import com.draviria.mobile.Entities.dto.ExpenseDTO;
import com.draviria.mobile.Entities.dto.ITAClientDecision;
import com.draviria.mobile.Entities.dto.PaymentDTO;
import com.draviria.mobile.Entities.dto.PaymentMethodDTO;
import com.draviria.mobile.Entities.dto.PaymentMethodType;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.StudentFinanceInfoDTO;
import com.draviria.mobile.databinding.InvoiceBinding;
import com.draviria.mobile.databinding.InvoiceItemBinding;
import com.draviria.mobile.databinding.InvoicePaymentItemBinding;
import com.draviria.mobile.helpers.AutoSuggestAdapter;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.FileSharingHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.PriceCalculator;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiDocumentsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.RxExtensionsKt;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.printer.PrintActivity;
import com.draviria.mobile.screens.PaymentDetailsBottomSheetFragment;
import com.draviria.mobile.session.UserSession;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Implements the bottom sheet listener so that onResult receives the payment details entered for a
 * payment method that is neither CASH nor OTHER.
 */
public class invoiceScreen extends AppCompatActivity implements PaymentDetailsBottomSheetFragment.BottomSheetListener {

    /**
     * REST clients created in onCreate; every request they start is added to mSubscriptions so
     * that onStop and onDestroy can cancel it.
     */
    private AdiStudentsRESTClient mStudentsService;
    private AdiCarsRESTClient mCarsService;
    private AdiDocumentsRESTClient mDocumentsService;
    private AdiCommonRESTClient mCommonService;

    /**
     * mPage is the 1-based number of the page shown, between 1 and 3. mItemCount and mPaymentCount
     * count the rows in their holders, not counting the add button kept as the last child; addItem
     * and addPaymentMethod use them as insert positions, and getExpenses and getPayments use them
     * as loop bounds.
     */
    private int mPage = 1, mItemCount = 0, mPaymentCount = 0;

    /**
     * Index into mInvoicesList of the open invoice a receipt is being issued against, or -1 when
     * none is chosen. It is set by a long click or by a match with the "invoice" intent extra, and
     * cleared by the receipt-only switch.
     */
    private int mSelectedPosition = -1;
    /**
     * mPrintFlag decides whether the saved document goes to PrintActivity or to the PDF viewer.
     * mSendInvoiceFlag and mSendEmailFlag control sharing after the viewer returns.
     */
    private boolean mPrintFlag, mSendInvoiceFlag, mSendEmailFlag;

    /**
     * Cleared in onStop and disposed in onDestroy, so pending callbacks never reach views after
     * the activity is gone.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    /**
     * mFormat uses the default locale, with at most two fraction digits and CEILING rounding set
     * in onCreate. It formats every amount shown, and safeParse reads those strings back with the
     * same format.
     */
    NumberFormat mFormat = NumberFormat.getInstance();
    NumberFormat mRestFormat = NumberFormat.getInstance(Locale.US);

    /**
     * Cars for the car spinners, with a "no car" placeholder added at index NO_CAR by getCarsList.
     */
    private List<CarDTO> mCarsList;
    private List<PaymentMethodDTO> mPaymentMethodsList;
    /**
     * Items that can be sold; addItem does nothing until this list has loaded.
     */
    private List<BusinessItemDTO> mInvoiceItems;
    private StudentDTO mCurrentClient;
    /**
     * Open invoices of the current client; used only for receipts and replaced on each
     * getClientOpenInvoices result.
     */
    private List<DocumentDTO> mInvoicesList;

    private InvoicesListAdapter mListAdapter;

    private CenterConfigDTO mConfig;
    private AutoSuggestAdapter<StudentDTO> autoSuggestAdapter;
    /**
     * Created in setupClientsAutoComplete; it delays autocomplete queries so that fast typing
     * sends one request instead of one per keystroke.
     */
    private Handler handler;
    private InvoiceBinding mBinding;
    /**
     * mSaveListener runs save on the positive button and re-enables Next on cancel, undoing the
     * disable done in nextPage. mDialogEmptyListener does nothing and just closes info dialogs.
     */
    private DialogInterface.OnClickListener mSaveListener, mDialogEmptyListener;
    private View.OnClickListener mRemoveItemListener;
    private DocumentType mType;

    /**
     * NO_CAR is the spinner position of the placeholder car. REQ_EMAIL and REQ_PRINT are request
     * codes that make onActivityResult finish the screen. TRIGGER_AUTO_COMPLETE is the handler
     * message used for the debounce.
     */
    private static final int
            NO_CAR = 0,
            REQ_EMAIL = 101,
            REQ_PRINT = 102,
            TRIGGER_AUTO_COMPLETE = 600;

    /**
     * Delay in milliseconds between the last keystroke and the student query.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;

    /**
     * Set when the saved PDF is written for viewing; onActivityResult then uses it to send the
     * document to the client.
     */
    private Uri mInvoiceUri = null;
    /**
     * True while onClientSelected writes the name into the autocomplete field, so the text watcher
     * does not start a query for text the code set itself.
     */
    private boolean isUpdatingStudent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a valid login the activity finishes before any field is set up, so nothing below
        // runs.
        if (!UserSession.Companion.getInstance(this).checkLogin(this)) {
            finish();
            return;
        }
        // The center config supplies the tax percentage used by all the price and total arithmetic
        // below.
        mConfig = UsersDataHelper.getCenterConfig(this);

        // REST Client
        mStudentsService = new AdiStudentsRESTClient(this);
        mCommonService = new AdiCommonRESTClient(this);
        mCarsService = new AdiCarsRESTClient(this);
        mDocumentsService = new AdiDocumentsRESTClient(this);

        // With CEILING and two digits, a value such as 10.001 is shown as 10.01. Displayed amounts
        // never round down.
        mFormat.setMaximumFractionDigits(2);
        mFormat.setRoundingMode(RoundingMode.CEILING);

        // Configured here as a US-locale format without grouping separators.
        mRestFormat.setGroupingUsed(false);
        mRestFormat.setMaximumFractionDigits(2);

        mBinding = InvoiceBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Only the client is restored; setListenersAndAdapters reapplies it through
        // onClientSelected once the views and listeners exist.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("client")) mCurrentClient = (StudentDTO) savedInstanceState.getSerializable("client");
        }
        // The extra holds the ordinal of DocumentType and defaults to INVOICE_RECEIPT. An ordinal
        // outside the enum's range throws at values()[type].
        int type = getIntent().getIntExtra("type", DocumentType.INVOICE_RECEIPT.ordinal());

        mType = DocumentType.values()[type];

        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Printing is enabled only when the preference is on and the document is an
        // invoice-receipt; for the other two types the flag is false.
        mPrintFlag = prefs.getBoolean("print_mode", false) & (mType == DocumentType.INVOICE_RECEIPT);
        mSendEmailFlag = prefs.getBoolean("send_invoice_by_mail", false);
        // Unlike the other two preferences, sending defaults to true when it was never set.
        mSendInvoiceFlag = prefs.getBoolean("send_invoice", true);
        // Payment methods and cars load asynchronously, while the view setup runs at once.
        // Receipts never load cars, so getInvoiceItems never runs for them and no item rows are
        // added.
        getPaymentMethods();
        setListenersAndAdapters();
        if (mType != DocumentType.RECEIPT) getCarsList();

        // A "studentId" extra fetches that student and selects it as the client, just as picking
        // it from the dropdown would.
        int studentId = getIntent().getIntExtra("studentId", -1);
        if (studentId != -1) loadStudent(studentId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Everything after the first "code=" in the incoming data URI is taken as the code, so
        // "...?code=abc&x=1" yields "abc&x=1". It is sent to authorizeWithIsraeliTaxesAPI, and on
        // success save() builds and submits the document again.
        if (intent == null || intent.getData() == null) return;

        String[] parts = intent.getData().toString().split("code=");
        String code = parts.length > 1 ? parts[1] : null;

        if (code != null) mSubscriptions.add(
                mDocumentsService.authorizeWithIsraeliTaxesAPI(code).
                        subscribeWith(new SingleCallbackWrapper<Void>(this) {
                            @Override
                            protected void onData(Void data) {
                                save();
                            }
                        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every subscription still held, so no callback runs after destruction.
        mSubscriptions.dispose();
    }

    /**
     * Stores the payment methods. addPaymentMethod stays a no-op until they arrive, and
     * getPayments and the spinner listener index this list by spinner position, so it must match
     * the adapter contents.
     */
    private void getPaymentMethods() {

        mSubscriptions.add(
                mCommonService.findPaymentMethods().
                        subscribeWith(new CallbackWrapper<List<PaymentMethodDTO>>(this){
                            @Override
                            protected void onSuccess(List<PaymentMethodDTO> data) {
                                mPaymentMethodsList = data;
                            }
                        }));
    }

    /**
     * Copies the returned cars, inserts the placeholder at index 0, then chains getInvoiceItems.
     * This way both lists exist when addItem builds the first row's spinners.
     */
    public void getCarsList() {
        mSubscriptions.add(
                mCarsService.getCars(true).
                            subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
                                @Override
                                protected void onSuccess(List<CarDTO> data) {
                                    mCarsList = new ArrayList<>(data);
                                    CarDTO car = new CarDTO();
                                    car.setCarName(getString(R.string.invoiceNoCar));
                                    mCarsList.add(NO_CAR,car);
                                    getInvoiceItems();
                                }
                            }));

    }

    /**
     * Linear search by item id that returns the first match, or null when no item has that id.
     */
    BusinessItemDTO findItem(List<BusinessItemDTO> list, int itemId) {

        for (BusinessItemDTO item : list) {
            if (item.getItemId().equals(itemId)) return item;
        }
        return null;
    }

    /**
     * Loads the sale items, adds the first item row, then preselects the item and quantity passed
     * in the intent and prices that row.
     */
    public void getInvoiceItems() {
        mSubscriptions.add(
                mCommonService.findItemsForSale().
                        subscribeWith(new CallbackWrapper<List<BusinessItemDTO>>(this) {
                            @Override
                            protected void onSuccess(List<BusinessItemDTO> data) {
                                mInvoiceItems = new ArrayList<>(data);
                                addItem();

                                // Defaults are item id 1 and quantity 1 when the extras are
                                // absent.
                                int itemId = getIntent().getIntExtra("itemId", 1);
                                float amount = getIntent().getFloatExtra("itemAmount", 1);
                                BusinessItemDTO item = findItem(data, itemId);
                                // Only one item row exists at this point, so the lookups inside
                                // the holder find that row's spinner and fields.
                                LinearLayout item_layout = findViewById(R.id.llItemsHolder);
                                CarDTO car = (CarDTO) ((Spinner)item_layout.findViewById(R.id.spInvoiceCar)).getSelectedItem();

                                // A zero amount leaves the default quantity of "1". Any other
                                // amount is written with at most one fraction digit, so 2.5 shows
                                // as "2.5" and 3.0 as "3".
                                if (Math.abs(amount) > 0) {
                                    NumberFormat format = NumberFormat.getInstance();
                                    format.setMaximumFractionDigits(1);
                                    EditText et = item_layout.findViewById(R.id.etInvoiceQuantity);
                                    et.setText(format.format(amount));
                                }

                                ((Spinner)item_layout.findViewById(R.id.spInvoiceType)).setSelection(data.indexOf(item));
                                // Prices the row directly with the chosen item. If no item
                                // matches, findItem gives null, indexOf gives -1 and
                                // calculateItemPrice returns at its null check.
                                calculateItemPrice(item_layout, car, item);
                            }
                        })
        );
    }

    /**
     * Fetches one student and applies it through the same path as a dropdown selection.
     */
    private void loadStudent(int studentId) {
        mSubscriptions.add(
                mStudentsService.getStudent(studentId, true).
                        subscribeWith(new CallbackWrapper<StudentDTO>(this) {
                            @Override
                            protected void onSuccess(StudentDTO data) {
                                onClientSelected(data);
                            }
                        })
        );
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // The client is stored before the super call; StudentDTO must be Serializable for this to
        // work.
        outState.putSerializable("client", mCurrentClient);

        super.onSaveInstanceState(outState);
    }

    @SuppressLint("SetTextI18n")
    private void setListenersAndAdapters() {
        // Sets the title by type. For invoices the tax field is read-only because updateTotal
        // computes it; for receipts it is a decimal input the user fills in, and every edit
        // recomputes the total.
        switch (mType) {
            case INVOICE_RECEIPT:
                ((TextView) findViewById(R.id.tvInvoiceTitle)).setText(R.string.invoiceTitle);
                mBinding.tvInvoiceTax.setInputType(InputType.TYPE_NULL);
                break;
            case INVOICE:
                ((TextView) findViewById(R.id.tvInvoiceTitle)).setText(R.string.invoiceInvoice);
                mBinding.tvInvoiceTax.setInputType(InputType.TYPE_NULL);
                break;
            case RECEIPT:
                ((TextView) findViewById(R.id.tvInvoiceTitle)).setText(R.string.receipt);
                mBinding.tvInvoicePreTaxTitle.setText(R.string.receiptPreTax);
                mBinding.invoiceTaxTitle.setText(R.string.receiptTax);
                mBinding.tvInvoiceTax.setInputType(
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                mBinding.tvInvoiceTax.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        updateTotal();
                    }
                });
                // Receipts hide the tax-exempt row and set up the open-invoices list that the
                // second page shows for them.
                mBinding.rlNoTax.setVisibility(View.GONE);
                mInvoicesList = new ArrayList<>();
                mListAdapter = new InvoicesListAdapter(this);
                final ListView invoicesList = findViewById(R.id.lvInvoices);
                invoicesList.setAdapter(mListAdapter);


                // A click only expands or collapses the row's description; it does not select the
                // invoice.
                invoicesList.setOnItemClickListener((parent, view, position, id) -> {
                    LinearLayout llDesc = view.findViewById(R.id.llInvoiceDesc);
                    if (llDesc.getVisibility() == View.GONE) llDesc.setVisibility(View.VISIBLE);
                    else
                        llDesc.setVisibility(View.GONE);
                });

                // A long click selects the invoice, shows Next and redraws the list so the adapter
                // paints the selected row green.
                invoicesList.setOnItemLongClickListener((adapterView, view, i, l) -> {
                    mSelectedPosition = i;
                    findViewById(R.id.btNext).setVisibility(View.VISIBLE);

                    mListAdapter.notifyDataSetChanged();
                    return true;
                });

                // When the receipt-only switch is on, the invoices list is hidden and any
                // selection is cleared. Next stays visible unless the switch is off and no invoice
                // is selected.
                mBinding.swForInvoice.setOnCheckedChangeListener((switchButton, b) -> {
                    findViewById(R.id.btNext).setVisibility((mSelectedPosition == -1) && !b ? View.GONE : View.VISIBLE);
                    findViewById(R.id.llInvoicesHolder).setVisibility(b ? View.GONE : View.VISIBLE);
                    switchButton.setText(b ? R.string.receiptOnly : R.string.receiptForInvoice);
                    if (b) {
                        mSelectedPosition = -1;
                        invoicesList.setSelection(-1);
                    }
                });

                break;
        }

        ((TextView) findViewById(R.id.tvInvoiceDate)).setText(Utils.DateToDisplay(new Date()));
        ((TextView) findViewById(R.id.tvInvoiceTime)).setText(Utils.TimeToDisplay(new Date()));

        findViewById(R.id.btPrev).setOnClickListener(view -> prevPage());
        findViewById(R.id.btNext).setOnClickListener(view -> nextPage());

        // Used for info dialogs that need a listener but should do nothing besides closing.
        mDialogEmptyListener = (dialog, position) -> {
        };

        mSaveListener = (dialog, position) -> {
            switch (position) {
                case DialogInterface.BUTTON_POSITIVE:
                    save();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:      // Cancel
                    findViewById(R.id.btNext).setEnabled(true);
                    break;
            }
        };

        // The remove button sits two levels below its row, and the row is a direct child of the
        // holder, hence the fixed getParent chains. Item and payment rows share this listener;
        // recountItems renumbers both holders and updates the counters after any removal.
        mRemoveItemListener = (view)->
        {
            LinearLayout from = (LinearLayout) view.getParent().getParent().getParent();
            View item = (View) view.getParent().getParent();
            from.removeView(item);
            recountItems();
            updateTotal();
        };

        // The page that does not apply is removed from the flipper, so page 2 is the items page
        // for invoices and the open-invoices page for receipts. nextPage and prevPage rely on this
        // numbering.
        if (mType != DocumentType.RECEIPT) {
            ((ViewFlipper) findViewById(R.id.vfPage)).removeView(findViewById(R.id.svInvoices));

            findViewById(R.id.llAddItem).setOnClickListener(view -> {
                view.playSoundEffect(0);
                addItem();
            });

            ((CheckBox) findViewById(R.id.cbTax)).setOnCheckedChangeListener((buttonView, isChecked) -> changeTax(isChecked));
        } else ((ViewFlipper) findViewById(R.id.vfPage)).removeView(findViewById(R.id.svItems));

        // Plain invoices carry no payments, so their add-payment control gets no listener.
        if (mType != DocumentType.INVOICE)
            findViewById(R.id.llAddPayment).setOnClickListener(view -> addPaymentMethod());

        // Creates the handler the text watcher posts to, so it must run before the user can type.
        setupClientsAutoComplete();

        // A restored client is shown again without a query; otherwise the name field takes focus
        // so typing can start the search.
        if (mCurrentClient != null) {
            onClientSelected(mCurrentClient);
        } else {
            findViewById(R.id.etInvoiceClientName).setFocusableInTouchMode(true);

            findViewById(R.id.etInvoiceClientName).requestFocus();
        }
    }

    /**
     * Sets up the client field: typing posts a delayed message, the handler then queries students,
     * and the results fill the dropdown; choosing an entry selects that client.
     */
    private void setupClientsAutoComplete() {
        final AppCompatAutoCompleteTextView customerClientName = findViewById(R.id.etInvoiceClientName);
        customerClientName.setDropDownBackgroundResource(R.color.white);

        autoSuggestAdapter = new AutoSuggestAdapter<>(this, android.R.layout.simple_dropdown_item_1line);

        // Suggestions appear from the first character typed.
        customerClientName.setThreshold(1);
        customerClientName.setAdapter(autoSuggestAdapter);
        // The adapter maps the dropdown position back to the StudentDTO it holds.
        customerClientName.setOnItemClickListener((parent, view, position, id) ->
                onClientSelected(autoSuggestAdapter.getObject(position)));

        customerClientName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set by choosing a suggestion, or by onClientSelected, does not start a new
                // query.
                if (!customerClientName.isPerformingCompletion() && !isUpdatingStudent) {
                    // if user change the text, remove all pending auto complete triggers and
                    // added a fresh new trigger every time with a int delay which will act
                    // as a threshold time between two api calls.
                    handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false lets the Handler's own handleMessage run after this callback. Empty text
        // sends no query.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(customerClientName.getText())) {
                        makeApiCall(customerClientName.getText().toString());
                    }
                }

                return false;
            }
        });

        // Fixed dropdown size on Huawei and OnePlus devices.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") || Build.MANUFACTURER.equalsIgnoreCase("ONEPLUS")) {
            final View parent = (View)customerClientName.getParent();
            // When the parent has not been laid out yet, its size is 0, so fixed pixel sizes are
            // used instead.
            customerClientName.setDropDownWidth(parent.getWidth() > 0 ? parent.getWidth() : 1080);
            customerClientName.setDropDownHeight(parent.getHeight() > 0 ? parent.getHeight() : 1480);
        }

    }

    /**
     * Hides the keyboard and the dropdown, then either clears the client display when given null
     * or shows the client and fills the form through updateClient.
     */
    private void onClientSelected(StudentDTO clientSelected) {
        final AppCompatAutoCompleteTextView clientTextView = findViewById(R.id.etInvoiceClientName);
        TextView studentTextview = findViewById(R.id.tvInvoiceStudentName);
        mCurrentClient = clientSelected;

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(clientTextView.getWindowToken(), 0);
        clientTextView.dismissDropDown();

        if(mCurrentClient == null) {
            // Dismisses any progress dialog, since no client data will be loaded.
            DialogHelper.HideProgress();
            invalidateOptionsMenu();
            studentTextview.setText("");
            return;
        }
        // The flag stays set only for the two programmatic text changes, so the watcher skips just
        // those.
        isUpdatingStudent = true;
        clientTextView.setText(mCurrentClient.getName());
        clientTextView.setSelection(mCurrentClient.getName().length());
        studentTextview.setText(mCurrentClient.getName());
        isUpdatingStudent = false;
        updateClient();
        invalidateOptionsMenu();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear() cancels current requests but leaves the container usable, so requests started
        // after the activity comes back are still tracked.
        mSubscriptions.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 100 the saved PDF is sent to the client only when printing is off,
        // sending is enabled and a PDF was written. The screen finishes in every case.
        if (requestCode == 100) {
            if (mCurrentClient != null && !mPrintFlag && mSendInvoiceFlag && mInvoiceUri != null)
                FileSharingHelper.sendLastInvoiceTo(this, mCurrentClient.getEmail(), mCurrentClient.getCellNum(),
                        mInvoiceUri, mSendEmailFlag);
            finish();
        }
        else if (requestCode == REQ_EMAIL) finish();
        else if (requestCode == REQ_PRINT) finish();
        else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for up to 30 students matching the typed text and shows them in the dropdown. The
     * isFinishing check and the try block keep a late response from touching a closing activity.
     */
    private void makeApiCall(String text) {
        mSubscriptions.add(
                mStudentsService.queryStudents(text, 30, true, null).
                        subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
                            @Override
                            protected void onSuccess(List<StudentDTO> data) {
                                // update the adapter
                                if(!isFinishing()) {
                                    autoSuggestAdapter.setData(data);
                                    autoSuggestAdapter.notifyDataSetChanged();
                                    try {
                                        final AppCompatAutoCompleteTextView customerClientName = findViewById(R.id.etInvoiceClientName);
                                        customerClientName.showDropDown();
                                    } catch (Exception e) {
                                        Log.e("invoiceScreen", "Can't show Drop down. Activity is probably gone");
                                    }
                                }
                            }
                        }));
    }

    /**
     * Moves forward one page, setting the animation and buttons for the type. On page 3 it
     * validates and asks for confirmation before saving.
     */
    private void nextPage() {
        if (mPage < 3) {
            ViewFlipper vf = findViewById(R.id.vfPage);
            switch (mPage) {
                case 1:
                    findViewById(R.id.btPrev).setVisibility(View.VISIBLE);

                    // Going to the items page shows the totals bar; a plain invoice has no
                    // payments page, so its Next already reads as done here.
                    if (mType != DocumentType.RECEIPT) {

                        vf.setAnimation(AnimationUtils.loadAnimation(findViewById(R.id.svItems).getContext(), R.anim.slide_in_left));

                        findViewById(R.id.llTotalHolder).setVisibility(View.VISIBLE);
                        if (mType == DocumentType.INVOICE)
                            ((Button) findViewById(R.id.btNext)).setText(R.string.invoiceDone);
                    } else {
                        vf.setAnimation(AnimationUtils.loadAnimation(findViewById(R.id.svInvoices).getContext(), R.anim.slide_in_left));

                        // For a receipt with no invoice selected and the receipt-only switch off,
                        // Next is hidden until the user long-clicks an invoice.
                        if (mSelectedPosition == -1 && !mBinding.swForInvoice.isChecked())
                            findViewById(R.id.btNext).setVisibility(View.INVISIBLE);
                    }
                    // Copies the customer name typed on the client page into the summary label.
                    mBinding.tvInvoiceStudentName.setText(mBinding.etInvoiceName.getText());
                    break;
                case 2:
                    switch (mType) {
                        // An invoice-receipt goes to the payments page. If no payment rows exist
                        // yet, one is added and prefilled with the remaining amount.
                        case INVOICE_RECEIPT:
                            vf.setAnimation(AnimationUtils.loadAnimation(findViewById(R.id.svPayments).getContext(), R.anim.slide_in_left));
                            ((Button) findViewById(R.id.btNext)).setText(R.string.invoiceDone);
                            if (mPaymentCount == 0)
                                addPaymentMethod();
                            break;
                        // A plain invoice has no third page, so page 2 asks to save at once and
                        // returns without flipping or incrementing mPage.
                        case INVOICE:
                            DialogHelper.ShowQuestion(this, mSaveListener,
                                    getString(R.string.invoiceInvoice), getString(R.string.invoiceSaveMessage));
                            return;
                        // Receipts go to payments. When an invoice is selected, the customer name
                        // and address come from that invoice rather than from the client record.
                        default:
                            ((Button) findViewById(R.id.btNext)).setText(R.string.invoiceDone);
                            if (mPaymentCount == 0) addPaymentMethod();
                            findViewById(R.id.llTotalHolder).setVisibility(View.VISIBLE);
                            if (mSelectedPosition != -1) {
                                mBinding.etInvoiceName.setText(mInvoicesList.get(mSelectedPosition).getCustomerName());
                                mBinding.etInvoiceAddress.setText(mInvoicesList.get(mSelectedPosition).getCustomerAddress());
                                mBinding.tvInvoiceStudentName.setText(mBinding.etInvoiceName.getText());
                            }
                            break;
                    }
                    break;
            }
            vf.showNext();
            mPage++;
        } else if (mPage == 3 && checkMandatoryFields()) {
            findViewById(R.id.btNext).setEnabled(false);
            if (mType == DocumentType.INVOICE_RECEIPT)
                DialogHelper.ShowQuestion(this, mSaveListener,
                        getString(R.string.invoiceTitle), getString(R.string.invoiceSaveMessage));
            else if (mType == DocumentType.RECEIPT)
                DialogHelper.ShowQuestion(this, mSaveListener,
                        getString(R.string.receipt), getString(R.string.invoiceReceiptSaveMessage));
        }
    }

    /**
     * Moves back one page, restoring the button text and totals visibility that nextPage changed
     * for the type.
     */
    private void prevPage() {
        if (mPage > 1) {
            ViewFlipper vf = findViewById(R.id.vfPage);
            switch (mPage) {
                // Leaving page 3 restores the "next" label. Receipts also hide the totals, which
                // are shown only on their payments page.
                case 3:
                    if (mType == DocumentType.INVOICE_RECEIPT) {
                        vf.setAnimation(AnimationUtils.loadAnimation(findViewById(R.id.svItems).getContext(), R.anim.slide_in_right));
                        ((Button) findViewById(R.id.btNext)).setText(R.string.invoiceNext);
                    } else {
                        vf.setAnimation(AnimationUtils.loadAnimation(findViewById(R.id.svInvoices).getContext(), R.anim.slide_in_right));
                        ((Button) findViewById(R.id.btNext)).setText(R.string.invoiceNext);
                        findViewById(R.id.llTotalHolder).setVisibility(View.GONE);
                    }
                    break;
                // Returning to the client page hides Prev. A receipt's Next is shown again, since
                // it may have been hidden for lack of a selection.
                case 2:
                    vf.setAnimation(AnimationUtils.loadAnimation(findViewById(R.id.svClient).getContext(), R.anim.slide_in_right));
                    findViewById(R.id.btPrev).setVisibility(View.INVISIBLE);

                    if (mType != DocumentType.RECEIPT) {
                        findViewById(R.id.llTotalHolder).setVisibility(View.GONE);
                        if (mType == DocumentType.INVOICE)
                            ((Button) findViewById(R.id.btNext)).setText(R.string.invoiceNext);
                    } else findViewById(R.id.btNext).setVisibility(View.VISIBLE);
                    break;
            }
            vf.showPrevious();
            mPage--;
        }
    }

    /**
     * Renumbers the row titles after a removal and resets mItemCount and mPaymentCount to the real
     * row counts. Receipts have no item rows, so only payments are renumbered for them.
     */
    public void recountItems() {
        int i;

        if (mType != DocumentType.RECEIPT) {
            View item;

            mItemCount = 0;

            final LinearLayout list = findViewById(R.id.llItemsHolder);
            // A holder with three children, two rows plus the add button, leaves mItemCount at 2
            // with titles numbered 1 and 2.
            for (i = 0; i < list.getChildCount() - 1; i++) { // Without Add Item view group
                mItemCount++;
                item = list.getChildAt(i);
                ((TextView) item.findViewById(R.id.tvInvoiceItemTitle)).setText(getString(R.string.invoiceItemTitle) + " " + mItemCount);
            }
            updateTotal();
        }

        mPaymentCount = 0;

        final LinearLayout list = findViewById(R.id.llPaymentsHolder);
        for (i = 0; i < list.getChildCount() - 1; i++) {    // Without Add payment view group
            mPaymentCount++;
            View payment = list.getChildAt(i);
            ((TextView) payment.findViewById(R.id.tvInvoicePaymentTitle)).setText(getString(R.string.invoicePaymentMethod) + " " + mPaymentCount);
        }
    }

    /**
     * Converts each row's unit price between tax-inclusive and tax-exclusive. Exempting divides by
     * one plus the tax rate and un-exempting multiplies by it, and then the row total is
     * recomputed from the new price and the quantity.
     */
    public void changeTax(boolean isExempt) {
        int i = 0;

        LinearLayout list = findViewById(R.id.llItemsHolder);
        for (i = 0; i < (list.getChildCount() - 1); i++) {
            TextView tvItemTotal = list.getChildAt(i).findViewById(R.id.tvInvoiceItemTotal);
            EditText etAmount = list.getChildAt(i).findViewById(R.id.etInvoiceQuantity);
            EditText etPrice = list.getChildAt(i).findViewById(R.id.etInvoicePrice);
            float price = ParseHelper.safeParseFloat(etPrice.getText().toString());
            // The quantity is read as a float here, as in getExpenses.
            float amount = ParseHelper.safeParseFloat(etAmount.getText().toString());
            float tax_mul = 1 + mConfig.getTax() / 100;

            // Repeated toggles divide and multiply the rounded displayed price, so the value can
            // drift by the rounding of mFormat.
            if (!isExempt) price *= tax_mul;
            else price /= tax_mul;

            etPrice.setText(mFormat.format(price));
            tvItemTotal.setText(mFormat.format(price * amount));
        }
        updateTotal();
    }

    /**
     * Recomputes the totals bar. Receipts add up the payment rows plus the typed tax; other
     * documents add up the row totals and split them into pre-tax and tax. Nothing happens until a
     * client is chosen.
     */
    public void updateTotal() {
        float total = 0;
        if(mCurrentClient == null) {
            return;
        }

        NumberFormat format = mFormat;

        if (mType == DocumentType.RECEIPT) {
            List<PaymentDTO> payments = getPayments();
            for (PaymentDTO payment : payments) {
                total += payment.getPaymentSum();
            }
            // For receipts the tax is what the user typed; an empty field parses as 0 through
            // safeParseFloat.
            float tax = ParseHelper.safeParseFloat(mBinding.tvInvoiceTax.getText().toString());

            TextView total_view = findViewById(R.id.tvInvoiceTotal);
            total_view.setText(format.format(total + tax));

            TextView pre_tax_view = findViewById(R.id.tvInvoicePreTax);
            pre_tax_view.setText(format.format(total));
            return;
        }

        LinearLayout list = findViewById(R.id.llItemsHolder);
        for (int i = 0; i < list.getChildCount() - 1; i++) { // Without Add Item view group
            TextView view = list.getChildAt(i).findViewById(R.id.tvInvoiceItemTotal);
            CharSequence item_total = view.getText();
            // Row totals are parsed from their displayed text, and a null result from ParseFloat
            // is skipped instead of counted.
            if (item_total != null) {
                Float itemNum = ParseHelper.ParseFloat(item_total.toString());
                if (itemNum != null) total += itemNum;
            }
        }

        CheckBox cbTax = findViewById(R.id.cbTax);

        // Without exemption the row totals already include tax, so the pre-tax part is found by
        // dividing by one plus the tax rate and the tax is the difference.
        if (!cbTax.isChecked()) {
            TextView total_view = findViewById(R.id.tvInvoiceTotal);
            total_view.setText(format.format(total));

            TextView pre_tax_view = findViewById(R.id.tvInvoicePreTax);
            //Display total before tax
            pre_tax_view.setText(format.format(total / (1 + mConfig.getTax() / 100)));

            TextView tax_view = findViewById(R.id.tvInvoiceTax);
            //Display total tax
            tax_view.setText(format.format(total - total / (1 + mConfig.getTax() / 100)));
        } else {

            // When exempt, the pre-tax amount and the total are the same and the tax shown is 0.
            TextView pre_tax_view = findViewById(R.id.tvInvoicePreTax);
            pre_tax_view.setText(format.format(total));

            TextView tax_view = findViewById(R.id.tvInvoiceTax);
            tax_view.setText(format.format(0));

            TextView super_total_view = findViewById(R.id.tvInvoiceTotal);
            super_total_view.setText(format.format(total));
        }
    }

    /**
     * Adds an item row before the add button with quantity 1 and price 0, wires its watchers and
     * spinners, and preselects the client's car.
     */
    public void addItem() {
        if (mInvoiceItems == null) return;
        mItemCount++;

        @SuppressLint("InflateParams") final InvoiceItemBinding  item = InvoiceItemBinding.inflate(getLayoutInflater(), null, false);

        item.tvInvoiceItemTitle.setText(getString(R.string.invoiceItemTitle) + " " + mItemCount);
        item.etInvoiceQuantity.setText("1");
        item.etInvoicePrice.setText("0");
        item.tvInvoiceItemTotal.setText("0");

        final LinearLayout list = mBinding.llItemsHolder;
        // mItemCount was just incremented, so the first row goes to index 0 and each later row
        // sits just before the add button.
        list.addView(item.getRoot(), mItemCount - 1);

        // Each watcher recomputes this row's total from quantity times price whenever either field
        // changes.
        item.etInvoiceQuantity.addTextChangedListener(new WatcherWithView(item.etInvoiceQuantity));
        item.etInvoicePrice.addTextChangedListener(new WatcherWithView(item.etInvoicePrice));
        item.llRemove.setOnClickListener(mRemoveItemListener);

        //Initialize the item types dropdown spinner
        final ArrayAdapter<BusinessItemDTO> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, mInvoiceItems);
        adapter.setDropDownViewResource(R.layout.spinner);
        item.spInvoiceType.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.spinner);

        // Choosing a product prices the row using the car currently selected in the same row.
        item.spInvoiceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int posIn, long id) {

                //Calculate the price for the selected item
                final BusinessItemDTO product = (BusinessItemDTO) parent.getAdapter().getItem(posIn);
                final CarDTO car = (CarDTO) ((Spinner)item.getRoot().findViewById(R.id.spInvoiceCar)).getSelectedItem();
                calculateItemPrice(item.getRoot(), car, product);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The car list includes the placeholder at position 0, which getExpenses treats as "no
        // car".
        final ArrayAdapter<CarDTO> adapterCar = new ArrayAdapter<>(this, R.layout.spinner_item, mCarsList);
        item.spInvoiceCar.setAdapter(adapterCar);

        item.spInvoiceCar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Changing the car reprices the row for the product already selected.
                final CarDTO car = (CarDTO) parent.getAdapter().getItem(pos);
                final BusinessItemDTO product = (BusinessItemDTO) ((Spinner)item.getRoot().findViewById(R.id.spInvoiceType)).getSelectedItem();
                calculateItemPrice(item.getRoot(), car, product);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selects the car matching the client's car id. If several match, the last one is
        // selected.
        if (mCurrentClient != null && mCurrentClient.getCarId() != null) {
            for (int i = 0; i < mCarsList.size(); i++) {
                if (mCurrentClient.getCarId().equals(mCarsList.get(i).getId()))
                    item.spInvoiceCar.setSelection(i);
            }
        }
    }

    /**
     * When isTax is true, meaning the exemption box is checked, the amount is shown divided by one
     * plus the tax rate; otherwise it is shown as given. A focused EditText gets all its text
     * selected so the next keystroke replaces it.
     */
    private void updatePriceField(TextView field, Integer amount, boolean isTax) {
        NumberFormat format = mFormat;

        field.setText(format.format(isTax ? ((float)amount)/(1+mConfig.getTax()/100) : amount));

        if (field instanceof EditText && field.isFocused()) {

            ((EditText) field).setSelection(0, field.getText().length());
        }
    }

    /**
     * Asks PriceCalculator for the row price from the product, the client's lesson price (0 with
     * no client), the car and the config, then writes it and refreshes the totals.
     */
    private void calculateItemPrice(LinearLayout item, CarDTO car, BusinessItemDTO product) {

        if (product == null) return;

        EditText etPrice = item.findViewById(R.id.etInvoicePrice);

        boolean isTax = ((CheckBox) findViewById(R.id.cbTax)).isChecked();

        updatePriceField(etPrice, PriceCalculator.Companion.calculateItemPrice(product, mCurrentClient == null ? 0 : mCurrentClient.getLessonPrice(), car, mConfig), isTax);
        updateTotal();
    }

    /**
     * Builds a DocumentDTO from the form and submits it. It refuses to run without a client, since
     * client ids for the document and its payments come from mCurrentClient.
     */
    private void save() {
        if (mCurrentClient == null) {
            DialogHelper.ShowInfo(this, getString(R.string.generalMandatoryTitle),
                    getString(R.string.generalMandatoryMessage));
            return;
        }

        final DocumentDTO document = new DocumentDTO();
        document.setDocumentDate(new Date());
        document.setClientId(mCurrentClient.getId());
        document.setDocumentType(mType);
        document.setNotes(((EditText) findViewById(R.id.etInvoiceNotes)).getText().toString());

        final String customerName = ((EditText) findViewById(R.id.etInvoiceName)).getText().toString();
        document.setCustomerName(customerName);
        document.setCustomerAddress(((EditText) findViewById(R.id.etInvoiceAddress)).getText().toString());

        List<ExpenseDTO> expenses = getExpenses();
        document.setExpenses(expenses);

        // Plain invoices carry no payments, so getPayments is skipped for them.
        if (mType != DocumentType.INVOICE) {
            List<PaymentDTO> payments = getPayments();
            document.setPayments(payments);
        }

        // The tax percent is non-zero only for invoice types that are not exempt; receipts take
        // their tax from the typed field below.
        float tax = 0;
        if (mType != DocumentType.RECEIPT)
            if(!mBinding.cbTax.isChecked())
            tax = mConfig.getTax();

        // The pre-tax sum is formatted and parsed back so that the stored value matches the
        // two-digit value the user sees.
        float totalSum = getTotalSum(document);
        String preTaxString = mFormat.format(totalSum / (1 + tax / 100));
        float preTax = safeParse(preTaxString);

        String referenceDocumentId = null;
        if (mType != DocumentType.RECEIPT) {
            document.setTaxPercent(tax);
            document.setSumAfterTax(totalSum);
            document.setSumBeforeTax(preTax);
            document.setTaxSum(document.getSumAfterTax() - document.getSumBeforeTax());
        }else {
            float taxSum = ParseHelper.safeParseFloat(mBinding.tvInvoiceTax.getText().toString());

            document.setSumBeforeTax(totalSum);
            document.setTaxPercent(Math.round(taxSum / (totalSum + taxSum) * 100));
            document.setTaxSum(taxSum);
            document.setSumAfterTax(document.getSumBeforeTax() + document.getTaxSum());
            // A selected open invoice becomes the reference document the receipt is issued
            // against.
            if (mSelectedPosition != -1) referenceDocumentId = mInvoicesList.get(mSelectedPosition).getDocumentId().toString();
        }


        // Submits the document; the response decides whether to show the PDF, authorize or handle
        // a denial.
        saveExecute(document, referenceDocumentId);

    }

    /**
     * Parses with mFormat so the locale-specific strings it produced read back correctly; any
     * parse failure yields 0.
     */
    private float safeParse(String text) {
        float result = 0;
        try {
            result = mFormat.parse(text).floatValue();
        } catch (Exception ignored) { }
        return result;
    }

    /**
     * Invoice types add up the after-tax sums of the expenses. Receipts add up the payments and
     * round the result up to two digits through mFormat, so 10.004 becomes 10.01.
     */
    private float getTotalSum(DocumentDTO invoice) {
        float result = 0;
        switch (mType) {
            case INVOICE_RECEIPT:
            case INVOICE:
                for (ExpenseDTO e : invoice.getExpenses()) {
                    result += e.getExpenseSumAfterTax();
                }
                break;
            case RECEIPT:
                for (PaymentDTO p : invoice.getPayments()) {
                    result += p.getPaymentSum();
                }
                result = safeParse(mFormat.format(result));
                break;
        }
        return result;
    }

    /**
     * Builds one expense per item row, up to mItemCount, from the texts in that row. Unless the
     * exemption box is checked, the unit price and the row total are divided by one plus the tax
     * rate to get their pre-tax values.
     */
    private List<ExpenseDTO> getExpenses() {
        int i = 0;
        List<ExpenseDTO> result = new ArrayList<>();
        final LinearLayout itemsHolder = findViewById(R.id.llItemsHolder);
        for (i = 0; i < mItemCount; i++) {
            LinearLayout item = (LinearLayout) itemsHolder.getChildAt(i);

            ExpenseDTO expense = new ExpenseDTO();
            expense.setExpenseDate(new Date());
            expense.setExpenseAmount(
                    ParseHelper.safeParseFloat(((EditText) item.findViewById(R.id.etInvoiceQuantity)).getText().toString()));

            float tax;
            // The exemption box is read for every row; it decides whether the typed prices include
            // tax.
            if (((CheckBox) findViewById(R.id.cbTax)).isChecked()) tax = 0;
            else tax = mConfig.getTax();
            expense.setExpensePrice(ParseHelper.safeParseFloat(
                    ((EditText) item.findViewById(R.id.etInvoicePrice)).getText().toString())/(1+tax/100));

            expense.setExpenseSumAfterTax(ParseHelper.safeParseFloat(
                    ((TextView) item.findViewById(R.id.tvInvoiceItemTotal)).getText().toString()));
            expense.setExpenseSumBeforeTax(ParseHelper.safeParseFloat(
                    ((TextView) item.findViewById(R.id.tvInvoiceItemTotal)).getText().toString())/(1+tax/100));


            // The product is taken from the spinner adapter at the selected position.
            BusinessItemDTO businessItem = (BusinessItemDTO) ((Spinner)
                    item.findViewById(R.id.spInvoiceType)).getAdapter().getItem(
                    ((Spinner) item.findViewById(R.id.spInvoiceType)).getSelectedItemPosition());

            expense.setExpenseCategoryId(businessItem.getItemId());
            expense.setExpenseDescription((businessItem.getItemName()));
            // A row left on the "no car" placeholder gets no car id.
            if (((Spinner) item.findViewById(R.id.spInvoiceCar)).getSelectedItemPosition() != NO_CAR) {
                CarDTO car = (CarDTO) ((Spinner) item.findViewById(R.id.spInvoiceCar)).getAdapter().getItem(
                        ((Spinner) item.findViewById(R.id.spInvoiceCar)).getSelectedItemPosition());
                expense.setExpenseCarId(car.getId());
            }
            result.add(expense);
        }
        return result;
    }

    /**
     * Builds one payment per payment row. The method id comes from the spinner, "-" counts as 0,
     * and bank or card details come from the spinner's tag for methods other than CASH or OTHER.
     * It reads mCurrentClient's id, so a client must already be set.
     */
    private List<PaymentDTO> getPayments() {
        List<PaymentDTO> result = new ArrayList<>();
        final LinearLayout paymentHolder = findViewById(R.id.llPaymentsHolder);
        for (int i = 0; i < mPaymentCount; i++) {
            LinearLayout payment_view = (LinearLayout) paymentHolder.getChildAt(i);
            Spinner payment_method = payment_view.findViewById(R.id.spInvoicePaymentMethod);
            PaymentDTO payment = new PaymentDTO();
            payment.setClientId(mCurrentClient.getId());
            payment.setPaymentDate(new Date());
            payment.setPaymentMethodId(
                    ((PaymentMethodDTO) payment_method.getAdapter().getItem(
                            payment_method.getSelectedItemPosition())).getId()
            );
            // A lone "-" is turned into 0 before parsing.
            if (((EditText) payment_view.findViewById(R.id.etInvoicePaymentPrice)).getText().toString().equals("-"))
                payment.setPaymentSum(0);
            else
                payment.setPaymentSum(
                        ParseHelper.safeParseFloat(((EditText) payment_view.findViewById(R.id.etInvoicePaymentPrice)).getText().toString()));

            // The spinner position indexes mPaymentMethodsList directly, which works because the
            // adapter was built from that same list.
            PaymentMethodDTO paymentMethod = mPaymentMethodsList.get(payment_method.getSelectedItemPosition());
            if(paymentMethod != null &&!(paymentMethod.getPaymentMethodType().equals(PaymentMethodType.CASH) || paymentMethod.getPaymentMethodType().equals(PaymentMethodType.OTHER))) {
                // The tag holds the PaymentDetails stored by onResult; with no tag, the details
                // stay unset.
                PaymentDetailsBottomSheetFragment.PaymentDetails details = (PaymentDetailsBottomSheetFragment.PaymentDetails) payment_method.getTag();
                if (details != null) {
                    payment.setAcountOrCardNumber(details.acountOrCardNumber);
                    payment.setBankNumber(details.bankNumber);
                    payment.setBranchNumber(details.branchNumber);
                    payment.setVoucherOrChequeNumber(details.voucherOrChequeNumber);
                    payment.setRepaymentOrValidityDate(details.repaymentOrValidityDate);
                }
            }
            result.add(payment);
        }
        return result;
    }

    /**
     * Adds a payment row prefilled with the amount still unpaid, then wires its total refresh,
     * remove button and method spinner. It does nothing until the payment methods have loaded.
     */
    public void addPaymentMethod() {
        if (mPaymentMethodsList == null) return;
        mPaymentCount++;

        final InvoicePaymentItemBinding payment = InvoicePaymentItemBinding.inflate(getLayoutInflater(), null, false);

        payment.tvInvoicePaymentTitle.setText(getString(R.string.invoicePaymentMethod) + " " + mPaymentCount);
        // The remaining amount is computed before the new row is added to the holder, so only
        // earlier rows are counted.
        payment.etInvoicePaymentPrice.setText(mFormat.format(calculateRemainingPrice()));

        payment.etInvoicePaymentPrice.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
            }
        });

        payment.llRemove.setOnClickListener(mRemoveItemListener);

        final LinearLayout paymentHolder = mBinding.llPaymentsHolder;
        // Inserted at mPaymentCount - 1, just before the add button.
        paymentHolder.addView(payment.getRoot(), mPaymentCount - 1);

        final ArrayAdapter<PaymentMethodDTO> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, mPaymentMethodsList);
        adapter.setDropDownViewResource(R.layout.spinner);
        payment.spInvoicePaymentMethod.setAdapter(adapter);

        // The spinner position is taken as the client's payment method id minus one, so id 3
        // selects position 2.
        if (mCurrentClient != null && mCurrentClient.getPaymentMethodId() != null) {
                payment.spInvoicePaymentMethod.setSelection(mCurrentClient.getPaymentMethodId() - 1);
        }

        updateTotal();

        // Methods other than CASH and OTHER open the details bottom sheet, passing the method and
        // the client id. The spinner is tagged "Waiting" so onResult can find which row the answer
        // belongs to.
        payment.spInvoicePaymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos >= 0) {
                    PaymentMethodType type = mPaymentMethodsList.get(pos).getPaymentMethodType();
                    if(!(PaymentMethodType.CASH.equals(type)||PaymentMethodType.OTHER.equals(type))) {
                        PaymentDetailsBottomSheetFragment bottomSheet = new PaymentDetailsBottomSheetFragment();

                        bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("which", (Serializable) mPaymentMethodsList.get(pos));
                        if (mCurrentClient != null)
                            bundle.putInt("clientId", mCurrentClient.getId());
                        bottomSheet.setArguments(bundle);
                        parent.setTag("Waiting");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Returns what is left to pay. For invoice types it is the displayed total minus all payment
     * rows; total 300 with rows of 100 and 150 gives 50. For a receipt with a selected invoice it
     * is that invoice's after-tax sum minus the payments and the typed tax. For a receipt without
     * one it returns the amount of the last parsable row.
     */
    public float calculateRemainingPrice() {
        LinearLayout paymentHolder = findViewById(R.id.llPaymentsHolder);
        float paymentsTotalPrice = 0, totalInvoice = 0, totalReceipt = 0;

        float tax = ParseHelper.safeParseFloat(mBinding.tvInvoiceTax.getText().toString());

        for (int i = 0; i < paymentHolder.getChildCount() - 1; i++) { // Without Add Payment Method view group
            View payment = paymentHolder.getChildAt(i);
            EditText tvPrice = payment.findViewById(R.id.etInvoicePaymentPrice);
            CharSequence payment_price = tvPrice.getText();
            if (payment_price != null) {
                Float pay = ParseHelper.ParseFloat(payment_price.toString());
                if (pay != null) {
                    paymentsTotalPrice += pay;
                    // Overwritten on each parsable row, so after rows of 40 and 60 it holds 60.
                    totalReceipt = pay;
                }
            }
        }

        if(mType != DocumentType.RECEIPT) {
            Float total = ParseHelper.ParseFloat(((TextView) findViewById(R.id.tvInvoiceTotal)).getText().toString());
            if (total != null) totalInvoice = total;
            return totalInvoice - paymentsTotalPrice;
        }
        else
            if (mSelectedPosition >= 0) return (float) mInvoicesList.get(mSelectedPosition).getSumAfterTax() - paymentsTotalPrice - tax;
        return totalReceipt;
    }

    /**
     * Runs the checks in order: a client and customer name, then at least one item for invoice
     * types, then payments matching the total within 0.01, then non-zero quantities, totals and
     * payments. It shows the first failure and returns false.
     */
    private boolean checkMandatoryFields() {
        if (mCurrentClient == null || ((EditText) findViewById(R.id.etInvoiceName)).getText().length() == 0) {
            DialogHelper.ShowInfo(this, mDialogEmptyListener,
                    getString(R.string.generalMandatoryTitle), getString(R.string.invoiceNoClient));
            return false;
        }

        // A child count of 1 means the holder holds only the add button.
        if (mType != DocumentType.RECEIPT && ((LinearLayout) findViewById(R.id.llItemsHolder)).getChildCount() == 1) {
            DialogHelper.ShowInfo(this, mDialogEmptyListener,
                    getString(R.string.generalMandatoryTitle), getString(R.string.invoiceNoItems));
            return false;
        }
        // The balance check applies to receipts only when an invoice is selected. A receipt-only
        // document may be for any amount.
        if (Math.abs(calculateRemainingPrice()) > 0.01F && (mType != DocumentType.RECEIPT || mSelectedPosition >= 0)) {
            DialogHelper.ShowInfo(this, mDialogEmptyListener,
                    getString(R.string.generalMandatoryTitle), getString(R.string.invoicePaymentsError));
            return false;
        }

        boolean isValid = true;
        List<ExpenseDTO> expenses = getExpenses();
        List<PaymentDTO> payments = getPayments();
        if (mType != DocumentType.RECEIPT) {
            isValid = expenses.size() > 0;
            for (ExpenseDTO e : expenses)
                isValid &= Math.abs(e.getExpenseAmount()) > 0.0 & Math.abs(e.getExpenseSumAfterTax()) > 0.0;
            // For an invoice-receipt, an invalid item sends the user back from payments to the
            // items page before the dialog appears.
            if(mType != DocumentType.INVOICE && !isValid) prevPage();
        }
        if (isValid && mType != DocumentType.INVOICE) {
            isValid = payments.size() > 0;
            for (PaymentDTO p : payments)
                isValid &= Math.abs(p.getPaymentSum()) > 0.0;
        }

        if (!isValid) {
            DialogHelper.ShowInfo(this, getString(R.string.generalMandatoryMessage), getString(R.string.invoiceReceiptInvalid));
            return false;
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    private void updateClient() {

        if (mCurrentClient == null) return;
        ((EditText) findViewById(R.id.etInvoiceName)).setText(mCurrentClient.getName());
        ((EditText) findViewById(R.id.etInvoiceId)).setText(mCurrentClient.getDisplayId().toString());


        if (mCurrentClient.getCellNum() != null)
            ((EditText) findViewById(R.id.etInvoicePhone)).setText(mCurrentClient.getCellNum());
        else if (mCurrentClient.getPhoneNum() != null)
            ((EditText) findViewById(R.id.etInvoicePhone)).setText(mCurrentClient.getPhoneNum());
        else ((EditText) findViewById(R.id.etInvoicePhone)).setText("-");

        if (mCurrentClient.getAddress() != null)
            ((EditText) findViewById(R.id.etInvoiceAddress)).setText(mCurrentClient.getAddress());
        else
            ((EditText) findViewById(R.id.etInvoiceAddress)).setText("-");

        StudentFinanceInfoDTO finance = mCurrentClient.getFinanceInfo();
        EditText etBalance = findViewById(R.id.etClientBalance);
        etBalance.setText(mFormat.format(finance.getTotalBalance()));
        if (finance.getTotalBalance() < 0)
            etBalance.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
        else
            etBalance.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));


        if (mType == DocumentType.RECEIPT) getClientOpenInvoices(mCurrentClient);
        else {
            // Repricing happens only while exactly one item row exists, so lookups under the
            // holder hit that row, and rows the user added are never overwritten.
            if (mItemCount == 1) {
                LinearLayout main = findViewById(R.id.llItemsHolder);
                CarDTO carFound = null;
                for (CarDTO car : mCarsList) {
                    if (car.getId() != null && car.getId().equals(mCurrentClient.getCarId())) {
                        ((Spinner) main.findViewById(R.id.spInvoiceCar)).setSelection(mCarsList.indexOf(car));
                        carFound = car;
                    }
                }
                CheckBox checkBox = findViewById(R.id.cbTax);
                EditText etPrice = main.findViewById(R.id.etInvoicePrice);
                TextView total = main.findViewById(R.id.tvInvoiceItemTotal);
                // With no lesson price on the client, the matched car's price is used instead, if
                // the car has one; both the unit price and the row total get the same value.
                if (mCurrentClient.getLessonPrice() == 0) {
                    if(carFound != null && carFound.getPrice() != null) {
                        updatePriceField(etPrice, carFound.getPrice().intValue(), checkBox.isChecked());
                        updatePriceField(total, carFound.getPrice().intValue(), checkBox.isChecked());
                    }
                } else {
                    updatePriceField(etPrice, mCurrentClient.getLessonPrice(), checkBox.isChecked());
                    updatePriceField(total, mCurrentClient.getLessonPrice(), checkBox.isChecked());
                }
                updateTotal();
            }

        }
    }

    /**
     * Fetches the client's open invoices for a date range ending now, refreshes the list and
     * clears the selection. If one matches the "invoice" intent extra, it becomes selected.
     */
    private void getClientOpenInvoices(final StudentDTO client) {
        final Date toDate = Calendar.getInstance().getTime();
        final Date fromDate = Utils.AddToDate(toDate, 1, -7);

        mSubscriptions.add(
                mDocumentsService.findClientOpenInvoices(fromDate, toDate, null, client.getId(), -1,0).
                        subscribeWith(new CallbackWrapper<List<DocumentDTO>>(this) {
                            @Override
                            protected void onSuccess(List<DocumentDTO> data) {

                                mInvoicesList = new ArrayList<>(data);
                                mSelectedPosition = -1;
                                mListAdapter.notifyDataSetChanged();

                                // If no open invoices were found, show a message.
                                if (data.isEmpty()) {
                                    findViewById(R.id.lvInvoices).setVisibility(View.GONE);
                                    findViewById(R.id.llInvoicesTitle).setVisibility(View.GONE);
                                    findViewById(R.id.tvInvoicesEmpty).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.lvInvoices).setVisibility(View.VISIBLE);
                                    findViewById(R.id.llInvoicesTitle).setVisibility(View.VISIBLE);
                                    findViewById(R.id.tvInvoicesEmpty).setVisibility(View.GONE);
                                    Integer invoiceId = getIntent().getIntExtra("invoice", -1);
                                    for (int i = 0; i < mInvoicesList.size(); i++) {
                                        if (mInvoicesList.get(i).getDocumentId().equals(invoiceId)) {
                                            mSelectedPosition = i;

                                            // If the user is already on the invoices page, Next is
                                            // shown at once for the preselected invoice.
                                            if (mPage == 2) findViewById(R.id.btNext).setVisibility(View.VISIBLE);

                                            break;
                                        }
                                    }
                                }
                            }
                        })
        );
    }

    @Override
    public void onResult(PaymentDetailsBottomSheetFragment.PaymentDetails result) {

        Spinner whichSpinner = findViewById(R.id.llPaymentsHolder).findViewWithTag("Waiting");
        if (whichSpinner == null) return;
        if (result == null) {
            whichSpinner.setSelection(0);
            whichSpinner.setTag(null);
        } else whichSpinner.setTag(result);
    }

    /**
     * Recomputes a row total as quantity times price each time either field changes, reaching both
     * fields through the row two parents up. An empty field sets the total to "0".
     */
    private class WatcherWithView implements TextWatcher {

        private final EditText et;

        public WatcherWithView(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() != 0) {
                float am, pr;
                // If the quantity cannot be read, including a null result being unboxed, 1 is
                // used; quantity 2 and price 45.5 give a total of "91".
                try {
                    am = ParseHelper.ParseFloat(((EditText) (((LinearLayout) this.et.getParent().getParent())
                            .findViewById(R.id.etInvoiceQuantity))).getText().toString());
                } catch (Exception ignored) {
                    am = 1;
                }
                // If the price cannot be read, the row total keeps its previous text.
                try {
                    pr = ParseHelper.ParseFloat(((EditText) (((LinearLayout) this.et.getParent().getParent())
                            .findViewById(R.id.etInvoicePrice))).getText().toString());
                    ((TextView) (((LinearLayout) this.et.getParent().getParent())
                            .findViewById(R.id.tvInvoiceItemTotal))).setText(mFormat.format(am * pr));
                } catch (Exception ignored) {
                }
            } else
                ((TextView) (((LinearLayout) this.et.getParent().getParent())
                        .findViewById(R.id.tvInvoiceItemTotal))).setText("0");
            // Runs after every edit, so the totals bar follows each keystroke.
            updateTotal();
        }
    }

    /**
     * Shows mInvoicesList rows with date, reference id, sum and description, and paints the
     * selected row green. Other rows alternate between the even and odd colors.
     */
    private class InvoicesListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        private final Context mContext;

        public InvoicesListAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the outer field on each call, so it follows the list being replaced in
            // getClientOpenInvoices once notifyDataSetChanged runs.
            return mInvoicesList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.invoice_invoices_row, parent, false);
            }
            DocumentDTO invoice = mInvoicesList.get(position);

            holder = convertView.findViewById(R.id.llInvoiceDesc);
            // The description is collapsed on every bind, so a row expanded by a click closes
            // again after any redraw, such as the one a long click causes.
            holder.setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.tvInvoiceDate)).setText(Utils.DateToDisplay(invoice.getDocumentDate()));

            ((TextView) convertView.findViewById(R.id.tvInvoiceId)).setText(invoice.getReferenceDocumentId());
            ((TextView) convertView.findViewById(R.id.tvInvoiceSum)).setText(getString(R.string.generalNis) + " " + mFormat.format(invoice.getSumAfterTax()));

            if (invoice.getDescription() == null || invoice.getDescription().length() == 0)
                ((TextView) convertView.findViewById(R.id.tvInvoiceDesc)).setText("-");
            else ((TextView) convertView.findViewById(R.id.tvInvoiceDesc)).setText(invoice.getDescription());

            holder = convertView.findViewById(R.id.InvoicesRowHolder);
            if (position == mSelectedPosition)
                holder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralSignGreen));
            else if (position % 2 == 0)
                holder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
            else holder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));

            return convertView;
        }
    }

    /**
     * Posts the document with the reference id, the exemption state and the print flag. A
     * transport error or an error in the result shows a message and finishes; otherwise the HTTP
     * response is handled.
     */
    private void saveExecute(DocumentDTO document, String refDocumentId) {
        mSubscriptions.add(mDocumentsService.createDocument(document, refDocumentId, true, false, mBinding.cbTax.isChecked(), mPrintFlag, true, "he")
                .subscribe((result, error) -> {
                    if(error == null) error = result.error();
                    if(error != null) {
                        DialogHelper.ShowInfo(this,getString(R.string.generalErrorTitle),error.getMessage());
                        finish();
                        return;
                    }
                    handleInvoiceResponse(result.response());
                }));
    }

    private void handleInvoiceResponse(Response<ResponseBody> response) {

        // 200 and 201 show a toast and present the returned PDF. 401 starts authorization, 202
        // starts the denied-document flow, and any other code shows the error and re-enables Next
        // for a retry.
        switch (Objects.requireNonNull(response).code()) {
            case 200:
            case 201:
                DialogHelper.ShowToast(this, R.string.receiptsSaved);
                printInvoicePdf(response.body());
                break;
            case 401:
                // For 401 the error message text is used as the authorization address opened by
                // launchAuthenticationUri.
                ErrorMessage errorMessage = RxExtensionsKt.mapErrorMessage(this, response);
                launchAuthenticationUri(errorMessage.getMessage());
                break;
            case 202:
                handleITADeniedInvoice(response);
                break;
            default:

                errorMessage = RxExtensionsKt.mapErrorMessage(this, response);
                DialogHelper.ShowInfo(this, getString(R.string.generalErrorTitle), errorMessage.getMessage());
                findViewById(R.id.btNext).setEnabled(true);
                break;
        }
    }

    /**
     * After the user acknowledges the info dialog, the address opens in a Custom Tab.
     */
    private void launchAuthenticationUri(String uri) {
        DialogHelper.ShowInfo(this,
                (dialog, which) -> {

                    final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(this, Uri.parse(uri));
                },
                getString(R.string.itaLoginRequiredTitle), getString(R.string.itaLoginRequiredMessage));
    }

    /**
     * Reads the transaction id from the last path segment of the Location header, so ".../42"
     * gives 42, and asks the user to acknowledge the denial. It then asks the user to pick a
     * decision and sends it; the PDF returned for that decision is shown or printed.
     */
    private void handleITADeniedInvoice(Response<ResponseBody> response) {
        ErrorMessage errorMessage = RxExtensionsKt.mapResponseAsError(this, response);

        String location = response.headers().get("Location");
        if(location == null) {
            Log.e(invoiceScreen.class.getSimpleName(), "Expected Location header but header does not exist!");
            return;
        }
        // A non-numeric last segment makes parseInt throw NumberFormatException.
        int transactionId = Integer.parseInt(location.substring(location.lastIndexOf('/') + 1));

        final String[] decisions = getResources().getStringArray(R.array.itaDecisions);

        mSubscriptions.add(DialogHelper.ShowInfoAsync(this, getString(R.string.itaDeniedTitle), errorMessage.getMessage()).subscribe( ignored ->
            mSubscriptions.add(DialogHelper.showItemsDialogAsync(this, decisions, getString(R.string.itaSelectOption)).subscribe(
                decision -> {
                    // The chosen string's index in the array is used as the ITAClientDecision
                    // ordinal, so the array order must match the enum order. A string not found
                    // gives -1 and nothing is sent.
                    final int ordinal = Arrays.asList(decisions).indexOf(decision);
                    if (ordinal < 0) return;
                    final ITAClientDecision itaDecision = ITAClientDecision.values()[ordinal];
                    mSubscriptions.add(mDocumentsService.informClientDecisionOnDeniedInvoice(mType, transactionId, itaDecision)
                            .subscribeWith(new SingleCallbackWrapper<ResponseBody>(this) {
                                @Override
                                protected void onData(ResponseBody result) {
                                    printInvoicePdf(result);
                                }
                            }));
                }))));
    }

    /**
     * Marks the result as OK for the caller. Without printing, it writes the PDF, opens the viewer
     * and keeps its URI for sending in onActivityResult; with printing, it writes the file and
     * hands it to PrintActivity together with the client's email and cell.
     */
    private void printInvoicePdf(final ResponseBody body) {
        setResult(RESULT_OK);
        if (!mPrintFlag) {
            mInvoiceUri = ReportsHelper.writePdfResponseToFile(this, body.byteStream(), null);
            ReportsHelper.launchPdfViewer(this, mInvoiceUri);
        } else {
            final Uri documentUri = ReportsHelper.writePdfResponseToFile(this, body.byteStream(), "invoice.jpg");
            final Intent intent = new Intent(this, PrintActivity.class);
            intent.putExtra("filename", documentUri.toString());
            intent.putExtra("email", mCurrentClient.getEmail());
            intent.putExtra("Cell", mCurrentClient.getCellNum());
            // REQ_PRINT makes onActivityResult finish this screen when printing returns.
            startActivityForResult(intent, REQ_PRINT);
        }
    }
}
