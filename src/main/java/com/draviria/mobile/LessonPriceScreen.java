/*
 * Lets the user enter a new lesson price and choose which lessons it applies to, then returns both
 * to the calling activity as a result. Setup fills the form from the launching intent's extras and
 * wires the radio buttons, two date fields and the buttons. OK checks the price and asks for
 * confirmation, and only a positive answer runs saveLessonPrice. The date range sent back depends
 * on which radio button is checked, read through getFrom and getTo.
 */
package com.draviria.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.OnDateTimeSelected;
import com.draviria.mobile.helpers.Utils;

import java.util.Calendar;
import java.util.Date;

public class LessonPriceScreen extends FragmentActivity{
	private Integer mStudentId;
	/**
	 * Filled from the intent's oldPrice extra; Bundle.getInt yields 0 when that extra is absent,
	 * so the price field then starts at 0.
	 */
	private Integer mOldPrice;
	private DialogInterface.OnClickListener mConfirm;
	private DialogInterface.OnClickListener mEmptyListener;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_price_update);
		allignText();
       	setListenersAndAdapters();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	private void allignText(){
		// Compares the exact release string, so only devices reporting 2.3.3 get tv1
		// right-aligned, while 2.3.4 and later keep the layout's gravity.
		if(Build.VERSION.RELEASE.equals("2.3.3")){
			((TextView)findViewById(R.id.tv1)).setGravity(Gravity.RIGHT);
		}
	}
	
	private void setListenersAndAdapters() {
		// Assumes the launching intent carries extras, since getExtras() returns null on an intent
		// without any.
		mStudentId = getIntent().getExtras().getInt("studentId");
		mOldPrice = getIntent().getExtras().getInt("oldPrice");
		
		setTitle(getString(R.string.studentRegistryChangeLessonPrice));
		
		//Set the radio button listeners
		((RadioButton)findViewById(R.id.rbDate)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.playSoundEffect(SoundEffectConstants.CLICK);
				// The date fields are visible only while the date-range option is checked, and
				// getFrom and getTo read them only in that case too.
				if(isChecked == true){
					((LinearLayout)findViewById(R.id.llDateHolder)).setVisibility(LinearLayout.VISIBLE);
				}else{
					((LinearLayout)findViewById(R.id.llDateHolder)).setVisibility(LinearLayout.GONE);
				}
			}
		});
		((RadioButton)findViewById(R.id.rbNoLessons)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.playSoundEffect(SoundEffectConstants.CLICK);
			}
		});
		((RadioButton)findViewById(R.id.rbFutureLessons)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.playSoundEffect(SoundEffectConstants.CLICK);
			}
		});
		
		//Set the dates
		View.OnClickListener dateClickListener = new View.OnClickListener(){
			@Override
			public void onClick(final View view) {
				// Each date field keeps its value as a Date in its tag. The picker opens at that
				// value, and the callback rewrites both text and tag, so getFrom and getTo return
				// the tag, not the text.
				Date date = (Date)view.getTag();
				DialogHelper.ShowDatePicker(LessonPriceScreen.this,new OnDateTimeSelected(){
					@Override
					public void onDate(Calendar date){
						((TextView)view).setText(Utils.DateToDisplay(date.getTime()));
						view.setTag(date.getTime()); 
					}
				}, date);
			}
		};
		((EditText)findViewById(R.id.etDateTo)).setOnClickListener(dateClickListener);
		((EditText)findViewById(R.id.etDateTo)).setText(Utils.DateToDisplay(new Date()));
		((EditText)findViewById(R.id.etDateTo)).setTag(new Date());
		((EditText)findViewById(R.id.etDateFrom)).setOnClickListener(dateClickListener);
		((EditText)findViewById(R.id.etDateFrom)).setText(Utils.DateToDisplay(new Date()));
		((EditText)findViewById(R.id.etDateFrom)).setTag(new Date());
		
		//Set the buttons listener
		((Button)findViewById(R.id.btCancel)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View view) {
				view.playSoundEffect(SoundEffectConstants.CLICK);
				onBackPressed();
			}
		});
		
		mConfirm = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button saves; any other answer saves nothing.
                switch (which){
	                case DialogInterface.BUTTON_POSITIVE:
	                	saveLessonPrice();
	                     break;
	             }
            }
        };

        mEmptyListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){}
        };
		
		((Button)findViewById(R.id.btOK)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View view) {
				view.playSoundEffect(SoundEffectConstants.CLICK);
				// A price is required before the confirmation question is shown.
				if (checkMandatoryFields()){
					DialogHelper.ShowQuestion(LessonPriceScreen.this, mConfirm, getString(R.string.studentRegistryChangeLessonPrice), getString(R.string.studentRegistryChangePriceMessage));
				}
			}
		});
		((EditText)findViewById(R.id.etNewPrice)).setText(mOldPrice.toString());
	}
	
	private boolean checkMandatoryFields(){
		// Only emptiness is tested, so any non-empty text, whitespace included, passes and is sent
		// on as a string.
		if (((EditText)findViewById(R.id.etNewPrice)).getText().length() == 0 ){
			DialogHelper.ShowInfo(this,mEmptyListener ,
				 getString(R.string.generalMandatoryTitle),
				 getString(R.string.loginMandatoryMessage));
			return false;
		}
		
		return true;
	}
	
	
	private void saveLessonPrice(){
		// The result carries newPrice as the raw field text and start and end as epoch
		// milliseconds; one radio button must be checked here, because the results of getFrom and
		// getTo are dereferenced directly.
		Intent i = new Intent();
		
		//Set data to insert
		i.putExtra("newPrice", ((EditText)findViewById(R.id.etNewPrice)).getText().toString());
		i.putExtra("start", getFrom().getTime());
		i.putExtra("end", getTo().getTime());
		
		//finish
		setResult(RESULT_OK,i);
        // finish() only schedules closing the activity, so the toast below still runs.
        finish();
        
        DialogHelper.ShowToast(this, R.string.studentRegistryDontForget);
	}
	
	private Date getFrom(){
		// Radio buttons are tested in a fixed order: with no lessons the range starts at the
		// epoch, Date(0), which is 1 January 1970 UTC, and with future lessons it starts now.
		if(((RadioButton)findViewById(R.id.rbNoLessons)).isChecked()){
			return new Date(0);//Important date
		}else if(((RadioButton)findViewById(R.id.rbFutureLessons)).isChecked()){
			return new Date();
		}else if(((RadioButton)findViewById(R.id.rbDate)).isChecked()){
			return (Date)findViewById(R.id.etDateFrom).getTag();
		}else{
			return null;
		}
	}
	
	private Date getTo(){
		if(((RadioButton)findViewById(R.id.rbNoLessons)).isChecked()){
			return new Date(0);//Important date
		}else if(((RadioButton)findViewById(R.id.rbFutureLessons)).isChecked()){
			// The deprecated constructor adds 1900 to the year and counts months from 0, so this
			// is 1 February 3000 at local midnight, leaving the future-lessons range open far
			// ahead.
			return new Date(1100,1,1);//Important date
		}else if(((RadioButton)findViewById(R.id.rbDate)).isChecked()){
			return (Date)findViewById(R.id.etDateTo).getTag();
		}else{
			return null;
		}
	}
}
