/*
 * Lets a user view and edit the center configuration and their own teaching area, then saves both
 * to the server. onCreate inflates the binding, then setListenersAndAdapters loads the cached
 * config and user and wires the fields, and then populateFields copies the config into the views,
 * so that order must hold. Times and the selected area id travel through view tags between the
 * pickers and saveConfig. saveConfig validates the form, copies the views back into mConfig and
 * mUser, and SaveExecute sends both, refreshes the session cache and closes the screen. Every
 * asynchronous call is held in mSubscriptions, which onDestroy clears.
 */
package com.draviria.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.MessagingPlanType;
import com.draviria.mobile.Entities.dto.TeachingAreaDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.databinding.CenterConfigBinding;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiUsersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.session.UserSession;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class centralConfigScreen extends AppCompatActivity
{
    /**
     * Request code for the gallery pick started by a long press on the logo; onActivityResult acts
     * only on results carrying it.
     */
    private static final int REQ_BROWSE_IMAGE = 100;
    /**
     * Holds every subscription this screen starts (area list, logo load, logo upload and save), so
     * onDestroy can drop them together.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable( );
    private AdiUsersRESTClient mUsersService;
    /**
     * Assigned in setListenersAndAdapters to a listener that does nothing, so the missing-fields
     * dialog's button just closes the dialog.
     */
    private DialogInterface.OnClickListener mOnEmptyClick;
    /**
     * Working copies loaded from UsersDataHelper; saveConfig writes the edited values into them
     * before they are sent and cached.
     */
    private CenterConfigDTO mConfig;
    private UserDTO mUser;
    private CenterConfigBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mBinding = CenterConfigBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // The client must exist before setListenersAndAdapters and populateFields, because both
        // start requests through it.
        mUsersService = new AdiUsersRESTClient(this);

        // Must run before populateFields, because it loads the mConfig and mUser that
        // populateFields reads.
        setListenersAndAdapters();
        populateFields();

        ActionBarHelper.setupActionBar(this);
    }

    @Override
    protected void onDestroy()
    {
        // Drops pending requests so their callbacks never reach the views of a destroyed activity.
        mSubscriptions.clear( );

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.center_config_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        int itemId = item.getItemId();

        if (itemId == R.id.back)
        {
            // Goes through the dispatcher so the registered callback shows the quit question, just
            // as the hardware back key does.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        else if (itemId == R.id.save)
        {
            saveConfig();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * On failed validation nothing is changed and only an info dialog is shown; otherwise view
     * values are copied into mConfig and mUser before SaveExecute sends them.
     */
    private void saveConfig()
    {
        if (!checkMandatoryFields( ))
        {
            DialogHelper.ShowInfo(this, mOnEmptyClick, getString(R.string.generalMandatoryTitle),
                                  getString(R.string.settingsMandatoryMessage));
            return;
        }

        // Validation guarantees at least one name. When only one is filled it is used for both
        // fields, e.g. school "Alpha" with the owner empty stores "Alpha" as both center and owner
        // name.
        if(mBinding.etSettingsCentralSchoolName.getEditText( ).getText( ).length( ) != 0 && mBinding.etSettingsCentralOwnerName.getEditText( ).getText( ).length( ) != 0)
        {
            mConfig.setCenterName(mBinding.etSettingsCentralSchoolName.getEditText( ).getText( ).toString( ));
            mConfig.setOwnerName(mBinding.etSettingsCentralOwnerName.getEditText( ).getText( ).toString( ));
        }
        else if(mBinding.etSettingsCentralSchoolName.getEditText( ).getText( ).length( ) != 0)
        {
            mConfig.setCenterName(mBinding.etSettingsCentralSchoolName.getEditText( ).getText( ).toString( ));
            mConfig.setOwnerName(mBinding.etSettingsCentralSchoolName.getEditText( ).getText( ).toString( ));
        }
        else
        {
            mConfig.setCenterName(mBinding.etSettingsCentralOwnerName.getEditText( ).getText( ).toString( ));
            mConfig.setOwnerName(mBinding.etSettingsCentralOwnerName.getEditText( ).getText( ).toString( ));
        }

        // Optional fields are written only when filled, so clearing one keeps the value already in
        // mConfig rather than blanking it. The license text goes through Integer.parseInt, so it
        // must hold digits.
        if(mBinding.etSettingsCentralLicense.getEditText( ).getText( ).length( ) != 0)
            mConfig.setLicense(Integer.parseInt(mBinding.etSettingsCentralLicense.getEditText( ).getText( ).toString( )));
        
        if(mBinding.etSettingsCentralAddress.getEditText( ).getText( ).length() != 0)
            mConfig.setAddress(mBinding.etSettingsCentralAddress.getEditText( ).getText( ).toString( ));

        if (mBinding.etSettingsCentralPhoneNum.getEditText( ).getText( ).length( ) != 0)
            mConfig.setTelephone(mBinding.etSettingsCentralPhoneNum.getEditText( ).getText( ).toString( ));

        if(mBinding.etSettingsCentralCellNum.getEditText( ).getText( ).length( ) != 0)
            mConfig.setCellphone(mBinding.etSettingsCentralCellNum.getEditText( ).getText( ).toString( ));
        
        if(mBinding.etSettingsCentralEmail.getEditText( ).getText( ).length( ) != 0)
            mConfig.setEmail(mBinding.etSettingsCentralEmail.getEditText( ).getText( ).toString( ));
        
        if(mBinding.etSettingsCentralWebsite.getEditText( ).getText( ).length( ) != 0)
            mConfig.setWebsite(mBinding.etSettingsCentralWebsite.getEditText( ).getText( ).toString( ));
        
        // Admin-only values are read only for admins; for other users the holders are hidden in
        // setListenersAndAdapters and the stored values stay unchanged.
        if(mUser.getIsAdmin())
        {
            if (mBinding.etSettingsCentralMaxDebt.getText( ).length( ) != 0)
                mConfig.setMaxDebt(Float.valueOf(mBinding.etSettingsCentralMaxDebt.getText( ).toString( )));
            
            if (mBinding.etSettingsCentralMaxFutureDebt.getText( ).length( ) != 0)
                mConfig.setMaxFutureDebt(Float.valueOf(mBinding.etSettingsCentralMaxFutureDebt.getText( ).toString( )));
        }

        if(mUser.getIsAdmin() && mBinding.etSettingsCentralDefRegFee.getText( ).length( ) != 0)
            mConfig.setDefPriceRegistrationFee(Float.valueOf(mBinding.etSettingsCentralDefRegFee.getText( ).toString( )));

        // These fields are parsed without an empty check because checkMandatoryFields requires
        // them. The pairing of views and setters, including schedule interval from the
        // lesson-length view and lesson length from the test-length view, mirrors populateFields,
        // so both places must change together.
        mConfig.setWorkDays(Integer.valueOf(mBinding.etSettingsCentralWorkDays.getText( ).toString( )));
        mConfig.setTax(Float.valueOf(mBinding.etSettingsCentralTax.getText( ).toString( )));
        // Times come from the view tags, which hold the Date set by populateFields or by the time
        // picker; if neither set one, null is stored.
        mConfig.setDayStartTime(((Date)mBinding.etSettingsCentralDayStart.getTag( )));
        mConfig.setDayEndTime((Date)mBinding.etSettingsCentralDayEnd.getTag( ));
        mConfig.setScheduleInterval(Integer.valueOf(mBinding.etSettingsCentralLessonLength.getText( ).toString( )));
        mConfig.setLessonLength(Integer.valueOf(mBinding.etSettingsCentralTestLength.getText( ).toString( )));
        mConfig.setInternalTestLength(ParseHelper.safeParseInt(mBinding.etSettingsCentralIInternalTestLength.getText().toString()));
        mConfig.setDefPriceLesson(Float.valueOf(mBinding.etSettingsCentralLessonPrice.getText( ).toString( )));
        mConfig.setDefPriceInternalTest(Float.valueOf(mBinding.etSettingsCentralInTestPrice.getText( ).toString( )));
        mConfig.setDefPriceTest(Float.valueOf(mBinding.etSettingsCentralTestPrice.getText( ).toString( )));
        mConfig.setAutoCompleteTeachingGoals(mBinding.etSettingsCentralAutoUpdateGoals.isChecked( ));
        // The tag starts as the stored area id and is updated when the area list loads or when an
        // area is selected.
        mUser.setAreaId((Integer)mBinding.spTeachingArea.getTag( ));
        // An empty username is stored as null, matching populateFields, which leaves the field
        // blank for null or empty.
        mConfig.setTranzillaUsername(mBinding.etSettingsTranzillaUsername.getEditText().getText().toString().isEmpty() ? null : mBinding.etSettingsTranzillaUsername.getEditText().getText().toString());
        // The dropdown text is mapped back to an enum value through its position in the
        // messagingPlanTypes array.
        mConfig.setMessagingPlanType(messagingTypeFromString(mBinding.MessagingPlanTypeDropdown.getText().toString()));
        mConfig.setDealerType(mBinding.dealerTypeDropdown.getText().toString());

        SaveExecute();
    }

    /**
     * Requires one of the two names, every numeric field that saveConfig parses without a check,
     * and an email containing "@": "a@b" passes, "ab" fails. Internal test length and the
     * admin-only fields are not required.
     */
    private boolean checkMandatoryFields()
    {
        return (mBinding.etSettingsCentralOwnerName.getEditText( ).getText( ).length( ) != 0 ||
                mBinding.etSettingsCentralSchoolName.getEditText( ).getText( ).length( ) != 0) &&
               (mBinding.etSettingsCentralWorkDays.getText( ).length( )           != 0 &&
                mBinding.etSettingsCentralLessonLength.getText( ).length( )       != 0 &&
                mBinding.etSettingsCentralTestLength.getText( ).length( )         != 0 &&
                mBinding.etSettingsCentralLessonPrice.getText( ).length( )        != 0 &&
                mBinding.etSettingsCentralInTestPrice.getText( ).length( )        != 0 &&
                mBinding.etSettingsCentralTestPrice.getText( ).length( )          != 0 &&
                mBinding.etSettingsCentralTax.getText( ).length( )                != 0 &&
                mBinding.etSettingsCentralEmail.getEditText().getText( ).length() != 0 &&
                mBinding.etSettingsCentralEmail.getEditText().getText().toString().contains("@"));
    }

    /**
     * Linear search by id that returns null when no entry matches. areaId must be non-null, since
     * equals is called on it; the only caller checks this first.
     */
    private static TeachingAreaDTO findArea(Integer areaId, List<TeachingAreaDTO> items)
    {
        TeachingAreaDTO result = null;

        for (final TeachingAreaDTO item : items)
        {
            if (areaId.equals(item.getAreaId()))
            {
                return item;
            }
        }
        return result;
    }

    private void setListenersAndAdapters()
    {
        // Registered as enabled, so every back press asks whether to save before leaving.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DialogHelper.ShowQuestion(centralConfigScreen.this,
                        (DialogInterface.OnClickListener) (dialog, which) -> {

                            // On the positive button the save is attempted and the screen is left
                            // once it succeeds. Any other button leaves the screen directly.
                            if (which == DialogInterface.BUTTON_POSITIVE)
                            {
                                saveConfig();
                                return;
                            }
                            // Disables this callback before dispatching again, so the press
                            // reaches the default handling and the activity closes instead of
                            // reopening the question.
                            remove();
                            getOnBackPressedDispatcher().onBackPressed();
                        },
                        getString(R.string.generalMandatoryTitle),
                        getString(R.string.generalMenuQuitMessage));
            }
        });

        mConfig = UsersDataHelper.getCenterConfig(this);
        mUser = UsersDataHelper.getCurrentUser(this);
        // Seeds the tag with the stored area id, so saveConfig keeps that id even if the area list
        // never loads.
        mBinding.spTeachingArea.setTag(mUser.getAreaId());

        // The area list loads asynchronously; until it succeeds the dropdown is empty and the tag
        // still holds the stored id.
        mSubscriptions.add(mUsersService.getTeachingAreas()
              .subscribeWith(new CallbackWrapper<List<TeachingAreaDTO>>(this)
              {
                  @Override
                  protected void onSuccess(List<TeachingAreaDTO> data)
                  {
                      // Extra entry appended to the server list with only its name set, letting
                      // the user choose no area; selecting it puts its getAreaId value into the
                      // tag.
                      TeachingAreaDTO noArea = new TeachingAreaDTO( );
                      noArea.setAreaName(getString(R.string.commonNoArea));
                      data.add(noArea);

                      ArrayAdapter<TeachingAreaDTO> dataAdapter =
                              new ArrayAdapter<>(centralConfigScreen.this,
                                                 android.R.layout.simple_list_item_1, data);

                      mBinding.teachingAreaAutoComplete.setAdapter(dataAdapter);
                      // saveConfig reads the tag, not the text, so every selection must update the
                      // tag.
                      mBinding.teachingAreaAutoComplete.setOnItemClickListener((adapterView, selectedView, position, id) -> {
                              mBinding.spTeachingArea.setTag(((TeachingAreaDTO) adapterView.getItemAtPosition(position)).getAreaId());
                      });

                      // A stored id that matches no entry leaves the text empty and the tag
                      // unchanged. With no stored id the first entry is shown; if the server list
                      // was empty, that entry is the appended no-area item.
                      if(mUser.getAreaId() != null)
                      {
                          TeachingAreaDTO item = findArea(mUser.getAreaId(), data);

                          if (item != null)
                          {
                              mBinding.teachingAreaAutoComplete.setText(item.getAreaName(), false);
                              mBinding.spTeachingArea.setTag(item.getAreaId( ));
                          }
                      }
                      else
                      {
                          mBinding.teachingAreaAutoComplete.setText(data.get(0).getAreaName(), false);
                          mBinding.spTeachingArea.setTag(data.get(0).getAreaId());
                      }
                  }
              }));

        setupDealerTypeField();
        setupMessagingPlanField();

        // Shared by both time fields: the picker starts from the Date in the clicked view's tag,
        // and the chosen time is written to that view's text and tag, the tag being what
        // saveConfig reads.
        View.OnClickListener timeClick = v -> DialogHelper.ShowTimePicker(this,
                                                                          dateTime -> {
                                                                              ((EditText)v).setText(Utils.TimeToDisplay(dateTime.getTime()));
                                                                              v.setTag(dateTime.getTime());
                                                                          }, (Date)v.getTag());

        mBinding.etSettingsCentralDayStart.setOnClickListener(timeClick);
        mBinding.etSettingsCentralDayEnd.setOnClickListener(timeClick);

        if (!mUser.getIsAdmin( ))
        {
            // INVISIBLE hides these rows but keeps their space in the layout; saveConfig also
            // skips their values for non-admins.
            mBinding.llMaxDebtHolder.setVisibility(View.INVISIBLE);
            mBinding.llMaxFutureDebtHolder.setVisibility(View.INVISIBLE);
            mBinding.llDefRegFeeHolder.setVisibility(View.INVISIBLE);
        }

        mOnEmptyClick = (dialog, id) -> {
            // Do nothing
        };

        // A long press opens the system image picker; its result arrives in onActivityResult under
        // REQ_BROWSE_IMAGE.
        mBinding.ivLogo.setOnLongClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
            startActivityForResult(i, REQ_BROWSE_IMAGE);
            return true;
        });
    }

    /**
     * Entries come from the dealerTypes array resource. Picking one sets it as the license field
     * hint, as populateFields does for the stored type, and saveConfig stores the dropdown text as
     * it is.
     */
    private void setupDealerTypeField()
    {
       AutoCompleteTextView textView = mBinding.dealerTypeDropdown;
       ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.dealerTypes, android.R.layout.simple_dropdown_item_1line);
       textView.setAdapter(adapter);

       textView.setOnItemClickListener((parent, v, position, id) -> {
          String selectedItem = parent.getItemAtPosition(position).toString();
          mBinding.etSettingsCentralLicense.setHint(selectedItem);
       });
    }

    private void setupMessagingPlanField()
    {
        // Entries come from messagingPlanTypes, whose order must match the MessagingPlanType
        // ordinals for the two conversion methods to work.
        AutoCompleteTextView textView = mBinding.MessagingPlanTypeDropdown;
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.messagingPlanTypes, android.R.layout.simple_dropdown_item_1line);
        textView.setAdapter(adapter);
    }

    /**
     * Copies mConfig into the views and skips null values, so the layout's own contents stay. A
     * license of 0 counts as unset and leaves that field empty.
     */
    private void populateFields()
    {
        if(mConfig.getCenterName() != null)
            mBinding.etSettingsCentralSchoolName.getEditText( ).setText(mConfig.getCenterName());
        if(mConfig.getOwnerName() != null)
            mBinding.etSettingsCentralOwnerName.getEditText( ).setText(mConfig.getOwnerName());
        if(mConfig.getLicense() != 0)
            mBinding.etSettingsCentralLicense.getEditText( ).setText(String.valueOf(mConfig.getLicense()));
        if(mConfig.getAddress() != null)
            mBinding.etSettingsCentralAddress.getEditText( ).setText(mConfig.getAddress());
        if (mConfig.getTelephone() != null)
            mBinding.etSettingsCentralPhoneNum.getEditText( ).setText(mConfig.getTelephone());
        if (mConfig.getCellphone() != null)
            mBinding.etSettingsCentralCellNum.getEditText( ).setText(mConfig.getCellphone());
        if(mConfig.getEmail() != null)
            mBinding.etSettingsCentralEmail.getEditText( ).setText(mConfig.getEmail());
        if(mConfig.getWebsite() != null)
            mBinding.etSettingsCentralWebsite.getEditText( ).setText(mConfig.getWebsite());
        if(mConfig.getWorkDays() != null)
            mBinding.etSettingsCentralWorkDays.setText(mConfig.getWorkDays().toString( ));
        if(mConfig.getTax() != null)
            mBinding.etSettingsCentralTax.setText(mConfig.getTax().toString( ));
        if(mConfig.getDayStartTime() != null)
        {
            mBinding.etSettingsCentralDayStart.setText(Utils.TimeToDisplay(mConfig.getDayStartTime( )));
            mBinding.etSettingsCentralDayStart.setTag(mConfig.getDayStartTime( ));
        }
        if(mConfig.getDayEndTime( ) != null)
        {
            mBinding.etSettingsCentralDayEnd.setText(Utils.TimeToDisplay(mConfig.getDayEndTime( )));
            mBinding.etSettingsCentralDayEnd.setTag(mConfig.getDayEndTime( ));
        }
        if(mConfig.getScheduleInterval( ) != null)
            mBinding.etSettingsCentralLessonLength.setText(mConfig.getScheduleInterval().toString( ));
        if(mConfig.getLessonLength() != null)
            mBinding.etSettingsCentralTestLength.setText(mConfig.getLessonLength().toString( ));
        if(mConfig.getInternalTestLength() != null)
            mBinding.etSettingsCentralIInternalTestLength.setText(mConfig.getInternalTestLength().toString( ));
        else
            mBinding.etSettingsCentralIInternalTestLength.setText("20");
        if(mConfig.getDefPriceLesson() != null)
            mBinding.etSettingsCentralLessonPrice.setText(mConfig.getDefPriceLesson().toString( ));
        if(mConfig.getDefPriceInternalTest() != null)
            mBinding.etSettingsCentralInTestPrice.setText(mConfig.getDefPriceInternalTest().toString( ));
        if(mConfig.getDefPriceTest() != null)
            mBinding.etSettingsCentralTestPrice.setText(mConfig.getDefPriceTest().toString( ));
        if(mConfig.getMaxDebt() != null)
            mBinding.etSettingsCentralMaxDebt.setText(mConfig.getMaxDebt().toString( ));
        if(mConfig.getMaxFutureDebt() != null)
            mBinding.etSettingsCentralMaxFutureDebt.setText(mConfig.getMaxFutureDebt().toString( ));
        if(mConfig.getDefPriceRegistrationFee() != null)
            mBinding.etSettingsCentralDefRegFee.setText(mConfig.getDefPriceRegistrationFee().toString( ));
        if(mConfig.getTranzillaUsername() != null && !mConfig.getTranzillaUsername().isEmpty()) {
            mBinding.etSettingsTranzillaUsername.getEditText().setText(mConfig.getTranzillaUsername());
        }
        if(mConfig.getDealerType() != null) {
           // Passing false sets the text without filtering, so the dropdown list does not pop open
           // while the screen is filled.
           mBinding.dealerTypeDropdown.setText(mConfig.getDealerType(), false);
           mBinding.etSettingsCentralLicense.setHint(mConfig.getDealerType());
        }

        mBinding.etSettingsCentralAutoUpdateGoals.setChecked(mConfig.getAutoCompleteTeachingGoals());

        // A missing plan type is shown as INACTIVE.
        var planType = mConfig.getMessagingPlanType() == null
                ? MessagingPlanType.INACTIVE : mConfig.getMessagingPlanType();

        mBinding.MessagingPlanTypeDropdown.setText(messagingTypeToString(planType), false);

        // The logo loads asynchronously; on error only a debug line is logged and the image view
        // keeps its current content.
        mSubscriptions.add(mUsersService.getSchoolLogo().subscribe((bitmap, throwable) ->  {
            if(throwable != null)
            {
                Log.d("centralConfigScreen", "No logo available");
                return;
            }

            mBinding.ivLogo.setImageBitmap(bitmap);
        }));
    }

    /**
     * Maps by ordinal into messagingPlanTypes, so ordinal 2 shows items[2]; null maps to the first
     * entry.
     */
    private String messagingTypeToString(MessagingPlanType type)
    {
        var items =  getResources().getStringArray(R.array.messagingPlanTypes);

        if(type == null)
            return items[0];

        return items[type.ordinal()];
    }
    /**
     * Reverse of messagingTypeToString: the text's position in the array is used as an ordinal,
     * e.g. the text at index 1 gives values()[1]. The text must equal one array entry exactly.
     */
    private MessagingPlanType messagingTypeFromString(String value)
    {
        var items =  getResources().getStringArray(R.array.messagingPlanTypes);
        var index = Arrays.asList(items).indexOf(value);

        return MessagingPlanType.values()[index];
    }
    /**
     * Sends the user and the config as two requests merged into one stream. In onSuccess both are
     * written to the session cache under "user" and "centerConfig", then the screen closes and a
     * toast confirms. finish is called only from here, so the back-press save path leaves the
     * screen only after this callback runs.
     */
    public void SaveExecute()
    {
        mSubscriptions.add (Observable.merge(mUsersService.editUser(mUser).toObservable(), mUsersService.editConfig(mConfig).toObservable())
              .subscribeWith(new CallbackWrapper<Void>(this)
              {
                  @Override
                  protected void onSuccess(Void data)
                  {
                      // Update cache
                      UserSession.Companion.getInstance(getApplicationContext( )).getCache( ).putItem("centerConfig", mConfig);
                      UserSession.Companion.getInstance(getApplicationContext( )).getCache( ).putItem("user", mUser);

                      finish( );

                      DialogHelper.ShowToast(centralConfigScreen.this, R.string.settingsSaved);
                  }
              }));
    }

    /**
     * Handles the logo pick: it resolves the picked URI to a file path through the MediaStore DATA
     * column, decodes the file, shows the image at once and uploads it.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);

        if (data != null)
        {
            if ((reqCode == REQ_BROWSE_IMAGE))
            {
                Uri selectedImage = data.getData();

                if(selectedImage != null)
                {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // try-with-resources closes the cursor on every path, including the early
                    // return.
                    try (Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null))
                    {
                        if(cursor == null)
                            return;
                        
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = cursor.getString(columnIndex);

                        // decodeFile returns null when the file cannot be decoded, and then
                        // nothing is shown or uploaded.
                        Bitmap photo = BitmapFactory.decodeFile(filePath);

                        if(photo != null)
                        {
                            mBinding.ivLogo.setImageBitmap(photo);
                            
                            // The image is already on screen before the upload. A failed upload
                            // shows an error dialog with the exception message and leaves the new
                            // image in place.
                            mSubscriptions.add(mUsersService.createSchoolLogo(photo).subscribe((res, throwable) -> {
                                if(throwable != null)
                                {
                                    Log.e("centeralConfigScreen", "Failed to upload photo!");
                                    DialogHelper.ShowInfo(this, getString(R.string.logoErrorTitle), throwable.getMessage());
                                }
                            }));
                        }
                    }
                }
            }
        }
    }
}
