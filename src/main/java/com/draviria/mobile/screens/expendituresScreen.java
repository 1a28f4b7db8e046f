/*
 * Drives a form screen for creating a new expenditure or editing an existing one, optionally
 * prefilled from a supplier or teacher-report intent extra. On creation it fires separate requests
 * for cars, categories, suppliers and payment methods, plus the expenditure itself when an id is
 * passed, all without waiting on each other. Each callback fills its backing list and then
 * reapplies the loaded expenditure's choice, so selections land whichever response arrives last.
 * Saving validates the form, copies it into the DTO and calls create or edit depending on whether
 * the DTO already has an id. All subscriptions share one CompositeDisposable that is disposed with
 * the activity.
 */
package com.draviria.mobile.screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.R;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.ExpenditureDTO;
import com.draviria.mobile.Entities.dto.MovementCategoryDTO;
import com.draviria.mobile.Entities.dto.PaymentMethodDTO;
import com.draviria.mobile.Entities.dto.SupplierDTO;
import com.draviria.mobile.data_transporters.TeacherReportToExpenditureData;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiExpenditureRESTClient;
import com.draviria.mobile.http.rx.AdiSuppliersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.view_sets.ExpendituresViewSet;

import io.reactivex.Single;
import retrofit2.adapter.rxjava2.Result;
import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class expendituresScreen extends AppCompatActivity {

    /**
     * Int intent extra holding the id of the expenditure to edit; when it is absent the default of
     * -1 puts the screen in create mode.
     */
    public static final String EXPENDITURE_KEY = "expenditure";

    /**
     * Holds the fetched cars plus one trailing placeholder whose id is never set, so the last
     * spinner position means "no car".
     */
    private final List<CarDTO> mCarsList = new ArrayList<>();
    private final List<MovementCategoryDTO> mCategoriesList = new ArrayList<>();
    private final List<SupplierDTO> mSuppliersList = new ArrayList<>();
    /**
     * Payment method names only; a stored expenditure's payment details are matched against these
     * by string equality.
     */
    private final List<String> mPaymentMethodsList = new ArrayList<>();
    /**
     * Written from the intent, the autocomplete, loaded data and checkMandatoryFields;
     * saveExpenditure reads its id, so it must be non-null by then.
     */
    private SupplierDTO mSelectedSupplier = null;
    private CenterConfigDTO mConfig;
    private ExpendituresViewSet mVS;
    /**
     * Stays null until the fetch returns or the first save creates it; a null expenditure id
     * inside it selects create instead of edit.
     */
    private ExpenditureDTO mCurrentExpenditure;
    private AdiExpenditureRESTClient mExpenditureService;
    private AdiSuppliersRESTClient mSuppliersService;
    private AdiCarsRESTClient mCarsService;
    private AdiCommonRESTClient mCommonService;

    /**
     * When set, the category spinner jumps to a fixed position and the price is prefilled from the
     * report total.
     */
    private TeacherReportToExpenditureData mIntentData;
    /**
     * Drops trailing zeros and keeps at most two decimals, e.g. 10.0 shows as "10" and 3.456 as
     * "3.46".
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("0.##");
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * Supplier id from the teacher report, held until the supplier list arrives and the id can be
     * resolved.
     */
    private Integer mSelectedSupplierId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expenditures);

        mExpenditureService = new AdiExpenditureRESTClient(this);
        mCommonService = new AdiCommonRESTClient(this);
        mSuppliersService = new AdiSuppliersRESTClient(this);
        mCarsService = new AdiCarsRESTClient(this);
        mVS = new ExpendituresViewSet(this);
        ActionBarHelper.setupActionBar(this);
        // This must run before populateFields, because it reads the intent and sets mIntentData,
        // which populateFields uses for the price.
        setListenersAndAdapters();
        populateFields();

        // These calls run concurrently and their callbacks can come back in any order, including
        // before or after the expenditure fetch.
        getCarsList();
        getCategoriesList();
        getSuppliersList();
        getPaymentMethods();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The back gesture goes through the quit question, which is handed saveExpenditure
                // as its action.
                DialogHelper.ShowQuitQuestion(expendituresScreen.this, () -> saveExpenditure());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending callbacks from touching views of a destroyed activity.
        mSubscriptions.dispose();
        super.onDestroy();
    }

    private void getCarsList() {
        mSubscriptions.add(mCarsService.getCars(true).subscribeWith(new CallbackWrapper<List<CarDTO>>(expendituresScreen.this) {
            @Override
            protected void onSuccess(List<CarDTO> data) {
                // local copy backing the spinner, with a trailing "no car" entry
                mCarsList.clear();
                mCarsList.addAll(data);
                CarDTO noCar = new CarDTO();
                noCar.setCarName(getString(R.string.commonNoCar));
                mCarsList.add(noCar);

                // The adapter is created only when the spinner has none yet.
                if (mVS.spCar.getAdapter() == null) {
                    Utils.setSpinnerAdapter(mVS.spCar, mCarsList);
                }
                // Defaults to the trailing placeholder, i.e. no car.
                mVS.spCar.setSelection((mVS.spCar.getCount() - 1));

                // If the expenditure loaded before the cars did, its car could not be selected
                // then, so it is applied now.
                if (mCurrentExpenditure != null)
                    updateCar(mCurrentExpenditure.getExpenditureCarId());
            }
        }));
    }

    private void getPaymentMethods() {
        mSubscriptions.add(mCommonService.findPaymentMethods().subscribeWith(new CallbackWrapper<List<PaymentMethodDTO>>(expendituresScreen.this) {
            @Override
            protected void onSuccess(List<PaymentMethodDTO> data) {
                mPaymentMethodsList.clear();
                for (PaymentMethodDTO item : data)
                    mPaymentMethodsList.add(item.getPaymentMethod());

                if (mVS.spPaymentNotes.getAdapter() == null) {
                    Utils.setSpinnerAdapter(mVS.spPaymentNotes, mPaymentMethodsList);
                }
                // Defaults to the first method until a stored value is matched.
                mVS.spPaymentNotes.setSelection(0);

                if (mCurrentExpenditure != null)
                    updatePaymentMethod(mCurrentExpenditure.getPaymentDetails());
            }
        }));
    }

    public void getCategoriesList() {
        mSubscriptions.add(mCommonService.findExpenditureMovementCategories().subscribeWith(new CallbackWrapper<List<MovementCategoryDTO>>(expendituresScreen.this) {
            @Override
            protected void onSuccess(List<MovementCategoryDTO> data) {
                mCategoriesList.clear();
                mCategoriesList.addAll(data);

                if (mVS.spType.getAdapter() == null) {
                    // Picking a category rewrites tax to 0 for categories without VAT or to the
                    // center's configured tax otherwise, and sets the recognized VAT percent,
                    // which in turn fires the watcher that syncs the radio buttons.
                    Utils.setSpinnerAdapter(mVS.spType, mCategoriesList, (v, pos, category) -> {
                        if (!category.getIncludeVat()) {
                            mVS.etTax.setText("0");
                        } else {
                            mVS.etTax.setText(String.valueOf(mConfig.getTax()));
                        }
                        mVS.etExpenditureRecognizedVatPercent.setText(mDecimalFormat.format(category.getVatPercentRecognized()));

                    });
                }

                // Teacher-report data takes precedence over the loaded expenditure's category.
                if (mIntentData != null) {
                    mVS.spType.setSelection(5); // fixed category position used for teacher reports
                } else if (mCurrentExpenditure != null) {
                    updateCategory(mCurrentExpenditure.getMovementCategoryId());
                }
            }
        }));
    }

    public void getSuppliersList() {
        mSubscriptions.add(mSuppliersService.getSuppliers(true).subscribeWith(new CallbackWrapper<List<SupplierDTO>>(expendituresScreen.this) {
            @Override
            protected void onSuccess(List<SupplierDTO> data) {
                mSuppliersList.clear();
                mSuppliersList.addAll(data);

                // Choosing a suggestion records that supplier and moves the category spinner to
                // the supplier's default category.
                Utils.setupAutoCompleteTextView(mVS.etSupplierName, mSuppliersList, (view, pos, item) -> {
                    mSelectedSupplier = item;
                    if (item != null)
                        mVS.spType.setSelection(mCategoriesList.indexOf(findCategory(item.getDefaultMovementCategoryId())));
                });

                // Both ids may apply; the expenditure's supplier is set second, so it wins when
                // both are present.
                if (mSelectedSupplierId != null) {
                    updateSelectedSupplier(mSelectedSupplierId);
                }

                if (mCurrentExpenditure != null) {
                    updateSelectedSupplier(mCurrentExpenditure.getSupplierId());
                }
            }
        }));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.expenditures_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Routed through onBackPressed so the back callback's quit question runs here too.
        if (id == R.id.expenditures_back) {
            onBackPressed();
            return true;
        }
        if (id == R.id.save_expenditure) {
            saveExpenditure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveExpenditure() {
        // Validation also re-resolves mSelectedSupplier from the typed name, so anything set by
        // the autocomplete is replaced here.
        if (!checkMandatoryFields())
            return;

        if (mCurrentExpenditure == null)
            mCurrentExpenditure = new ExpenditureDTO();
        // Reusing the loaded DTO keeps server fields this form never shows.
        ExpenditureDTO current = mCurrentExpenditure;

        current.setReferenceDocumentId(mVS.etId.getText().toString());
        // Dates come from the view tags, which hold Date objects set by populateFields,
        // updateFields or the date picker, not from the display text.
        current.setExpenditureDate((Date) mVS.etDate.getTag());
        current.setDatePayed((Date) mVS.etDueDate.getTag());
        current.setSupplierId(mSelectedSupplier.getSupplierId());
        current.setPaymentDetails(mVS.spPaymentNotes.getSelectedItem() == null ? null : mVS.spPaymentNotes.getSelectedItem().toString());
        current.setExpenditureSumTotal(ParseHelper.ParseFloat(mVS.etPrice.getText().toString()));
        current.setVatPercentRecognized(ParseHelper.safeParseFloat(mVS.etExpenditureRecognizedVatPercent.getText().toString()));

        if (mVS.spType.getSelectedItem() != null)
            current.setMovementCategoryId(((MovementCategoryDTO) mVS.spType.getSelectedItem()).getMovementCategoryId());
        // A position below size - 1 is a real car; with 3 cars the list size is 4, positions 0-2
        // are cars and 3 is the placeholder. Choosing the placeholder leaves any car id already on
        // the DTO unchanged.
        if (mVS.spCar.getSelectedItemPosition() < (mCarsList.size() - 1)) {
            current.setExpenditureCarId(((CarDTO) mVS.spCar.getSelectedItem()).getId());
        }
        // Empty notes leave any previous description on the DTO unchanged.
        if (mVS.etNotes.getText().length() != 0) {
            current.setExpenditureDescription(mVS.etNotes.getText().toString());
        }

        // A DTO without an expenditure id has not been stored yet, so it is created; otherwise it
        // is edited. Tax is passed beside the DTO rather than inside it.
        Single<Result<Void>> saveSingle = mCurrentExpenditure.getExpenditureId() == null
                ? mExpenditureService.createExpenditure(current, ParseHelper.ParseFloat(mVS.etTax.getText().toString()))
                : mExpenditureService.editExpenditure(current, ParseHelper.ParseFloat(mVS.etTax.getText().toString()));

        mSubscriptions.add(saveSingle.subscribeWith(new SingleCallbackWrapper<Void>(expendituresScreen.this) {
            @Override
            protected void onData(Void data) {
                // The caller gets RESULT_OK only after a successful save; the toast is shown after
                // finish is requested.
                setResult(RESULT_OK);
                finish();
                DialogHelper.ShowToast(expendituresScreen.this, R.string.expendituresSaved);
            }
        }));
    }

    /**
     * Runs the view set's mandatory check first, then requires the typed supplier name to exactly
     * equal a fetched supplier name. With duplicate names the last match wins; with no match an
     * info dialog is shown and false is returned.
     */
    private boolean checkMandatoryFields() {
        if (!mVS.checkMandatoryViews())
            return false;
        mSelectedSupplier = null;
        for (int i = 0; i < mSuppliersList.size(); i++) {
            if (mVS.etSupplierName.getText().toString().equals(mSuppliersList.get(i).getSupplierName()))
                mSelectedSupplier = mSuppliersList.get(i);
        }
        if (mSelectedSupplier == null) {
            DialogHelper.ShowInfo(expendituresScreen.this, getString(R.string.generalMandatoryTitle), getString(R.string.expendituresNoSuchSupplier));
            return false;
        }
        return true;
    }

    private void setListenersAndAdapters() {
        // Config must be loaded here, since the category listener reads its tax.
        mConfig = UsersDataHelper.getCenterConfig(this);

        Intent intent = getIntent();
        // A supplier extra takes precedence; teacher data is read only when no supplier extra is
        // present.
        if (intent.hasExtra("supplier")) {
            mSelectedSupplier = (SupplierDTO) intent.getSerializableExtra("supplier");
            if (mSelectedSupplier != null)
                mVS.etSupplierName.setText(mSelectedSupplier.getSupplierName());
        } else if (intent.hasExtra("teacher_data")) {
            mIntentData = (TeacherReportToExpenditureData) intent.getSerializableExtra("teacher_data");
            mSelectedSupplierId = mIntentData.getSupplier();
        }

        int expenditureId = getIntent().getIntExtra(EXPENDITURE_KEY, -1);
        if (expenditureId != -1) {
            mSubscriptions.add(mExpenditureService.getExpenditure(expenditureId).subscribeWith(new SingleCallbackWrapper<ExpenditureDTO>(this) {

                @Override
                protected void onData(ExpenditureDTO data) {
                    mCurrentExpenditure = data;
                    // Selection helpers inside updateFields do nothing for lists not yet loaded;
                    // the list callbacks retry with mCurrentExpenditure.
                    updateFields(data);
                }
            }));
        }

        // Shared by both date fields: the picker opens on the date in the field's tag, then writes
        // display text and stores the chosen Date back in the tag, which is what saving reads.
        View.OnClickListener dateHandler = v -> DialogHelper.ShowDatePicker(expendituresScreen.this, date -> {
            ((EditText) v).setText(Utils.DateToDisplay(date.getTime()));
            v.setTag(date.getTime());
        }, (Date) v.getTag());

        mVS.etDate.setOnClickListener(dateHandler);
        mVS.etDueDate.setOnClickListener(dateHandler);

        mVS.etExpenditureRecognizedVatPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the radio buttons in step with the typed percent: each button's tag holds
                // a number, and a button is checked when it is within 1 of the text, e.g. a tag of
                // 50 and text "50.4" give 0.4, so it is checked. If either value fails to parse to
                // a non-null value, the button is unchecked.
                Float percentValue = ParseHelper.ParseFloat(s.toString());

                for(RadioButton btn: Arrays.asList(mVS.rbRecognizedZero, mVS.rbRecognizedTwoThirds, mVS.rbRecognizedThreeQuarters, mVS.rbRecognizedFull)) {
                    Float btnValue = ParseHelper.ParseFloat(btn.getTag().toString());
                    boolean checked = percentValue != null && btnValue != null && (Math.abs(percentValue - btnValue ) < 1);

                    btn.setChecked(checked);
                }
            }
        });

        // mandatory views
        mVS.setMandatoryView(mVS.etId);
        mVS.setMandatoryView(mVS.etDate);
        mVS.setMandatoryView(mVS.etDueDate);
        mVS.setMandatoryView(mVS.etSupplierName);
        mVS.setMandatoryView(mVS.etTax);
        mVS.setMandatoryView(mVS.etPrice);
        mVS.setMandatoryView(mVS.etExpenditureRecognizedVatPercent);
    }

    /**
     * Today's date is the default for both fields; a loaded expenditure overwrites it later in
     * updateFields.
     */
    private void populateFields() {
        mVS.etDate.setText(Utils.DateToDisplay(new Date()));
        mVS.etDate.setTag(new Date());
        mVS.etDueDate.setText(Utils.DateToDisplay(new Date()));
        mVS.etDueDate.setTag(new Date());
        if (mIntentData != null) {
            // Locale.US forces a dot separator and two decimals, e.g. 12.5 becomes "12.50"
            // whatever the device locale.
            mVS.etPrice.setText(String.format(Locale.US, "%.2f", mIntentData.getTotal()));
        }
    }

    /**
     * Copies a fetched expenditure into the form; the four selectors at the end depend on their
     * lists already being loaded.
     */
    private void updateFields(ExpenditureDTO expenditure) {
        mVS.etDate.setText(Utils.DateToDisplay(expenditure.getExpenditureDate()));
        mVS.etDate.setTag(expenditure.getExpenditureDate());
        mVS.etDueDate.setText(Utils.DateToDisplay(expenditure.getDatePayed()));
        mVS.etDueDate.setTag(expenditure.getDatePayed());
        mVS.etId.setText(expenditure.getReferenceDocumentId());
        mVS.etNotes.setText(expenditure.getExpenditureDescription());
        mVS.etPrice.setText(mDecimalFormat.format(expenditure.getExpenditureSumTotal()));
        // The tax field shows the stored tax sum, not a percent, until a category selection
        // overwrites it.
        mVS.etTax.setText(mDecimalFormat.format(expenditure.getExpenditureTaxSum()));
        mVS.etExpenditureRecognizedVatPercent.setText(mDecimalFormat.format(expenditure.getVatPercentRecognized()));

        updatePaymentMethod(expenditure.getPaymentDetails());
        updateCar(expenditure.getExpenditureCarId());
        updateCategory(expenditure.getMovementCategoryId());
        updateSelectedSupplier(expenditure.getSupplierId());
    }

    /**
     * Does nothing when the id is unknown or categories are not loaded yet.
     */
    private void updateCategory(Integer categoryId) {
        MovementCategoryDTO category = findCategory(categoryId);
        if (category != null) {
            mVS.spType.setSelection(mCategoriesList.indexOf(category));
        }
    }

    private void updateSelectedSupplier(Integer supplierId) {
        mSelectedSupplier = findSupplier(supplierId);
        if (mSelectedSupplier != null)
            mVS.etSupplierName.setText(mSelectedSupplier.getSupplierName());
    }

    /**
     * Matching is by exact string; an unknown or null method leaves the current selection.
     */
    private void updatePaymentMethod(String method) {
        if (mPaymentMethodsList.contains(method))
            mVS.spPaymentNotes.setSelection(mPaymentMethodsList.indexOf(method));
    }

    private void updateCar(Integer carId) {
        CarDTO car = findCar(carId);
        if (car != null) {
            mVS.spCar.setSelection(mCarsList.indexOf(car));
        }
    }

    /**
     * supplierId must be non-null, since equals is called on it; returns null when no supplier
     * matches.
     */
    private SupplierDTO findSupplier(Integer supplierId) {
        for (SupplierDTO supplier : mSuppliersList) {
            if (supplierId.equals(supplier.getSupplierId()))
                return supplier;
        }
        return null;
    }

    /**
     * A null categoryId never matches, because entries with null ids are skipped.
     */
    private MovementCategoryDTO findCategory(Integer categoryId) {
        for (MovementCategoryDTO category : mCategoriesList) {
            if (category.getMovementCategoryId() != null && category.getMovementCategoryId().equals(categoryId))
                return category;
        }
        return null;
    }

    /**
     * The placeholder's id is null, so it is never returned; a null carId yields null.
     */
    private CarDTO findCar(Integer carId) {
        for (CarDTO car : mCarsList) {
            if (car.getId() != null && car.getId().equals(carId))
                return car;
        }
        return null;
    }

    /**
     * Only a newly checked button acts: its tag is written into the percent field, and the text
     * watcher then rechecks the buttons from that value.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        if (!checked) {
            return;
        }

        String tag = view.getTag().toString();
        mVS.etExpenditureRecognizedVatPercent.setText(tag);
    }
}
