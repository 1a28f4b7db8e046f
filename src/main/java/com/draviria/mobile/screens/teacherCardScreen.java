/*
 * Activity with a form for creating a new teacher, or for editing one passed in the launching
 * intent, and sending the result to a REST service. onCreate builds the view set and client and
 * attaches listeners, then populateFields fills mCurrentTeacher and the form. saveTeacher copies
 * the form back into mCurrentTeacher, and SaveExecute creates or edits it depending on whether it
 * already has an id. On success the activity returns RESULT_OK and finishes. For an inactive
 * teacher the save item is removed and back leaves without the quit dialog.
 */
package com.draviria.mobile.screens;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.Entities.dto.SalaryType;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.view_sets.TeacherCardViewSet;
import com.github.dhaval2404.colorpicker.MaterialColorPickerDialog;
import com.github.dhaval2404.colorpicker.model.ColorShape;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Random;

public class teacherCardScreen extends AppCompatActivity {

    private TeacherCardViewSet mVS;

    private AdiTeachersRESTClient mTeachersService;

    /**
     * Holds pending save requests so onDestroy can dispose them all at once.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();

    /**
     * Set once in populateFields, either from the intent or as a new active DTO, and then edited
     * in place by saveTeacher.
     */
    private TeacherDTO mCurrentTeacher;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_card);
        ActionBarHelper.setupActionBar(this);

        mVS = new TeacherCardViewSet(this);
        mTeachersService = new AdiTeachersRESTClient(this);

        // Listeners are attached before the fields are filled; populateFields also shows
        // llSalaryHolder itself when it checks cbSalaried.
        setListenersAndAdapters();

        populateFields();
    }

    @Override
    protected void onDestroy(){
        // Disposing stops a pending save from delivering onData, so finish and the toast don't run
        // on a destroyed activity.
        mSubscriptions.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onBackPressed(){
        // An inactive teacher cannot be saved from here, so back simply closes the screen.
        if (mCurrentTeacher != null && !mCurrentTeacher.isActive()){
            super.onBackPressed();
            return;
        }
        // Accepting the dialog runs saveTeacher, which leaves the screen only after mandatory
        // fields pass and the server call succeeds.
        DialogHelper.ShowQuitQuestion(this, new DialogHelper.OnQuitAccepted() {
            @Override
            public void onQuit() {
                saveTeacher();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.teacher_card_menu, menu);

        // populateFields calls invalidateOptionsMenu, so this check runs again once the loaded
        // teacher is known.
        if (mCurrentTeacher != null && !mCurrentTeacher.isActive()){
            menu.removeItem(R.id.save_teacher);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.teacher_card_back:
                onBackPressed();
                return true;
            case R.id.save_teacher:
                saveTeacher();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void saveTeacher(){

        // When mandatory views fail the check, nothing is written and the screen stays open.
        if(mVS.checkMandatoryViews()){

            mCurrentTeacher.setTeacherName(mVS.etName.getText().toString());
            mCurrentTeacher.setDisplayId(ParseHelper.ParseInt(mVS.etId.getText().toString()));
            // An empty phone or license field leaves the DTO's earlier value in place, so clearing
            // a field does not erase a stored value.
            if (mVS.etPhone.getText().length() != 0) mCurrentTeacher.setPhoneNum(mVS.etPhone.getText().toString());
            if (mVS.etLicense.getText().length() != 0) mCurrentTeacher.setLicenseId(ParseHelper.ParseInt(mVS.etLicense.getText().toString()));
            // The tag always holds the color as an Integer, set either by populateFields or by the
            // color picker.
            mCurrentTeacher.setColor((Integer) mVS.tvColor.getTag());

            if (mVS.cbSalaried.isChecked()){
                mCurrentTeacher.setLessonProfit(ParseHelper.safeParseFloat(mVS.etLessonProfit.getText().toString()));
                mCurrentTeacher.setInternalTestProfit(ParseHelper.safeParseFloat(mVS.etInTestProfit.getText().toString()));
                mCurrentTeacher.setTestProfit(ParseHelper.safeParseFloat(mVS.etTestProfit.getText().toString()));
                // typeNames lists Fixed, Percent and Hourly at positions 0 to 2, and the spinner
                // listener compares positions to ordinals, so the enum's declaration order must
                // match that list.
                mCurrentTeacher.setSalaryType(SalaryType.values()[mVS.spSalaryType.getSelectedItemPosition()]);
            }else{
                // An unsalaried teacher gets zero for all three profits, but the salary type is
                // left as it was.
                mCurrentTeacher.setLessonProfit(0.0F);
                mCurrentTeacher.setInternalTestProfit(0.0F);
                mCurrentTeacher.setTestProfit(0.0F);
            }

            // The checkbox state is passed to the service as well, since the DTO has no salaried
            // field that is set here.
            SaveExecute(mVS.cbSalaried.isChecked());
        }
    }

    private void setListenersAndAdapters(){
        mVS.cbSalaried.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mVS.llSalaryHolder.setVisibility(View.VISIBLE);
                } else {
                    mVS.llSalaryHolder.setVisibility(View.GONE);
                }
            }
        });

        // Order matters: positions are read back as SalaryType ordinals in the listener below and
        // in saveTeacher.
        String[] typeNames = new String[3];
        typeNames[0] = getString(R.string.teachersCardFixed);
        typeNames[1] = getString(R.string.teachersCardPercent);
        typeNames[2] = getString(R.string.teachersCardHourly);


        Utils.setSpinnerAdapter(mVS.spSalaryType, typeNames, new Utils.OnViewItemClickListener<String>() {
            @Override
            public void onClick(View view, int position, String obj) {
                // setText replaces the whole title, so switching types repeatedly does not pile up
                // suffixes the way append would.
                if (SalaryType.FIXED.ordinal() == position) {
                    mVS.tvLessonProfitTitle.setText(getString(R.string.teachersCardLesson) + " " + getString(R.string.teachersCardFixedAddition));
                    mVS.tvInTestProfitTitle.setText(getString(R.string.teachersCardInTest) + " " + getString(R.string.teachersCardFixedAddition));
                    mVS.tvTestProfitTitle.setText(getString(R.string.teachersCardTest) + " " + getString(R.string.teachersCardFixedAddition));
                } else if (SalaryType.PERCENT.ordinal() == position) {
                    mVS.tvLessonProfitTitle.setText(getString(R.string.teachersCardLesson) + " " + getString(R.string.teachersCardPercentAddition));
                    mVS.tvInTestProfitTitle.setText(getString(R.string.teachersCardInTest) + " " + getString(R.string.teachersCardPercentAddition));
                    mVS.tvTestProfitTitle.setText(getString(R.string.teachersCardTest) + " " + getString(R.string.teachersCardPercentAddition));
                } else if (SalaryType.HOURLY.ordinal() == position) {
                    mVS.tvLessonProfitTitle.setText(getString(R.string.teachersCardLesson) + " " + getString(R.string.teachersCardHourlyAddition));
                    mVS.tvInTestProfitTitle.setText(getString(R.string.teachersCardInTest) + " " + getString(R.string.teachersCardHourlyAddition));
                    mVS.tvTestProfitTitle.setText(getString(R.string.teachersCardTest) + " " + getString(R.string.teachersCardHourlyAddition));
                }
            }
        });

        mVS.tvColor.setOnClickListener((view) -> {

            // With no stored color yet, 0 is used as the picker's default.
            int defaultColor = view.getTag() == null ? 0 : (int) view.getTag();

            new MaterialColorPickerDialog
                    .Builder(teacherCardScreen.this)
                    .setTitle(getString(R.string.choose_color))
                    .setColorShape(ColorShape.SQAURE)
                    .setDefaultColor(defaultColor)
                    .setColors(getResources().getStringArray(R.array.colors))
                    .setColorListener((colorInt, colorHex) -> {

                        // Handle Color Selection
                        view.setBackgroundColor(colorInt);
                        // Storing the chosen int in the tag is what saveTeacher reads back as the
                        // teacher's color.
                        view.setTag(colorInt);
                    })
                    .show();
        });
    }

    private void populateFields(){

        Bundle bundle = getIntent().getExtras();

        // An intent carrying a serialized TeacherDTO under "teacher" means edit mode; without it a
        // new teacher is built.
        if (bundle != null && bundle.containsKey("teacher")){
            mCurrentTeacher = (TeacherDTO) bundle.getSerializable("teacher");

            // In edit mode the display id must be present, since toString is called on it
            // directly.
            mVS.etId.setText(mCurrentTeacher.getDisplayId().toString());
            mVS.etName.setText(mCurrentTeacher.getTeacherName());

            if(mCurrentTeacher.getLicenseId() != null){
                mVS.etLicense.setText(mCurrentTeacher.getLicenseId().toString());
            }
            if(mCurrentTeacher.getPhoneNum() != null){
                mVS.etPhone.setText(mCurrentTeacher.getPhoneNum());
            }
            if(mCurrentTeacher.getColor() != null){
                // The mask keeps only the RGB bits, so the shown color is opaque; for example
                // 0x80FF0000 becomes "#FF0000" and is parsed to 0xFFFF0000. The tag still keeps
                // the unmasked value.
                String hexColor = String.format("#%06X", (0xFFFFFF & mCurrentTeacher.getColor()));
                mVS.tvColor.setBackgroundColor(Color.parseColor(hexColor));
                mVS.tvColor.setTag(mCurrentTeacher.getColor());
            }

            // The salary type chooses both the suffix appended to the layout's titles and the
            // spinner position, so labels and selection start out consistent.
            switch (mCurrentTeacher.getSalaryType()){
                case FIXED:
                    mVS.tvLessonProfitTitle.append(" " + getString(R.string.teachersCardFixedAddition));
                    mVS.tvInTestProfitTitle.append(" " + getString(R.string.teachersCardFixedAddition));
                    mVS.tvTestProfitTitle.append(" " + getString(R.string.teachersCardFixedAddition));
                    mVS.spSalaryType.setSelection(SalaryType.FIXED.ordinal());
                    break;
                case PERCENT:
                    mVS.tvLessonProfitTitle.append(" " + getString(R.string.teachersCardPercentAddition));
                    mVS.tvInTestProfitTitle.append(" " + getString(R.string.teachersCardPercentAddition));
                    mVS.tvTestProfitTitle.append(" " + getString(R.string.teachersCardPercentAddition));
                    mVS.spSalaryType.setSelection(SalaryType.PERCENT.ordinal());
                    break;
                case HOURLY:
                    mVS.tvLessonProfitTitle.append(" " + getString(R.string.teachersCardHourlyAddition));
                    mVS.tvInTestProfitTitle.append(" " + getString(R.string.teachersCardHourlyAddition));
                    mVS.tvTestProfitTitle.append(" " + getString(R.string.teachersCardHourlyAddition));
                    mVS.spSalaryType.setSelection(SalaryType.HOURLY.ordinal());
                    break;
            }

            // A supplier id is what marks an existing teacher as salaried when the form opens.
            if (mCurrentTeacher.getSupplierId() != null){
                mVS.cbSalaried.setChecked(true);
                mVS.llSalaryHolder.setVisibility(View.VISIBLE);
            }
        }else{
            // Name and id are only registered as mandatory views for a new teacher.
            mCurrentTeacher = new TeacherDTO();
            mCurrentTeacher.setActive(true);
            mVS.setMandatoryView(mVS.etName);
            mVS.setMandatoryView(mVS.etId);

            // Any int can be drawn here, alpha bits included, and it is stored unmasked, unlike
            // the edit path above.
            int randomColor = new Random().nextInt();

            mVS.tvColor.setBackgroundColor(randomColor);
            mVS.tvColor.setTag(randomColor);
            // The titles of a new teacher get the Fixed suffix, matching Fixed at spinner position
            // 0.
            mVS.tvLessonProfitTitle.append(" " + getString(R.string.teachersCardFixedAddition));
            mVS.tvInTestProfitTitle.append(" " + getString(R.string.teachersCardFixedAddition));
            mVS.tvTestProfitTitle.append(" " + getString(R.string.teachersCardFixedAddition));
        }
        // Rebuilds the menu now that mCurrentTeacher is known, so the save item is dropped for an
        // inactive teacher.
        invalidateOptionsMenu();

        // Profits are filled in both branches; for a new teacher they come from whatever the fresh
        // DTO returns.
        mVS.etLessonProfit.setText(String.valueOf(mCurrentTeacher.getLessonProfit()));
        mVS.etInTestProfit.setText(String.valueOf(mCurrentTeacher.getInternalTestProfit()));
        mVS.etTestProfit.setText(String.valueOf(mCurrentTeacher.getTestProfit()));
    }

    public void SaveExecute(Boolean salaried){

        // onData runs only on a successful call; setResult comes before finish so the caller
        // receives RESULT_OK.
        SingleCallbackWrapper callback = new SingleCallbackWrapper<Void>(this){
            @Override
            protected void onData(Void response){
                setResult(Activity.RESULT_OK);
                finish();
                DialogHelper.ShowToast(teacherCardScreen.this, R.string.teachersCardTeacherSaved);
            }
        };

        // A null id means the teacher has not been stored yet, so it is created; otherwise the
        // existing record is edited.
        if(mCurrentTeacher.getId() == null){         // Add.

            mSubscriptions.add(mTeachersService.createTeacher(mCurrentTeacher, salaried)
                .subscribeWith(callback));
        }
        else {                                    // Update.
            mSubscriptions.add(mTeachersService.editTeacher(mCurrentTeacher, salaried)
                    .subscribeWith(callback));
        }
    }
}
