/*
 * Shows a form for creating or editing one car record: name, number, lesson length and unit,
 * prices, three dates and a color. onCreate checks the login, starts loading license types, wires
 * the listeners, and then does one of two things: it fetches the car named by the carId extra into
 * populateFields, or it starts a blank car with a random color. Typed values stay in the views,
 * and picked dates and the color are kept as view tags. saveCar copies all of these into
 * mCurrentCar, and SaveExecute then creates or edits the car on the server. Pending network calls
 * are held in mSubscriptions and dropped when the screen stops.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.LicenseTypeDTO;
import com.draviria.mobile.databinding.CarCardBinding;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.SettingsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.session.UserSession;
import com.github.dhaval2404.colorpicker.MaterialColorPickerDialog;
import com.github.dhaval2404.colorpicker.model.ColorShape;

import io.reactivex.Single;
import retrofit2.adapter.rxjava2.Result;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class carCardScreen extends AppCompatActivity {

    /**
     * Shown by the mandatory-fields info dialog; on click it only plays a click sound on the name
     * field.
     */
    private DialogInterface.OnClickListener mDialogOnClickListener;
    private AdiCarsRESTClient mCarsClient;
    private AdiCommonRESTClient mCommonClient;
    private CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * The car being edited. It is null while an existing car is still being fetched, and is
     * replaced by the fetched object in populateFields.
     */
    private CarDTO mCurrentCar ;
    /**
     * Backs the category spinner once findLicenseTypes succeeds. findType and the spinner
     * selection in populateFields search this list, so they find nothing while it is still empty.
     */
    private List<LicenseTypeDTO> mLicenseTypes = new ArrayList<>();
    /**
     * Answers the quit question from onBackPressed: positive saves, neutral keeps the screen open,
     * negative closes without saving.
     */
    private DialogInterface.OnClickListener mQuitListener;
    private CenterConfigDTO mConfig;
    CarCardBinding mBinding;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The view is inflated before the login check, so a logged-out user gets an empty layout
        // that finishes at once and starts no requests.
        super.onCreate(savedInstanceState);
        // always call the base first
        // load up our REST client so it's available for all our DB calls
        mCarsClient = new AdiCarsRESTClient(this);
        mCommonClient = new AdiCommonRESTClient(this);

        mBinding = CarCardBinding.inflate(getLayoutInflater());
        View view = mBinding.getRoot();
        setContentView(view);
        if (!UserSession.Companion.getInstance(this).checkLogin(this))
        {
            finish();
            return;
        }
        ActionBarHelper.setupActionBar(this);
        // License types and the car itself load independently and may arrive in either order;
        // populateFields and the defaults step each allow for this.
        getLicenseTypesAndConfig();
        setListenersAndAdapters();
       Bundle startingData = getIntent().getExtras();
       if (startingData != null)
            if (startingData.containsKey("carId"))
            {
                // If the extra holds no int, -1 is used as the id and passed on to getCar
                // unchanged.
                int carId = startingData.getInt("carId", -1);
                mSubscriptions.add(mCarsClient.getCar(carId)
                        .subscribeWith(new CallbackWrapper<CarDTO>(this) {
                            @Override
                            protected void onSuccess(CarDTO result) {
                            populateFields(result);
                            }
                        }));
                // Skips initNewCar, so mCurrentCar stays null until the fetch succeeds. If the
                // fetch never succeeds, saving has no car object and does nothing.
                return;
            }
        initNewCar();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // clear() disposes every pending request but leaves the container usable. A fetch or save
        // still in flight when the screen stops has its result dropped.
        mSubscriptions.clear();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed()
    {
        // New cars and active cars ask before leaving, because leaving may lose edits. An inactive
        // car closes directly, matching the hidden save item in the menu.
        if (mCurrentCar == null || mCurrentCar.isActive())
        DialogHelper.ShowQuestion(this, mQuitListener,
                getString(R.string.generalMandatoryTitle),
                getString(R.string.generalMenuQuitMessage));
        else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu )
    {

        getMenuInflater().inflate(R.menu.car_card_menu, menu);
        // An inactive car cannot be saved, so the save action is taken out of the menu for it.
        if (mCurrentCar != null && !mCurrentCar.isActive())
            menu.removeItem(R.id.save_car);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        switch (item.getItemId())
        {
            case R.id.car_card_back:
                onBackPressed();
                return true;
            case R.id.save_car: saveCar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only for a new car; an existing car gets its color from populateFields instead.
     */
    private void initNewCar ()
    {
        mCurrentCar = new CarDTO();
        TextView tv = findViewById(R.id.tvCarCardColor);
        // Any int, alpha bits included. The tag keeps the same int, and saveCar stores it as the
        // car's color.
        int color = new Random().nextInt();
        tv.setBackgroundColor(color);
        tv.setTag(color);
    }
    
    private void saveCar()
    {
        // Nothing to save while an existing car is still loading.
        if (mCurrentCar == null)
            return;
        if (checkMandatoryFields())
        {
            // mConfig comes from UsersDataHelper in getLicenseTypesAndConfig, which runs in
            // onCreate before any save can happen.
            mCurrentCar.setDayStart(mConfig.getDayStartTime());
            mCurrentCar.setCarName(mBinding.etCarCardName.getText().toString());
            mCurrentCar.setDisplayId(ParseHelper.ParseInt(mBinding.etCarCardID.getText().toString()));
            Spinner s = mBinding.spCarCategory;
            // With no category selected, the car keeps whatever license type it already had.
            if (s.getSelectedItemPosition() != -1)
                mCurrentCar.setLicenseTypeId(((LicenseTypeDTO) s.getAdapter().getItem(s.getSelectedItemPosition())).getLicenseTypeId());
            mCurrentCar.setLessonLength(ParseHelper.ParseInt(mBinding.etCarCardLessonLength.getText().toString()));
            mCurrentCar.setLessonUnit(ParseHelper.ParseInt(mBinding.etCarCardLessonUnit.getText().toString()));
            mCurrentCar.setPrice(ParseHelper.ParseLong(mBinding.etCarCardLessonPrice.getText().toString()));
            // Empty optional price fields leave the car's previous value in place instead of
            // writing a parsed empty string.
            if (mBinding.etCarCardTestPrice.getText().toString().length() != 0)
                mCurrentCar.setTestPrice(ParseHelper.ParseLong(mBinding.etCarCardTestPrice.getText().toString()));
            if (mBinding.etCarCardInternalTestPrice.getText().toString().length() != 0)
            mCurrentCar.setInternalTestPrice(ParseHelper.ParseLong(mBinding.etCarCardInternalTestPrice.getText().toString()));
            if (mBinding.etCarCardInternalExamPrice.getText().toString().length() != 0)
                mCurrentCar.setInternalExamPrice(ParseHelper.ParseLong(mBinding.etCarCardInternalExamPrice.getText().toString()));
            mCurrentCar.setRentPrice(ParseHelper.ParseLong(mBinding.etCarCardRentPrice.getText().toString()));
            mCurrentCar.setRegistrationFee(ParseHelper.ParseLong(mBinding.etCarCardRegistrationFee.getText().toString()));
            // The three dates are read from the view tags set by the date picker or
            // populateFields; a date never set gives null.
            mCurrentCar.setInsuranceDate((Date) mBinding.etCarCardInsurence.getTag());
            mCurrentCar.setLicenseDate((Date) mBinding.etCarCardTest.getTag());
            mCurrentCar.setProductionYear((Date) mBinding.etCarCardPurchase.getTag());
            mCurrentCar.setColor((Integer)mBinding.tvCarCardColor.getTag());
            // Runs only after every field has been copied into mCurrentCar, because the request
            // sends that object.
            SaveExecute();

        }
        else
            DialogHelper.ShowInfo(this, mDialogOnClickListener,
                getString(R.string.generalMandatoryTitle),
            getString(R.string.generalMandatoryMessage));
    }

    /**
     * Each required field must be non-empty. Lesson length and unit also reject text that is
     * exactly "0", so "0" fails but "00" passes this check.
     */
    private boolean checkMandatoryFields()
    {
      return ((EditText)findViewById(R.id.etCarCardName)).getText().length() != 0 &&
              ((EditText)findViewById(R.id.etCarCardID)).getText().length() != 0 &&
      ((EditText)findViewById(R.id.etCarCardLessonLength)).getText().length() != 0 && !((EditText)findViewById(R.id.etCarCardLessonLength)).getText().toString().equals("0") &&
              ((EditText)findViewById(R.id.etCarCardLessonUnit)).getText().length() != 0 && !((EditText)findViewById(R.id.etCarCardLessonUnit)).getText().toString().equals("0") &&
              ((EditText)findViewById(R.id.etCarCardRentPrice)).getText().length() != 0 &&
              ((EditText)findViewById(R.id.etCarCardLessonPrice)).getText().length() != 0 &&
              ((EditText)findViewById(R.id.etCarCardTestPrice)).getText().length() != 0;
    }

    private void setListenersAndAdapters()
    {
        mDialogOnClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                TextView tv = findViewById(R.id.etCarCardName);
                tv.playSoundEffect(SoundEffectConstants.CLICK);
            }
        };

        // Shared by the three date fields: it opens a picker seeded with the field's tagged Date,
        // then writes the chosen date as display text and as the tag.
        View.OnClickListener l = (view) ->
        {
            DialogHelper.ShowDatePicker(this,
                    cal -> {
                        EditText dt = (EditText) view;
                        dt.setText(Utils.DateToDisplay(cal.getTime()));
                        view.setTag(cal.getTime());
                        // Marks the date invalid once now is past the date plus
                        // SettingsHelper.mInsuranceValid, added to the date's milliseconds. This
                        // check uses the same period for whichever of the three fields was tapped.
                        if (Calendar.getInstance().getTime().getTime() > cal.getTime().getTime() + SettingsHelper.mInsuranceValid)
                            dt.setBackgroundResource(R.drawable.text_invalid);
                        else
                            dt.setBackgroundResource(R.drawable.text_valid);
                    },(Date) view.getTag());
        };

        ((EditText)findViewById(R.id.etCarCardInsurence)).setOnClickListener(l);
        ((EditText)findViewById(R.id.etCarCardTest)).setOnClickListener(l);
        ((EditText)findViewById(R.id.etCarCardPurchase)).setOnClickListener(l);

        mQuitListener = (retDialog, value) -> {
            switch (value) {
                case DialogInterface.BUTTON_POSITIVE:
                    saveCar();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    break;
            }
        };

        ((TextView)findViewById(R.id.tvCarCardColor)).setOnClickListener(view -> {
            // The picker opens on the current color from the tag, or on the first default car
            // color when nothing is tagged yet.
            int defColor = view.getTag() == null ? Utils.DefaultCarColors[0] : (int)view.getTag() ;
            new MaterialColorPickerDialog
                    .Builder(this)
                    .setTitle(getString(R.string.choose_color))
                    .setColorShape(ColorShape.SQAURE)
                    .setDefaultColor(defColor)
                    .setColors(getResources().getStringArray(R.array.colors))
                    .setColorListener((color1, colorHex) -> {
                        // The background and the tag are updated together, so saveCar stores the
                        // color the user sees.
                        view.setBackgroundColor(color1);
                        view.setTag(color1);
                    })
                    .show();
        });
    }

    private void getLicenseTypesAndConfig()
    {
        // Read synchronously so mConfig is set before the asynchronous license-type call returns
        // and before any save.
        mConfig = UsersDataHelper.getCenterConfig(this);
        mSubscriptions.add(
                this.mCommonClient.findLicenseTypes()
        .subscribeWith(new CallbackWrapper<List<LicenseTypeDTO>>(this){
            @Override
            protected void onSuccess(List<LicenseTypeDTO> result) {
                mLicenseTypes = result;
                ArrayAdapter<LicenseTypeDTO> a = new ArrayAdapter<>(carCardScreen.this, R.layout.spinner_item, result);
                a.setDropDownViewResource(R.layout.spinner);
                ((Spinner)findViewById(R.id.spCarCategory)).setAdapter(a);
                // Defaults are filled only for a new car. When editing, mCurrentCar is still null
                // if the types arrive first, so defaults are written and then replaced by
                // populateFields, but only for fields whose value on the car is non-null.
                if (mCurrentCar == null || mCurrentCar.getId() == null)
                {
                    // Lesson length and lesson unit both start from the center's schedule
                    // interval.
                    mBinding.etCarCardLessonLength.setText(mConfig.getScheduleInterval().toString());
                    mBinding.etCarCardLessonUnit.setText(mConfig.getScheduleInterval().toString());
                    mBinding.etCarCardTestPrice.setText(mConfig.getDefPriceTest().toString());
                    mBinding.etCarCardRentPrice.setText("0");
                    // The registration fee default is optional in the config, so the field stays
                    // empty when it is missing.
                    if (mConfig.getDefPriceRegistrationFee() != null)
                    ((EditText) findViewById(R.id.etCarCardRegistrationFee)).setText(mConfig.getDefPriceRegistrationFee().toString());
                }
            }
        })
        );
    }

    private void populateFields(CarDTO carResult)
    {
        // From here on, saveCar writes into the fetched object, so its id and other fields are
        // kept for the edit call.
        mCurrentCar = carResult;
        if  (mCurrentCar.getDisplayId() != null)
            mBinding.etCarCardID.setText(mCurrentCar.getDisplayId().toString());
        mBinding.etCarCardName.setText(mCurrentCar.getCarName());
        if  (mCurrentCar.getLessonLength() != null)
            mBinding.etCarCardLessonLength.setText(mCurrentCar.getLessonLength().toString());
        if  (mCurrentCar.getLessonUnit() != null)
            mBinding.etCarCardLessonUnit.setText(mCurrentCar.getLessonUnit().toString());
        if  (mCurrentCar.getPrice() != null)
            mBinding.etCarCardLessonPrice.setText(mCurrentCar.getPrice().toString());
        if  (mCurrentCar.getTestPrice() != null)
            mBinding.etCarCardTestPrice.setText(mCurrentCar.getTestPrice().toString());
        if  (mCurrentCar.getInternalTestPrice() != null)
            mBinding.etCarCardInternalTestPrice.setText(mCurrentCar.getInternalTestPrice().toString());
        if  (mCurrentCar.getInternalExamPrice() != null)
            mBinding.etCarCardInternalExamPrice.setText(mCurrentCar.getInternalExamPrice().toString());
        if  (mCurrentCar.getRentPrice() != null)
            mBinding.etCarCardRentPrice.setText(mCurrentCar.getRentPrice().toString());
        if  (mCurrentCar.getRegistrationFee() != null)
            mBinding.etCarCardRegistrationFee.setText(mCurrentCar.getRegistrationFee().toString());
        if  (mCurrentCar.getInsuranceDate() != null)
        {
            mBinding.etCarCardInsurence.setText(Utils.DateToDisplay(mCurrentCar.getInsuranceDate()));
            mBinding.etCarCardInsurence.setTag(mCurrentCar.getInsuranceDate());
            // Insurance is checked against mInsuranceValid, and the test date below against
            // mTestValid. Each is colored invalid once now is past the date plus that period.
            if (new Date().getTime() > mCurrentCar.getInsuranceDate().getTime() + SettingsHelper.mInsuranceValid)
                mBinding.etCarCardInsurence.setBackgroundResource(R.drawable.text_invalid);
            else
                mBinding.etCarCardInsurence.setBackgroundResource(R.drawable.text_valid);
        }
        if  (mCurrentCar.getLicenseDate() != null)
        {
            mBinding.etCarCardTest.setText(Utils.DateToDisplay(mCurrentCar.getLicenseDate()));
            mBinding.etCarCardTest.setTag(mCurrentCar.getLicenseDate());
            if (new Date().getTime() > mCurrentCar.getLicenseDate().getTime() + SettingsHelper.mTestValid)
                mBinding.etCarCardTest.setBackgroundResource(R.drawable.text_invalid);
            else
                mBinding.etCarCardTest.setBackgroundResource(R.drawable.text_valid);
        }
        if  (mCurrentCar.getProductionYear() != null)
        {
            mBinding.etCarCardPurchase.setText(Utils.DateToDisplay(mCurrentCar.getProductionYear()));
            mBinding.etCarCardPurchase.setTag(mCurrentCar.getProductionYear());
        }
        if  (mCurrentCar.getColor() != null) {
            TextView tv = (TextView)mBinding.tvCarCardColor;
            // Masking with 0xFFFFFF drops the alpha byte, so the swatch is always opaque. For
            // example, 0x80FF0000 becomes "#FF0000" and shows as solid red, while the tag keeps
            // the full int for saving.
            String hexColor = String.format("#%06X", (0xFFFFFF & mCurrentCar.getColor()));
            tv.setBackgroundColor(Color.parseColor(hexColor));
            tv.setTag(mCurrentCar.getColor());
        }

        // Only for cars with an id. If the license types are not loaded yet, findType returns
        // null, and indexOf then returns -1.
        if (mCurrentCar.getId() != null)
            mBinding.spCarCategory.setSelection(mLicenseTypes.indexOf(findType(mCurrentCar.getLicenseTypeId())));
    }
    /**
     * Linear search of mLicenseTypes by id; returns null when no type matches.
     */
    LicenseTypeDTO findType(Integer id)
    {
        for (LicenseTypeDTO t : mLicenseTypes)
        {
            if (t.getLicenseTypeId().equals(id))
                return t;
        }
        return null;
    }

    public void SaveExecute()
    {
        Single<Result<Void>> c = null;
        // A car without an id is new and is created; otherwise the existing record is edited.
        if (mCurrentCar.getId() == null)
                c = mCarsClient.createCar(mCurrentCar);
        else
            c = mCarsClient.editCar(mCurrentCar);
        mSubscriptions.add((Disposable) c
                .subscribeWith(new SingleCallbackWrapper<Void>(this){
                    @Override
                    protected void onData(Void data)
                    {
                        // RESULT_OK tells the calling screen the car was saved. The toast uses the
                        // activity context after finish() because finish() only schedules the
                        // close.
                        setResult(Activity.RESULT_OK);
                        finish();
                        DialogHelper.ShowToast(carCardScreen.this, R.string.carsCardCarSaved);
                    }
                }));
    }
}
