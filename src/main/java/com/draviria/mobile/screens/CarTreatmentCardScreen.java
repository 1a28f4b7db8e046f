/*
 * Screen that creates or edits one car treatment and can delete a stored one through
 * AdiCarsRESTClient. onCreate builds the view set, marks date and description as mandatory, wires
 * the listeners, then fills the fields from mTreatment. Saving copies the fields back into that
 * same object and picks create or edit by whether it has an id; each request is held in
 * mSubscriptions, which onDestroy clears. Every back press, including the menu's back item, first
 * asks whether to save, so the screen closes only after a successful request or when the user
 * declines to save.
 */
package com.draviria.mobile.screens;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.Entities.dto.CarTreatmentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.entity_utils.BookkeepingUtils;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.view_sets.CarTreatmentCardViewSet;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.adapter.rxjava2.Result;

import java.util.Date;

/**
 * Card for one car treatment. With the extra BookkeepingUtils.TREATMENT_KEY it edits that
 * treatment (and offers to remove it); otherwise it creates one for the car id in
 * BookkeepingUtils.TREATMENTS_CAR_KEY. A save or a removal returns RESULT_OK.
 */
public class CarTreatmentCardScreen extends AppCompatActivity {

    private AdiCarsRESTClient mCarsService;
    /**
     * Clearing it in onDestroy disposes pending requests, so a save or removal in flight does not
     * call back into a destroyed screen.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private CarTreatmentCardViewSet mVs;
    private CarTreatmentDTO mTreatment;
    /**
     * Kept as a field so each back press reuses the same listener.
     */
    private DialogInterface.OnClickListener mQuitListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_treatment_card);
        ActionBarHelper.setupActionBar(this, R.string.carTreatmentCardTitle);

        mCarsService = new AdiCarsRESTClient(this);

        // The view set looks its views up, so it is built after the content view is set.
        mVs = new CarTreatmentCardViewSet(this);
        mVs.setMandatoryView(mVs.etCarTreatmentDate);
        mVs.setMandatoryView(mVs.etCarTreatmentDesc);

        setListeners();
        // populateFields runs after setListeners; the date picker reads the view's tag only when
        // clicked, so it still opens at the loaded date.
        populateFields();
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs after onCreate, so populateFields has already set mTreatment here.
        getMenuInflater().inflate(R.menu.car_treatment_card_menu, menu);
        // Only a stored treatment can be removed.
        if (mTreatment == null || mTreatment.getTreatmentId() == null) {
            menu.removeItem(R.id.remove_car_treatment);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save_car_treatment:
                saveTreatment();
                return true;
            case R.id.remove_car_treatment:
                // Removal waits for the positive button; any other answer keeps the screen open.
                DialogHelper.ShowQuestion(this, (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        removeTreatment();
                    }
                }, getString(R.string.carTreatmentRemoveTitle), getString(R.string.carTreatmentRemoveMessage));
                return true;
            case R.id.car_treatment_card_back:
                // Routed through the dispatcher so the menu's back item shows the same quit
                // question as the system back.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setListeners() {
        // The date is picked, not typed; the view's tag holds the picked Date.
        mVs.etCarTreatmentDate.setOnClickListener(view -> DialogHelper.ShowDatePicker(this, cal -> {
            mVs.etCarTreatmentDate.setText(Utils.DateToDisplay(cal.getTime()));
            mVs.etCarTreatmentDate.setTag(cal.getTime());
        }, (Date) mVs.etCarTreatmentDate.getTag()));

        // Positive saves (finishing only on success), negative drops the edits.
        mQuitListener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                saveTreatment();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Finishing without setResult gives the caller RESULT_CANCELED; any other button
                // just closes the dialog and stays on the screen.
                finish();
            }
        };

        // Enabled from the start and never disabled, so back never closes the screen directly.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DialogHelper.ShowQuestion(CarTreatmentCardScreen.this, mQuitListener,
                        getString(R.string.generalMandatoryTitle), getString(R.string.generalMenuQuitMessage));
            }
        });
    }

    private void populateFields() {
        // Extras are null when the screen was started without any; a new treatment is then created
        // below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTreatment = (CarTreatmentDTO) extras.getSerializable(BookkeepingUtils.TREATMENT_KEY);
        }

        // A new treatment belongs to the car it was opened for and starts dated today.
        if (mTreatment == null) {
            mTreatment = new CarTreatmentDTO();
            // Without the car key the car id is -1.
            mTreatment.setCarId(getIntent().getIntExtra(BookkeepingUtils.TREATMENTS_CAR_KEY, -1));
            mTreatment.setTreatmentDate(new Date());
        }

        if (mTreatment.getTreatmentDate() != null) {
            mVs.etCarTreatmentDate.setText(Utils.DateToDisplay(mTreatment.getTreatmentDate()));
            // The tag is set along with the text because saveTreatment reads the date from the
            // tag, not from the shown text.
            mVs.etCarTreatmentDate.setTag(mTreatment.getTreatmentDate());
        }
        if (mTreatment.getTreatmentKilometers() != null) {
            // Shown with toString, so 120000 kilometers appears as "120000" and a price of 99.5 as
            // "99.5".
            mVs.etCarTreatmentKilometers.setText(mTreatment.getTreatmentKilometers().toString());
        }
        if (mTreatment.getTreatmentDescription() != null) {
            mVs.etCarTreatmentDesc.setText(mTreatment.getTreatmentDescription());
        }
        if (mTreatment.getTreatmentNotes() != null) {
            mVs.etCarTreatmentNotes.setText(mTreatment.getTreatmentNotes());
        }
        if (mTreatment.getTreatmentPrice() != null) {
            mVs.etCarTreatmentPrice.setText(mTreatment.getTreatmentPrice().toString());
        }
    }

    private void saveTreatment() {
        // checkMandatoryViews shows its own error dialog when the date or description is empty.
        if (!mVs.checkMandatoryViews()) {
            return;
        }
        // Each place in this class that sets the date text also sets this tag.
        mTreatment.setTreatmentDate((Date) mVs.etCarTreatmentDate.getTag());
        mTreatment.setTreatmentDescription(mVs.etCarTreatmentDesc.getText().toString());
        mTreatment.setTreatmentNotes(mVs.etCarTreatmentNotes.getText().toString());
        // Empty or unreadable numbers are stored as null.
        mTreatment.setTreatmentKilometers(ParseHelper.ParseInt(mVs.etCarTreatmentKilometers.getText().toString()));
        mTreatment.setTreatmentPrice(ParseHelper.ParseFloat(mVs.etCarTreatmentPrice.getText().toString()));

        Single<Result<Void>> single;
        // No id means the treatment has never been stored, so it is created; otherwise the same
        // object, with its id, is sent as an edit.
        if (mTreatment.getTreatmentId() == null) {
            single = mCarsService.createCarTreatment(mTreatment);
        } else {
            single = mCarsService.editCarTreatment(mTreatment);
        }

        mSubscriptions.add(single.subscribeWith(new SingleCallbackWrapper<Void>(this) {
            @Override
            protected void onData(Void data) {
                // The result is set before finish so the opening screen receives RESULT_OK; finish
                // only schedules the close, so the toast after it still runs.
                setResult(RESULT_OK);
                finish();
                DialogHelper.ShowToast(CarTreatmentCardScreen.this, R.string.carTreatmentSaved);
            }
        }));
    }

    private void removeTreatment() {
        // Reached only from the remove item, which onCreateOptionsMenu keeps only when the
        // treatment has an id, so the id here is non-null.
        mSubscriptions.add(mCarsService.removeCarTreatment(mTreatment.getTreatmentId())
                .subscribeWith(new SingleCallbackWrapper<Void>(this) {
                    @Override
                    protected void onData(Void data) {
                        setResult(RESULT_OK);
                        finish();
                        DialogHelper.ShowToast(CarTreatmentCardScreen.this, R.string.carTreatmentRemoved);
                    }
                }));
    }
}
