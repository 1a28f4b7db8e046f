/*
 * Builds a payment link for a student, or for no student, and hands it to the messaging screen as
 * an SMS. When a student id is passed in, the student is loaded first; only then are cars and sale
 * items fetched together, so pricing always sees the loaded student. The fixed-item and
 * fixed-price toggles decide which fields are sent, and every input change runs validateFields,
 * which alone decides whether send is enabled. A successful create returns the link in a header,
 * which becomes a notification message before this screen finishes. All requests share one
 * CompositeDisposable that is disposed on destroy.
 */
package com.draviria.mobile.screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.AppFrameWork.OnItemSelectedAdapter;
import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.ErrorMessage;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.PaymentLinkBinding;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.PriceCalculator;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiUsersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.RetrofitException;
import com.draviria.mobile.http.rx.core.RxExtensionsKt;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.messaging.NotificationBuilder;
import com.draviria.mobile.session.UserSession;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava2.Result;

public class PaymentLinkScreen extends AppCompatActivity {

    private AdiUsersRESTClient mUsersService;
    private AdiCommonRESTClient mCommonService;
    private AdiCarsRESTClient mCarsService;

    private PaymentLinkBinding binding;

    /**
     * Null when no studentId extra was given; several methods switch between the student path and
     * the no-student path on this.
     */
    private StudentDTO mStudent;
    /**
     * The list backing the item spinner; set by initItems and searched by
     * setRegistrationFeeFixedItem.
     */
    private List<BusinessItemDTO> mItems;

    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private NotificationBuilder mNotificationBuilder;
    private CenterConfigDTO mConfig;


    /**
     * Re-runs validateFields after each edit of the phone, price, amount and max-payments fields.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            validateFields();
        }
    };

    /**
     * Cars keyed by car id, rebuilt on each result so OnItemSelectionChanged can find the
     * student's car by its car id.
     */
    private final Map<Integer, CarDTO> mCars = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PaymentLinkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBarHelper.setupActionBar(this);

        mConfig = UsersDataHelper.getCenterConfig(this);
        this.mUsersService = new AdiUsersRESTClient(this);
        this.mCommonService = new AdiCommonRESTClient(this);
        mCarsService = new AdiCarsRESTClient(this);

        AdiStudentsRESTClient studentsService = new AdiStudentsRESTClient(this);

        mNotificationBuilder = new NotificationBuilder(this);

