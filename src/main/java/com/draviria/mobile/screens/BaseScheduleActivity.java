/*
 * Base agenda screen built on WeekView. After a login check it sets itself as the listener for
 * clicks and long presses and gives the view a PeriodLoader that calls back for each period's
 * events. The options menu switches between day, three-day and week layouts. setWeekViewType is
 * where the type is set, together with the header date format and sizes, and it saves the type to
 * the "Settings" preferences. The saved instance state keeps the type and the last visible day so
 * a recreated screen returns to the same place.
 */
package com.draviria.mobile.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.AgendaHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.OnDateTimeSelected;
import com.draviria.mobile.session.UserSession;
import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.PeriodLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class BaseScheduleActivity extends AppCompatActivity implements
    WeekView.EventClickListener, PeriodLoader.PeriodChangeListener, WeekView.EventLongPressListener, 
    WeekView.EmptyViewLongPressListener, WeekView.EmptyViewClickListener{

    /**
     * These codes are also the values stored in the preferences and in the saved state.
     */
    protected static final int TYPE_DAY_VIEW = 1;
    protected static final int TYPE_THREE_DAY_VIEW = 2;
    protected static final int TYPE_WEEK_VIEW = 3;
    private WeekView mWeekView;
    /**
     * Starts at -1 so the first setWeekViewType call always applies, since that method skips a
     * type equal to the current one.
     */
    protected int mWeekViewType = -1;
    
    /**
     * Used only for the empty-slot popup text, e.g. "M, 14:30" for a Monday in an English locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("EEEEE, HH:mm"); //EEEEE is the single-letter day name

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSession session =  UserSession.Companion.getInstance(this);
        // When the login check fails the activity finishes before the layout is set, so nothing
        // below runs.
        if(!session.checkLogin(this)){
        	finish(); //not logged in
        	return;
        }

        setContentView(R.layout.agenda);

        // Get a reference for the week view in the layout.
        mWeekView = (WeekView) findViewById(R.id.weekView);
        
        mWeekView.setOnEventClickListener(this); // Set an action when any event is clicked.
        mWeekView.setWeekViewLoader(new PeriodLoader(this)); // Loads the events of each period shown in the week view.
        mWeekView.setEventLongPressListener(this); // Set long press listener for events.
        mWeekView.setEmptyViewLongPressListener(this);
        mWeekView.setEmptyViewClickListener(this);
        
        mWeekView.setHourSeparatorColor(Color.LTGRAY);
        
        registerForContextMenu(mWeekView);

        // On recreation the type comes from the bundle rather than the preferences. The framework
        // also calls onRestoreInstanceState itself after onStart; on that second call
        // setWeekViewType returns early because the type has not changed.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }else{
        	SharedPreferences sp = getSharedPreferences("Settings",Context.MODE_PRIVATE);
        	// With no stored preference the three-day view is used.
        	setWeekViewType(sp.getInt("weekViewType", TYPE_THREE_DAY_VIEW));
        }
        
        ActionBarHelper.setupActionBar(this, R.string.agendaTitle);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	setWeekViewType(savedInstanceState.getInt("weekViewType", TYPE_THREE_DAY_VIEW));
        
        // 0 stands for "no visible day was saved", which matches what onSaveInstanceState writes
        // when the view has none.
        Long day = savedInstanceState.getLong("visible_day", 0l);
        if (day > 0 ) {
        	Calendar visibleDay = Calendar.getInstance();
        	visibleDay.setTimeInMillis(day);
        	// Steps back from the saved last visible day to the first visible day, e.g. a
        	// last day of the 10th in the 3-day view gives the 8th.
        	visibleDay.add(Calendar.DATE, -(mWeekView.getNumberOfVisibleDays() - 1));
        	
        	mWeekView.goToDate(visibleDay);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	outState.putInt("weekViewType", mWeekViewType);
    	// Stores the last visible day, or 0 when there is none.
    	outState.putLong("visible_day", mWeekView.getLastVisibleDay() != null ? mWeekView.getLastVisibleDay().getTimeInMillis() : 0);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.agenda_menu, menu);
        
        MenuItem actionViewItem = null;
        // Checks the menu entry for the current type; with -1 no entry is checked.
        switch (mWeekViewType) {
			case TYPE_DAY_VIEW:
				actionViewItem = menu.findItem(R.id.action_day_view);
				break;
			case TYPE_THREE_DAY_VIEW:
				actionViewItem = menu.findItem(R.id.action_three_day_view);
				break;
			case TYPE_WEEK_VIEW:
				actionViewItem = menu.findItem(R.id.action_week_view);
				break;
        }
        if (actionViewItem != null)
        	actionViewItem.setChecked(true);
        
        return true;
    }
    
    private void setWeekViewType(int type) {
    	if (type == mWeekViewType)
    		return;
    	
        // The day view gets the longer day names; the three-day and week views get single-letter
        // names.
        setupDateTimeInterpreter(type != TYPE_DAY_VIEW);
    	switch(type){
	    	case TYPE_DAY_VIEW:
	    		mWeekViewType = TYPE_DAY_VIEW;
	    		mWeekView.setNumberOfVisibleDays(1);
	
	            // Lets change some dimensions to best fit the view.
	    		mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
	            mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
	            mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
	            break;
	            
	    	case TYPE_THREE_DAY_VIEW:
	    		mWeekViewType = TYPE_THREE_DAY_VIEW;
	    		mWeekView.setNumberOfVisibleDays(3);

	            // Lets change some dimensions to best fit the view.
	            mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
	            mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
	            mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
	            break;
            
	    	case TYPE_WEEK_VIEW:
	    		mWeekViewType = TYPE_WEEK_VIEW;
	    		// Uses getNumWorkDays, which is 7 unless a subclass overrides it.
	    		mWeekView.setNumberOfVisibleDays(getNumWorkDays());

	            // Lets change some dimensions to best fit the view.
	            mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
	            mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	            mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	            break;
        }
        
        //Save our latest mWeekViewType
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt("weekViewType", mWeekViewType);
        // commit writes synchronously, so the stored type is up to date before the method returns.
        e.commit();
    }
    
    /**
     * Jumps to the day first and then scrolls to the hour within it.
     */
    protected void goToDate(Calendar targetDate) {
    	mWeekView.goToDate(targetDate);
    	mWeekView.goToTime(targetDate);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        
        int id = item.getItemId();
        
		// Runs for every item, including cancel and today, and keeps the day names matching the
		// current view type. setWeekViewType() sets the interpreter again only when the type
		// actually changes.
		setupDateTimeInterpreter(mWeekViewType != TYPE_DAY_VIEW);
		
        switch (id) {
        case R.id.action_cancel:
        	finish();
        	return true;
        	
        case R.id.action_today:
        	mWeekView.goToToday();
        	return true;
        	
        case R.id.action_go_to_date:
        	// The picker opens on the current date, not on the day being shown, and only the
        	// chosen date is applied.
        	DialogHelper.ShowDatePicker(this, new OnDateTimeSelected() {	
    		@Override
    		public void onDate(Calendar cal) {
    			mWeekView.goToDate(cal);
    		}
    		}, Calendar.getInstance().getTime());

        	return true;

        case R.id.action_date:
        	// Returns true through the end of the method without acting.
        	break;

        // Breaks out to the final return true, so it ends the same way as the other view types.
        case R.id.action_day_view:
        	  item.setChecked(true);
        	  setWeekViewType(TYPE_DAY_VIEW);
        	  break;
          case R.id.action_three_day_view:
        	  item.setChecked(true);
        	  setWeekViewType(TYPE_THREE_DAY_VIEW);
        	  return true;
          case R.id.action_week_view:
        	  item.setChecked(true);
        	  setWeekViewType(TYPE_WEEK_VIEW);
        	  return true;
          default:
        	  // Unknown ids return false so the item can be handled elsewhere.
        	  return false;
        }
        
        return true;
    }

    private void setupDateTimeInterpreter(final boolean shortDate){
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {

        	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        	private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("EEEEE", Locale.getDefault());
        	private final SimpleDateFormat longDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        	// The day name is upper-cased and this date is appended. For example, Monday 5 March
        	// gives "M 5/3" with short names or "MON 5/3" with long names in an English locale.
        	private final SimpleDateFormat dateFormat = new SimpleDateFormat(" d/M", Locale.getDefault());

        	@Override
            public String interpretDate(Calendar date) {
        		SimpleDateFormat format = (shortDate)? shortDateFormat : longDateFormat;  
        		String currDay = format.format(date.getTime()).toUpperCase();
        		currDay += dateFormat.format(date.getTime());
        		return currDay;
            }

            @Override
            public String interpretTime(Calendar time) {
                
                return timeFormat.format(time.getTime());
            }
        });
    }

    protected String getEventTitle(Calendar time) {
        // For example, 09:05 on 14 March gives "Event of 09:05 3/14", because the month is shifted
        // by one from Calendar's zero-based value.
        return String.format("Event of %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.MONTH)+1, time.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Toast.makeText(this, "Clicked " + event.getName(), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
    }
    
    @Override
    public void onEmptyViewClicked(Calendar date) {
    	// Both a click and a long press on an empty slot open the same popup with the slot's day
    	// and time.
    	AgendaHelper.showEmptySlotPopup(this, sdf.format(date.getTime()));
    }
    
    @Override
    public void onEmptyViewLongPress(Calendar date) {
    	AgendaHelper.showEmptySlotPopup(this, sdf.format(date.getTime()));
    }
    
    protected WeekView getWeekView() {
    	return mWeekView;
    }
    
    protected int getNumWorkDays() {
    	// Subclasses can override this to show fewer days in the week view.
    	return 7;
    }
}
