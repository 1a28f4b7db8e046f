/*
 * Lets the user create a new supplier or edit an existing one, and returns the saved supplier to
 * the caller. onCreate loads the layout, creates the suppliers and common REST clients, registers
 * the dialog listeners and the back handler, fills the form from the intent extras, and then
 * requests the expenditure movement categories for the spinner. On save, the form values are
 * copied into mCurrentSupplier. Either the create or the edit call is sent, chosen by mPosition,
 * and on success the DTO is put in the activity result. Every request is held in mSubscriptions,
 * which is cleared in onDestroy. For an inactive supplier, the save menu item is removed and back
 * leaves without asking.
 */
package com.draviria.mobile;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.Entities.dto.MovementCategoryDTO;
import com.draviria.mobile.Entities.dto.SupplierDTO;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiSuppliersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;

import io.reactivex.Single;
import retrofit2.adapter.rxjava2.Result;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class supplierCardScreen extends AppCompatActivity
{
    private AdiSuppliersRESTClient mSuppliersService;
    private AdiCommonRESTClient mCommonService;
    /**
     * Set by populateFields before any other method reads it: either the DTO deserialized from the
     * "supplier" extra or a new active DTO. saveSupplier changes this same object, and it is the
     * object sent back in the result intent.
     */
    private SupplierDTO mCurrentSupplier;
    /**
     * Filled from the server's category list on each successful fetch. findCategory searches it,
     * and the spinner adapter is built from it.
     */
    private final List<MovementCategoryDTO> mCategoriesList = new ArrayList<>();

    /**
     * Attached to the missing-mandatory-fields info dialog. It only plays a click sound.
     */
    private OnClickListener mDialogOnClickListener;
    /**
     * Answers the quit question: positive tries to save, negative closes without saving.
     */
    private OnClickListener mQuitListener;
    /**
     * Holds the category and save requests so that onDestroy can dispose them. This stops their
     * callbacks from touching a destroyed activity.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    /**
     * -1 means create mode. Otherwise it holds the "position" extra, which selects editSupplier
     * and is echoed back in the result.
     */
    private int mPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_card);

        mSuppliersService = new AdiSuppliersRESTClient(this);
        mCommonService = new AdiCommonRESTClient(this);

        ActionBarHelper.setupActionBar(this);

        setListenersAndAdapters();

        populateFields();

        // Runs after populateFields because the success callback reads mCurrentSupplier's default
        // category id, so mCurrentSupplier must already be set.
        getCategoriesList();
    }

    @Override
    protected void onDestroy() {
        // CompositeDisposable.clear disposes every request still pending, so no onSuccess or
        // onData runs once the activity is gone.
        mSubscriptions.clear();
        super.onDestroy();
    }

    /**
     * Linear search by category id that skips categories whose id is null. Returns null when
     * nothing matches or when the list is empty.
     */
    private MovementCategoryDTO findCategory(Integer id){
        for (MovementCategoryDTO category : mCategoriesList) {
            if (category.getMovementCategoryId() != null && category.getMovementCategoryId().equals(id)) {
                return category;
            }
        }

        return null;
    }

    public void getCategoriesList() {
        mSubscriptions.add(mCommonService.findExpenditureMovementCategories()
                .subscribeWith(new CallbackWrapper<List<MovementCategoryDTO>>(this) {
                    @Override
                    protected void onSuccess(List<MovementCategoryDTO> categories) {
                        mCategoriesList.clear();
                        mCategoriesList.addAll(categories);

                        Spinner spinnerCategories = findViewById(R.id.spSupplierCategory);

                        // The adapter is attached only on the first successful load, so a later
                        // refetch does not replace it.
                        if (spinnerCategories.getAdapter() == null) {
                            Utils.setSpinnerAdapter(spinnerCategories, mCategoriesList);
                        }

                        // Preselects the supplier's saved default category. A new supplier has no
                        // default, so the spinner keeps its initial selection.
                        if(mCurrentSupplier.getDefaultMovementCategoryId() != null){
                            spinnerCategories.setSelection(mCategoriesList.indexOf(findCategory(mCurrentSupplier.getDefaultMovementCategoryId())));
                        }
                    }
                }));
    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.supplier_card_menu, menu);

        // An inactive supplier gets a read-only card with no save action. The null check covers
        // the menu being built before populateFields has run.
        if((mCurrentSupplier != null) && !mCurrentSupplier.getActive()) {
            menu.removeItem(R.id.save_supplier);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.supplier_card_back: {
                // Goes through the OnBackPressedDispatcher, so the callback registered in
                // setListenersAndAdapters decides whether to ask before leaving.
                onBackPressed();
                return true;
            }
            case R.id.save_supplier: {
                saveSupplier();
                return true;
            }
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Validates first. The form is copied into the DTO only when name and VAT are present, and the
     * request is then sent; otherwise an info dialog is shown and nothing changes.
     */
    private void saveSupplier(){
        if(checkMandatoryFields()){
            mCurrentSupplier.setSupplierName(((EditText)findViewById(R.id.etSupplierCardName)).getText().toString());
            // Integer.valueOf throws NumberFormatException on text that is not a whole number in
            // int range. checkMandatoryFields only tests that the field is non-empty.
            mCurrentSupplier.setSupplierVatNumber(Integer.valueOf(((EditText)findViewById(R.id.etSupplierCardVat)).getText().toString()));

            // A blank balance is stored as 0f, and non-empty text goes through Float.parseFloat.
            // For example, "12.5" is stored as 12.5f.
            if(((EditText)findViewById(R.id.etSupplierCardBalance)).getText().length() != 0){
                mCurrentSupplier.setSupplierOpenningBalance(Float.parseFloat(((EditText)findViewById(R.id.etSupplierCardBalance)).getText().toString()));
            }
            else{
                mCurrentSupplier.setSupplierOpenningBalance(0f);
            }

            // Optional fields are written when non-empty; an emptied field clears the value on
            // the DTO.
            if(((EditText)findViewById(R.id.etSupplierCardContactName)).getText().length() != 0) {
                mCurrentSupplier.setSupplierContactPersonName(((EditText)findViewById(R.id.etSupplierCardContactName)).getText().toString());
            }
            else{
                mCurrentSupplier.setSupplierContactPersonName(null);
            }

            if(((EditText)findViewById(R.id.etSupplierCardContactNum1)).getText().length() != 0) {
                mCurrentSupplier.setSupplierContactPersonPhone1(((EditText)findViewById(R.id.etSupplierCardContactNum1)).getText().toString());
            }
            else{
                mCurrentSupplier.setSupplierContactPersonPhone1(null);
            }

            if(((EditText)findViewById(R.id.etSupplierCardContactNum2)).getText().length() != 0) {
                mCurrentSupplier.setSupplierContactPersonPhone2(((EditText)findViewById(R.id.etSupplierCardContactNum2)).getText().toString());
            }
            else{
                mCurrentSupplier.setSupplierContactPersonPhone2(null);
            }

            if(((EditText)findViewById(R.id.etSupplierCardContactFax)).getText().length() != 0) {
                mCurrentSupplier.setSupplierContactPersonFax(((EditText)findViewById(R.id.etSupplierCardContactFax)).getText().toString());
            }
            else{
                mCurrentSupplier.setSupplierContactPersonFax(null);
            }

            if(((EditText)findViewById(R.id.etSupplierCardAddress)).getText().length() != 0) {
                mCurrentSupplier.setSupplierAddress(((EditText)findViewById(R.id.etSupplierCardAddress)).getText().toString());
            }
            else{
                mCurrentSupplier.setSupplierAddress(null);
            }

            if(((EditText)findViewById(R.id.etSupplierCardEmail)).getText().length() != 0) {
                mCurrentSupplier.setSupplierEmail(((EditText)findViewById(R.id.etSupplierCardEmail)).getText().toString());
            }
            else{
                mCurrentSupplier.setSupplierEmail(null);
            }

            if(((EditText)findViewById(R.id.etSupplierCardNotes)).getText().length() != 0) {
                mCurrentSupplier.setSupplierNotes(((EditText)findViewById(R.id.etSupplierCardNotes)).getText().toString());
            }
            else{
                mCurrentSupplier.setSupplierNotes(null);
            }

            // getSelectedItem is null while the categories have not loaded or the list is empty.
            // In that case the DTO keeps its previous default category id.
            Spinner spinnerCategories = findViewById(R.id.spSupplierCategory);
            if(spinnerCategories.getSelectedItem() != null) {
                mCurrentSupplier.setDefaultMovementCategoryId(((MovementCategoryDTO)spinnerCategories.getSelectedItem()).getMovementCategoryId());
            }

            SaveExecute();
        }
        else{
            // Shows the info dialog and leaves the activity open with the user's input intact.
            DialogHelper.ShowInfo(supplierCardScreen.this, mDialogOnClickListener, getString(R.string.generalMandatoryTitle), getString(R.string.generalMandatoryMessage));
        }
    }

    /**
     * Only name and VAT are required. Balance, contacts, address, email, notes and category may be
     * empty.
     */
    private boolean checkMandatoryFields(){
        return (((EditText) findViewById(R.id.etSupplierCardName)).getText().length() != 0
                && ((EditText) findViewById(R.id.etSupplierCardVat)).getText().length() != 0);
    }

    private void setListenersAndAdapters() {
        mDialogOnClickListener = new OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                // Pressing the dialog button plays a click sound through the name field.
                TextView tvNameEdit = findViewById(R.id.etSupplierCardName);

                tvNameEdit.playSoundEffect(SoundEffectConstants.CLICK);
            }
        };

        mQuitListener = new OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                switch (button) {
                    // If mandatory fields are missing, saveSupplier shows its info dialog and the
                    // screen stays open. On success, SaveExecute finishes the activity.
                    case DialogInterface.BUTTON_POSITIVE: {
                        saveSupplier();
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        // Closes without saving, so any edits are discarded.
                        finish();
                        break;
                    }
                }
            }
        };

        // Registering with this activity as lifecycle owner makes the dispatcher remove the
        // callback when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disabling this callback before re-dispatching lets the default back handling
                // finish the activity. Without setEnabled(false), the dispatcher would call this
                // same callback again.
                if ((mCurrentSupplier != null)  && (!mCurrentSupplier.getActive())) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                } else {
                    // An active or new supplier always gets a save-or-quit question instead of an
                    // immediate exit.
                    DialogHelper.ShowQuestion(supplierCardScreen.this, mQuitListener, getString(R.string.generalMandatoryTitle), getString(R.string.generalMenuQuitMessage));
                }
            }
        });
    }

    private void populateFields(){
        // The launching intent must carry extras with an "edit" flag. getBoolean returns false
        // when the key is absent, which selects create mode.
        Bundle extras = getIntent().getExtras();

        if(extras.getBoolean("edit") == true){
            mCurrentSupplier = (SupplierDTO)extras.getSerializable("supplier");

            // getInt returns 0 when "position" is missing, which would move an edit out of create
            // mode anyway.
            mPosition = extras.getInt("position");

            ((TextView) findViewById(R.id.etSupplierCardName)).setText(mCurrentSupplier.getSupplierName());
            ((TextView) findViewById(R.id.etSupplierCardVat)).setText(String.valueOf(mCurrentSupplier.getSupplierVatNumber()));
            ((TextView) findViewById(R.id.etSupplierCardBalance)).setText(String.valueOf(mCurrentSupplier.getSupplierOpenningBalance()));

            if(mCurrentSupplier.getSupplierContactPersonName() != null) {
                ((EditText) findViewById(R.id.etSupplierCardContactName)).setText(mCurrentSupplier.getSupplierContactPersonName());
            }

            if(mCurrentSupplier.getSupplierContactPersonPhone1() != null) {
                ((EditText) findViewById(R.id.etSupplierCardContactNum1)).setText(mCurrentSupplier.getSupplierContactPersonPhone1());
            }

            if(mCurrentSupplier.getSupplierContactPersonPhone2() != null) {
                ((EditText) findViewById(R.id.etSupplierCardContactNum2)).setText(mCurrentSupplier.getSupplierContactPersonPhone2());
            }

            if(mCurrentSupplier.getSupplierContactPersonFax() != null) {
                ((EditText) findViewById(R.id.etSupplierCardContactFax)).setText(mCurrentSupplier.getSupplierContactPersonFax());
            }

            if(mCurrentSupplier.getSupplierAddress() != null) {
                ((EditText) findViewById(R.id.etSupplierCardAddress)).setText(mCurrentSupplier.getSupplierAddress());
            }

            if(mCurrentSupplier.getSupplierEmail() != null) {
                ((EditText) findViewById(R.id.etSupplierCardEmail)).setText(mCurrentSupplier.getSupplierEmail());
            }

            if(mCurrentSupplier.getSupplierNotes() != null) {
                ((EditText) findViewById(R.id.etSupplierCardNotes)).setText(mCurrentSupplier.getSupplierNotes());
            }
        }
        else {
            // A new supplier starts active, so the save item stays in the menu and back asks
            // before leaving. The balance field is prefilled with "0.0".
            mCurrentSupplier = new SupplierDTO();
            mCurrentSupplier.setActive(true);
            ((EditText) findViewById(R.id.etSupplierCardBalance)).setText("0.0");
        }
    }

    /**
     * Create or edit is chosen only by mPosition, which populateFields set from the extras.
     */
    public void SaveExecute() {
        Single<Result<Void>> single;

        if (mPosition == -1) {
            single = mSuppliersService.creteSupplier(mCurrentSupplier);
        } else {
            single = mSuppliersService.editSupplier(mCurrentSupplier);
        }

        mSubscriptions.add(single
                .subscribeWith(new SingleCallbackWrapper<Void>(this) {
                    @Override
                    protected void onData(Void v) {
                        Intent intData = new Intent();

                        // The caller gets the changed DTO. In edit mode it also gets the original
                        // list position, so it can replace the right item.
                        intData.putExtra("supplier", mCurrentSupplier);

                        if (mPosition != -1) {
                            intData.putExtra("position", mPosition);
                        }

                        setResult(RESULT_OK, intData);

                        // finish only schedules the activity to close, so the toast below still
                        // shows using this context.
                        finish();

                        DialogHelper.ShowToast(supplierCardScreen.this, R.string.suppliersCardSupplierSaved);
                    }
                }));
    }
}