        // Listeners are attached before any data arrives, so toggles and text defaults are in
        // place when initializeData fills the spinner.
        setupListeners();

        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("studentId")) {

            // initializeData runs only inside onSuccess here, so mStudent is set before items are
            // priced; if this request fails, no items are loaded.
            mSubscriptions.add(studentsService.getStudent(extras.getInt("studentId", 0), true)
                    .subscribeWith(new CallbackWrapper<StudentDTO>(this) {

                        @Override
                        protected void onSuccess(final StudentDTO student) {
                            mStudent = student;
                            // The cell number is preferred; the plain phone number is used only
                            // when the cell number is null.
                            binding.etPhone.setText(mStudent.getCellNum() == null ? mStudent.getPhoneNum() : mStudent.getCellNum());
                            getSupportActionBar().setTitle(getTitle() + " - " + student.getName());

                            initializeData();
                        }
                    }));
        } else {
            initializeData();
        }

    }

    private void initializeData() {

        // combineLatest waits until both requests have emitted and pairs their Results, cars first
        // and items second.
        mSubscriptions.add(Observable.combineLatest(
                        mCarsService.getCars(true),
                        mCommonService.findItemsForSale(),
                        Pair::new)
                .subscribe(results -> {

                    // If either response has no valid body, nothing is filled in, an error is
                    // shown and the send button is disabled.
                    if (!RxExtensionsKt.hasValidBody(results.first) || !RxExtensionsKt.hasValidBody(results.second)) {
                        binding.btnSend.setEnabled(false);
                        DialogHelper.ShowInfo(PaymentLinkScreen.this,
                                getString(R.string.generalErrorTitle),
                                getString(R.string.paymentLinkErrorGeneral));
                        return;
                    }

                    mCars.clear();
                    for (CarDTO car : results.first.response().body()) {
                        mCars.put(car.getId(), car);
                    }

                    initItems(results.second.response().body());

                    // With no student, the screen is locked to the item with id 19 at a fixed
                    // price; with a student, the first item is selected.
                    if (mStudent == null) {
                        setRegistrationFeeFixedItem();
                    } else {
                        binding.spItemId.setSelection(0);
                    }

                    // Runs once more after the state set above, so the send button matches the
                    // final form.
                    validateFields();

                }));
    }


    private void initItems(List<BusinessItemDTO> items) {
        this.mItems = items;

        ArrayAdapter<BusinessItemDTO> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, mItems);

        arrayAdapter.setDropDownViewResource(R.layout.spinner);
        binding.spItemId.setAdapter(arrayAdapter);
        // Each selection recomputes the price for the newly chosen item.
        binding.spItemId.setOnItemSelectedListener(new OnItemSelectedAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OnItemSelectionChanged((BusinessItemDTO) binding.spItemId.getSelectedItem());
            }
        });
    }

    private void setupListeners() {

        binding.btnSend.setOnClickListener(v -> {

            // Disabled at once so a second tap cannot send again while the request is pending.
            binding.btnSend.setEnabled(false);

            // An unchecked toggle sends null instead of a value, so the server gets only the
            // fields the user fixed.
            final Integer itemId = !binding.tbFixedItem.isChecked()
                    ? null
                    : ((BusinessItemDTO) binding.spItemId.getSelectedItem()).getItemId();

            final Integer itemPrice = !binding.tbFixedPrice.isChecked()
                    ? null
                    : ParseHelper.safeParseInt(binding.etItemPrice.getText().toString());


            // The amount follows the fixed-price toggle, not a toggle of its own.
            final Integer itemAmount = !binding.tbFixedPrice.isChecked()
                    ? null
                    : ParseHelper.safeParseInt(binding.etItemAmount.getText().toString());

            final Integer studentId = (mStudent != null ? mStudent.getId(): null);

            final int maxPayments =  ParseHelper.safeParseInt(binding.etMaxPayments.getText().toString());

            final String msg = binding.etMessageContent.getText().toString();

            mSubscriptions.add(mUsersService.createPaymentLink(
                    studentId,
                    itemId,
                    itemPrice,
                    itemAmount,
                    msg,
                    maxPayments)
                    .subscribe(responseObj -> {

                        // A Result without a response carries a transport error. A message is
                        // shown and the fields are validated again so send can be retried.
                        if (responseObj.response() == null) {
                            DialogHelper.ShowInfo(PaymentLinkScreen.this,
                                    getString(R.string.generalErrorTitle),
                                    getString(R.string.paymentLinkErrorGeneral));
                            validateFields();
                            return;
                        }

                        // Only 201 counts as success; any other code has its error body parsed as
                        // ErrorMessage and its message shown.
                        if (responseObj.response().code() != 201) {

                            ErrorMessage error = RetrofitException.httpError(responseObj.response().raw().request()
                                    .url().toString(), responseObj.response(), UserSession.Companion.getInstance(PaymentLinkScreen.this)
                                    .getRetrofit()).getErrorBodyAs(ErrorMessage.class);

                            DialogHelper.ShowInfo(PaymentLinkScreen.this,
                                    getString(R.string.paymentLinkErrorTitle),
                                    error.getMessage());

                            return;
                        }

                        // The created link is returned in the Location header
                        onLinkReceived(responseObj.response().headers().get("Location"));

                    }));

        });

        binding.etPhone.addTextChangedListener(mTextWatcher);
        binding.etItemPrice.addTextChangedListener(mTextWatcher);
        binding.etItemAmount.addTextChangedListener(mTextWatcher);
        binding.etMaxPayments.addTextChangedListener(mTextWatcher);

        binding.tbFixedItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding the spinner does not clear its selection; only the toggle state decides
                // whether itemId is sent.
                binding.spItemId.setVisibility(!isChecked ? View.GONE : View.VISIBLE);
                validateFields();
            }
        });

        binding.tbFixedPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                binding.etItemPrice.setVisibility(!isChecked ? View.GONE : View.VISIBLE);
                binding.etItemAmount.setVisibility(!isChecked ? View.GONE : View.VISIBLE);

                validateFields();

            }
        });

        // Price, amount and spinner start hidden to match toggles that start unchecked.
        binding.etItemPrice.setVisibility(View.GONE);
        binding.etItemAmount.setVisibility(View.GONE);

        binding.spItemId.setVisibility(View.GONE);

        // Both default to 1, so a fixed-price form needs only a price above zero to pass
        // validation.
        binding.etMaxPayments.setText(String.valueOf(1));
        binding.etItemAmount.setText(String.valueOf(1));

    }

    /**
     * Picks the item whose item id equals 19, sets amount and max payments to 1, checks both
     * toggles and disables them so the user cannot uncheck them.
     */
    private void setRegistrationFeeFixedItem() {

        BusinessItemDTO item = Iterables.tryFind(mItems, new Predicate<BusinessItemDTO>() {
            @Override
            public boolean apply(BusinessItemDTO input) {
                return input.getItemId().equals(19);
            }
        }).orNull();

        binding.etItemAmount.setText(String.valueOf(1));
        binding.spItemId.setSelection(mItems.indexOf(item));
        binding.etMaxPayments.setText(String.valueOf(1));
        binding.tbFixedItem.setChecked(true);
        binding.tbFixedPrice.setChecked(true);
        binding.tbFixedItem.setEnabled(false);
        binding.tbFixedPrice.setEnabled(false);

    }

    /**
     * The lesson price is 0 with no student, and car stays null when there is no student or the
     * student's car id is not in mCars. The result is written to the price field, which also fires
     * the text watcher.
     */
    private void OnItemSelectionChanged(BusinessItemDTO item) {

        CarDTO car = null;
        if (mStudent != null && mCars.containsKey(mStudent.getCarId())) {
            car = mCars.get(mStudent.getCarId());
        }

        int price = PriceCalculator.Companion.calculateItemPrice(item,
                mStudent == null ? 0 : mStudent.getLessonPrice().intValue(),
                car,
                mConfig
        );

        binding.etItemPrice.setText(String.valueOf(price));

        validateFields();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops pending callbacks from touching views after the activity is gone.
        mSubscriptions.dispose();
        super.onDestroy();
    }

    private void onLinkReceived(String link) {

        // The SMS is built for the item still selected in the spinner, even when the fixed-item
        // toggle is off.
        BusinessItemDTO item = (BusinessItemDTO)binding.spItemId.getSelectedItem();
        if (item == null){
            Log.w("PaymentLinkScreen", "Link received but not business Item selectd! ignoring link");
            return;
        }

        String phone = binding.etPhone
                .getText() == null ? null : binding.etPhone
                .getText().toString();

        mSubscriptions.add(
                mNotificationBuilder.generatePaymentLinkSMSNotification(
                        mStudent,
                        item,
                        link,
                        phone
                ).subscribe(
                    message -> {

                        // The generated message goes to MessagingActivity as a single silent
                        // message, and this screen finishes so back does not return to a sent
                        // form.
                        Intent intent = new Intent(this, MessagingActivity.class);
                        MessagingParams params = new MessagingParams();
                        params.setMessages(new Message[]{message});
                        params.setSilent(true);
                        intent.putExtra("params", params);
                        startActivity(intent);
                        finish();


                    }, (ex) -> {
                        DialogHelper.ShowInfo(
                                this,
                                getString(R.string.generalErrorTitle),
                                getString(R.string.paymentLinkErrorGeneral));
                    }
             ));

    }
        
    /**
     * Send is enabled only when all three checks pass. For example, fixed price on with price 0
     * gives validPrice false; fixed item on with no selection gives validItem false; max payments
     * 0 fails on its own.
     */
    private void validateFields() {
        int price = ParseHelper.safeParseInt(binding.etItemPrice.getText().toString());
        int amount = ParseHelper.safeParseInt(binding.etItemAmount.getText().toString());
        int maxPayments = ParseHelper.safeParseInt(binding.etMaxPayments.getText().toString());
        BusinessItemDTO item = (BusinessItemDTO)binding.spItemId.getSelectedItem();

        // Price and amount are checked only while fixed price is on; otherwise their values are
        // ignored.
        boolean validPrice = !(binding.tbFixedPrice.isChecked() &&
                (price <= 0 || amount <= 0));

        boolean validItem = (!binding.tbFixedItem.isChecked() ||
                (item != null));

        final boolean validForm = (validPrice && validItem && maxPayments > 0);

        binding.btnSend.setEnabled(validForm);
    }

}
