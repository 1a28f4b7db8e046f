/*
 * Shows one teacher's lessons for one week as a grid, with one column per work day and one row per
 * schedule interval between the center's day start and end times. onCreate reads the config and
 * user, adds time labels down the side and creates one empty Rectangle per day. After the first
 * layout it sizes and adds those columns with day headers, then loads cars, the wait list and
 * teachers; lessons are requested once teachers exist, split per day by getList and painted by
 * each Rectangle. Taps and long presses turn the last touch Y into a time of day, swipes move a
 * week, and context actions go through AgendaMenuListener.
 */
package com.draviria.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.OnDateTimeSelected;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.helpers.onFlingAdapter;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.screens.ResourceTableActivity;
import com.draviria.mobile.session.UserSession;
import com.draviria.mobile.voice.VoiceActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class availabilityWeeklyScreen extends AppCompatActivity {

	/**
	 * Pixel thickness of the line between rows: 1.33 dp rounded, so 4 px at density 3. It is added
	 * to each row height when turning Y into time or time into Y, and it is the number of pixel
	 * lines per grid line in onDraw.
	 */
	private int devider;
	
	private Context mCtx;
    private CenterConfigDTO mConfig;

	/**
	 * One Rectangle per work day, where index i is i days after mCurrentDate; created in
	 * initTable, sized in drawTable and refilled by refreshTable.
	 */
	private Rectangle[] mColumns;
	
	private AdiLessonsRESTClient mLessonsClient;
    private AdiTeachersRESTClient mTeachersService;
    /**
     * Lessons of the shown week for the selected teacher, replaced on every successful load; null
     * until the first load, which isLesson and getRoundTime check.
     */
    private List<LessonDTO> mLessonsList;
    /**
     * Null until loaded; only used to tell the empty-slot context menu whether any wait-list
     * student exists.
     */
    private List<StudentDTO> mWaitList;
    private List<TeacherDTO> mTeachersList;
    private AdiCarsRESTClient mCarsClient;
	/**
	 * Starts empty so onDraw can look up car colors before the cars request returns.
	 */
	private List<CarDTO> mCarsList = new ArrayList<>();
	private UserDTO mUser;
	/**
	 * Position in mTeachersList and in the spinner, not a teacher id; saved and restored across
	 * recreation.
	 */
	private int mCurrentTeacher = 0;
	
	/**
	 * Used as the height in dp of each interval row and time label.
	 */
	private final int LESSON_WIDTH = 40; //dips
	private View.OnClickListener mColumnClick;
	private onFlingAdapter mFlingAdapter;
	/**
	 * Y coordinate of the latest touch, stored by onPreGesture and read by getTime and
	 * getRoundTime.
	 */
	private int last_y = 0;
	
	/**
	 * Set by a column tap or a long press and read back in onContextItemSelected.
	 */
	private LessonDTO mContextLesson;
	private Date mContextDate;
	
	/**
	 * First day of the shown week at midnight; date picking, swipes and today all keep it on the
	 * week's Sunday.
	 */
	private Calendar mCurrentDate;

    private AgendaMenuListener mLessonContextListener;

    /**
     * Each request is added here, so clearing it in onDestroy stops callbacks after the activity
     * ends.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    // <editor-fold defaultstate="collapsed" desc="Life Cycle Methods">
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.availability_weekly);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView)findViewById(R.id.toolbar_title)).setText(R.string.availabilityTitle);
        mLessonsClient = new AdiLessonsRESTClient(this);
        mCarsClient = new AdiCarsRESTClient(this);
        mCtx = this;
        mStudentsClient = new AdiStudentsRESTClient(this);
        mTeachersService = new AdiTeachersRESTClient(this);

        // Menu actions that change lessons call refreshData, which reloads the current week.
        mLessonContextListener = new AgendaMenuListener(this) {
            @Override
            protected void refreshData() {
                getLessonsList();
            }
        };

        // When checkLogin returns false, onCreate stops here, so no table is built and nothing is
        // requested.
        if(!UserSession.Companion.getInstance(this).checkLogin(this)) return;

        // Must run first: it loads mConfig, mUser and mCurrentDate, which writeTime, initTable,
        // drawTable and the spinner all read.
        setListenersAndAdapters();
        writeTime();
        initTable();
        drawTable();
        // Cars, teachers and the wait list load independently; lessons wait for teachers because
        // the lesson query needs a teacher id.
        getCarsList();
        getTeachersAndLessonsList();
        getWaitList();
        devider = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.33f, getResources().getDisplayMetrics()));
    }

    private AdiStudentsRESTClient mStudentsClient;

    private void getWaitList() {
        mSubscriptions.add(mStudentsClient.getWaitListStudents().subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
            @Override
            protected void onSuccess(List<StudentDTO> data) {
                mWaitList = data;
            }
        }));
    }

    private void getCarsList() {
		mSubscriptions.add(mCarsClient.getCars(true).subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
			@Override
			protected void onSuccess(List<CarDTO> data) {
				mCarsList = new ArrayList<>(data);
			}
		}));
	}

	private void initTable() {
        // Columns start with empty lists; refreshTable replaces them once lessons arrive.
        mColumns = new Rectangle[mConfig.getWorkDays()];
        for(int i = 0; i < mConfig.getWorkDays(); i++)
        {
            mColumns[i] = new Rectangle(mCtx, new ArrayList<LessonDTO>());
        }
    }

    private void getTeachersAndLessonsList()
    {
        mSubscriptions.add(mTeachersService.getTeachers(true).subscribeWith(new CallbackWrapper<List<TeacherDTO>>(this) {
            @Override
            protected void onSuccess(List<TeacherDTO> data) {
                mTeachersList = data;
                setupTeachersSpinner(mTeachersList);
                getLessonsList();
            }
        }));
    }

    /**
     * Linear search by id; returns null when no teacher matches, and indexOf(null) then gives -1.
     */
    private TeacherDTO findTeacher(Integer teacherId) {
        for(TeacherDTO teacher : mTeachersList)
            if(teacher.getId() != null && teacher.getId().equals(teacherId))
                return teacher;
        return null;
    }

	private void setupTeachersSpinner(List<TeacherDTO> teachers) {
		ArrayAdapter<TeacherDTO> dataAdapter = new ArrayAdapter<>(this, R.layout.transparent_spinner, teachers);
		dataAdapter.setDropDownViewResource(R.layout.spinner);
		((Spinner)findViewById(R.id.spAvailabilityTeacher)).setAdapter(dataAdapter);
		// A user linked to a teacher gets that teacher selected, overriding any restored
		// mCurrentTeacher; otherwise the current index is kept. Setting mCurrentTeacher before
		// setSelection lets the spinner listener see an unchanged position and skip a second
		// lesson load.
		if(mUser.getTeacherId() != null) {
			int position = teachers.indexOf(findTeacher(mUser.getTeacherId()));
			if(position != -1)
				mCurrentTeacher = position;
		}
		((Spinner)findViewById(R.id.spAvailabilityTeacher)).setSelection(mCurrentTeacher);
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("currentTeacher", mCurrentTeacher);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the first teacher when the key is absent.
        mCurrentTeacher = savedInstanceState.getInt("currentTeacher", 0);
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.clear();
        super.onDestroy();
    }
    /**
     * Adds one label per interval from day start to end inclusive, each followed by a divider.
     * Example: 08:00 to 10:00 every 30 minutes gives 5 labels and 5 dividers, the last divider is
     * removed, leaving 9 children.
     */
    private void writeTime()
    {
    	// Without both times no labels are added, and onDraw then draws no grid lines.
    	if(mConfig.getDayStartTime()==null||mConfig.getDayEndTime()==null) return;
    	Calendar cal = Calendar.getInstance();
    	// Both values start from Date(0) in local time, so the loop compares only hour and minute.
    	cal.setTime(new Date(0));
    	cal.set(Calendar.HOUR_OF_DAY, mConfig.getDayStartTime().getHours());
    	cal.set(Calendar.MINUTE, mConfig.getDayStartTime().getMinutes());
    	
    	Date end = new Date(0);
    	end.setHours(mConfig.getDayEndTime().getHours());
    	end.setMinutes(mConfig.getDayEndTime().getMinutes());
    	
    	ImageView v = null;
    	while(!cal.getTime().after(end))
    	{
    		TextView t = new TextView(this);
        	t.setText(Utils.TimeToDisplay(cal.getTime()));
        	t.setTextColor(getResources().getColor(R.color.colorGeneralBlack));
        	t.setSingleLine(true);
            // Label height equals the Rectangle row height, so labels line up with the grid.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()));
            ll.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0);
            t.setLayoutParams(ll);
            ((LinearLayout)findViewById(R.id.llTimeHolder)).addView(t);
            v = new ImageView(this);
            v.setBackgroundResource(R.drawable.devider);
            ((LinearLayout)findViewById(R.id.llTimeHolder)).addView(v);
        	cal.add(Calendar.MINUTE, mConfig.getScheduleInterval());
    	}
    	// Dropping the final divider leaves 2n-1 children for n labels, which onDraw relies on to
    	// count rows.
    	if(v!=null)
    	{
        	((LinearLayout)findViewById(R.id.llTimeHolder)).removeView(v);
    	}
    	
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Column sizes depend on the laid-out size of the time holder, so the columns are built in a
     * global layout callback.
     */
    private void drawTable()
    {
    	final LinearLayout timeHolder = (LinearLayout)findViewById(R.id.llTimeHolder);
    	mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		    @SuppressWarnings("deprecation")
		@Override
		    public void onGlobalLayout() {
		    	View[] columns = new View[mConfig.getWorkDays()];
		    	
		    	for(int i = 0; i < mConfig.getWorkDays(); i++)
				{
					LinearLayout llColumn = new LinearLayout(availabilityWeeklyScreen.this);
					llColumn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			    	// Screen width minus the time holder and a 5 dp margin, shared by the days,
			    	// minus 1. Example: 1080 px screen, 150 px holder, 15 px margin, 5 days:
			    	// (1080-150-15)/5 = 183, so w = 182.
			    	int w  = (int) ((getWindowManager().getDefaultDisplay().getWidth()-timeHolder.getWidth()-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()))/mConfig.getWorkDays())-1;
			    	Rectangle r = mColumns[i];
			    	r.setLayoutParams(new ViewGroup.LayoutParams(w, timeHolder.getHeight()));
			    	// Math.max keeps each bitmap side at least 1 pixel, since createBitmap rejects
			    	// zero sizes.
			    	Bitmap b = Bitmap.createBitmap(Math.max(w, 1), Math.max(timeHolder.getHeight(), 1), Bitmap.Config.ARGB_8888);
			        Canvas c = new Canvas(b);
			        r.draw(c);
			    	llColumn.addView(r);
			    	
			    	columns[i] = llColumn;
			                
					llColumn.setOnClickListener(mColumnClick);
					registerForContextMenu(llColumn);
					
					ImageView divider = new ImageView(availabilityWeeklyScreen.this);
					divider.setBackgroundResource(R.drawable.devider_vertical);
					divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
					((LinearLayout)findViewById(R.id.llTableHolder)).addView(divider,0);
					((LinearLayout)findViewById(R.id.llTableHolder)).addView(llColumn,0);
			    	// Removing the listener means later layouts never add the columns a second
			    	// time.
			    	timeHolder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					TextView t = new TextView(availabilityWeeklyScreen.this);
					Date date = Utils.AddToDate(mCurrentDate.getTime(), Calendar.DATE, i);
					// The tag holds the day offset that the column tap, header tap and context
					// menu add to mCurrentDate.
					llColumn.setTag(i);
					t.setTag(i);
					t.setText(Utils.DateToDisplay(date, 4));
					t.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Calendar cal = (Calendar) mCurrentDate.clone();
							cal.add(Calendar.DATE, (Integer)v.getTag());
							DialogHelper.ShowToast(availabilityWeeklyScreen.this, Utils.DateToDisplay(cal.getTime()));
							
						}
					});
					t.setSingleLine(true);
					t.setBackgroundResource(R.drawable.table_header);
					t.setTextColor(getResources().getColor(R.color.colorGeneralWhite));
					// Every header is w + 2 wide except the last, which is w + 1; with w = 182
					// that gives 184 and 183.
					int lastAdd = i == mConfig.getWorkDays() - 1 ? 1 : 2;
					t.setLayoutParams(new ViewGroup.LayoutParams(w + lastAdd, ViewGroup.LayoutParams.WRAP_CONTENT));
					t.setGravity(Gravity.CENTER_HORIZONTAL);
					((LinearLayout)findViewById(R.id.llDaysHolder)).addView(t, 0);
				}
		    	Utils.addFlingListener(mFlingAdapter, columns);
		    }


	    };
	    timeHolder.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }
    
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Long press gets an audible click like a tap.
        v.playSoundEffect(SoundEffectConstants.CLICK);
        Calendar cal = (Calendar) mCurrentDate.clone();
        cal.add(Calendar.DATE, (Integer)v.getTag());
        // Uses the exact touch time to find a lesson; cal is midnight of the pressed day, the form
        // isLesson expects.
        mContextLesson = isLesson(getTime(), cal.getTime());
        // getRoundTime() reads mContextDate, so it first holds the pressed day.
        mContextDate = cal.getTime();
        // The stored date joins the pressed day with getRoundTime's row start, or with an
        // overlapping lesson's end.
        mContextDate = Utils.GetDateFromTwoDates(cal.getTime(), getRoundTime());
        if(mContextLesson == null) {
            // The last flag is true only when the wait list is loaded and not empty.
            mLessonContextListener.createEmptyContextMenu(menu, v, menuInfo, mContextDate, null, mWaitList != null && !mWaitList.isEmpty());
        } else
            mLessonContextListener.createLessonContextMenu(menu, v, menuInfo, mContextLesson);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The teacher id comes from the selected spinner position; a returned request is tracked
        // so it is disposed with the activity.
        Disposable disposable = mLessonContextListener.onMenuItemSelected(item, mContextLesson, null, null, mContextDate, null, mTeachersList.get(mCurrentTeacher).getId());
        if(disposable != null) mSubscriptions.add(disposable);
        return true;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Main Menu">

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK, including the voice screen, rebuilds the teacher
        // spinner and reloads lessons.
        if(resultCode == RESULT_OK)
            getTeachersAndLessonsList();
    }

    // </editor-fold>

    private ArrayList<LessonDTO> getList(int index)
    {
        ArrayList<LessonDTO> returnList = new ArrayList<>();
        int i = 0;
        Calendar cal = (Calendar) mCurrentDate.clone();
        cal.add(Calendar.DATE, index);
        while(i < mLessonsList.size() && !Utils.RemoveFromDate(mLessonsList.get(i).getLessonDate(), Utils.REMOVE_TIME).equals(cal.getTime())) i++;
        while(i < mLessonsList.size() && Utils.RemoveFromDate(mLessonsList.get(i).getLessonDate(), Utils.REMOVE_TIME).equals(cal.getTime()))
        {
        	returnList.add(mLessonsList.get(i));
        	i++;
        }
        return returnList;
    	
    }

    // <editor-fold defaultstate="collapsed" desc="Listeners">

    private void setListenersAndAdapters() {
    	// Config and user are read first because the table and spinner code all depend on them.
    	mConfig = UsersDataHelper.getCenterConfig(this);
        mUser = UsersDataHelper.getCurrentUser(this);
        mCurrentDate = Calendar.getInstance();
        mCurrentDate.setFirstDayOfWeek(Calendar.SUNDAY);
        mCurrentDate.setTime(Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME));
        // With Sunday as first day and DAY_OF_WEEK set to its minimum, the date moves back to that
        // week's Sunday; a Wednesday becomes the Sunday three days earlier.
        mCurrentDate.set(Calendar.DAY_OF_WEEK, mCurrentDate.getActualMinimum(Calendar.DAY_OF_WEEK));
        ((Spinner)findViewById(R.id.spAvailabilityTeacher)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignoring the same position avoids a repeated lesson request when the adapter is
				// set or the selection is reapplied.
				if(position != mCurrentTeacher)
				{
					mCurrentTeacher = position;
		        	getLessonsList();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


        ((TextView)findViewById(R.id.tvAvailabilityDate)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.ShowDatePicker(
                        availabilityWeeklyScreen.this,
                        new OnDateTimeSelected() {
                            @Override
                            public void onDate(Calendar calendar) {
                                // Compared with the week's Sunday, so picking another day of the
                                // shown week still reloads that same week.
                                if(!Utils.isSameDate(mCurrentDate.getTime(), calendar.getTime()))
                                {
                                	mCurrentDate.setTime(calendar.getTime());
                                	mCurrentDate.set(Calendar.DAY_OF_WEEK, mCurrentDate.getActualMinimum(Calendar.DAY_OF_WEEK));
                                	getLessonsList();
                                	// The Today item depends on mCurrentDate, so the menu is
                                	// rebuilt.
                                	handleNowButton();
                                }
                            }
                        },
                        mCurrentDate.getTime());
			}
		});

        // Tap shows the lesson at the touched time, with its time range, notes and pickup place,
        // or else just the day.
        mColumnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar cal = (Calendar) mCurrentDate.clone();
				cal.add(Calendar.DATE, (int)v.getTag());
				mContextDate = cal.getTime();

		        // mContextDate is still midnight here, matching isLesson's date rule.
		        mContextLesson = isLesson(getTime(), mContextDate);
				if(mContextLesson != null)
				{
					// The range runs from the lesson start to start plus its length in minutes, so
					// 09:00 with length 45 shows 09:00 to 09:45.
					String textMessage = Utils.TimeToDisplay(mContextLesson.getLessonDate()) + " - " + 
							Utils.TimeToDisplay(Utils.AddToDate(mContextLesson.getLessonDate(), Calendar.MINUTE, mContextLesson.getLessonLength().intValue()));
					if(Utils.isStringPresentable(mContextLesson.getNotes()))
						textMessage += "\n\n" + getString(R.string.commonNotes) + ": " + mContextLesson.getNotes();
					if(Utils.isStringPresentable(mContextLesson.getPickupPlace()))
						textMessage += "\n\n" + getString(R.string.commonPickupPlace) + ": " + mContextLesson.getPickupPlace();
					DialogHelper.ShowToast(availabilityWeeklyScreen.this, textMessage);
				}
				else
					DialogHelper.ShowToast(availabilityWeeklyScreen.this, Utils.DateToDisplay(mContextDate));
				
			}
		};
		// Swiping changes mCurrentDate by seven days; the reload and menu update happen in
		// onPostGesture.
		mFlingAdapter = new onFlingAdapter() {
			
			@Override
			public void onRightFling() {
				mCurrentDate.add(Calendar.DATE, 7);
				
			}
			
			@Override
			public void onLeftFling() {
				mCurrentDate.add(Calendar.DATE, -7);
				
			}

			@Override
			public void onPreGesture(MotionEvent event) {
				// This is the only place last_y is set, so time lookups use the latest gesture's
				// Y.
				last_y = (int) event.getY();
			}

			@Override
			public void onPostGesture() {
				getLessonsList();
				handleNowButton();
			}
			
		};
		// The scroll view gets the same adapter, so its touches set last_y and swipes also change
		// weeks.
		Utils.addFlingListener(mFlingAdapter, findViewById(R.id.scrollView1));
    }

	/**
	 * Same normalization as the initial setup: today at midnight moved back to its Sunday.
	 */
	private void goToToday() {
		 mCurrentDate.setTime(Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME));
         mCurrentDate.set(Calendar.DAY_OF_WEEK, mCurrentDate.getActualMinimum(Calendar.DAY_OF_WEEK));
    	 getLessonsList();
    	 handleNowButton();
	}

    public void handleNowButton()
    {
        // Triggers onCreateOptionsMenu again, which decides whether Today is shown.
        this.invalidateOptionsMenu();
    }
    
    /**
     * Returns the first lesson on date whose span in minutes holds the time of day. Example: a
     * 10:00 lesson of 60 minutes matches 10:59 but not 11:00; a null list gives null.
     */
    public LessonDTO isLesson(Date time, Date date)
    {
    	if(mLessonsList==null) return null;
    	// Only the time of day of time is kept, so its date part does not matter.
    	Date day = Utils.RemoveFromDate(time, Utils.REMOVE_DATE);
    	for(LessonDTO mLesson:mLessonsList)
    	{
    		// Only lessons whose RemoveFromDate(…, Utils.REMOVE_TIME) value equals the given date are tested, so
    		// date must be in that same form.
    		if(!Utils.RemoveFromDate(mLesson.getLessonDate(), Utils.REMOVE_TIME).equals(date)) continue;
    		long start = Utils.RemoveFromDate(mLesson.getLessonDate(), Utils.REMOVE_DATE).getTime();
			// Minutes to milliseconds; the end is exclusive.
			long end = start + (mLesson.getLessonLength() * 60 * 1000L);
    		if(day.getTime()>=start&&day.getTime()<end) {
                return mLesson;
            }
    	}
    	return null;
    }

    /**
     * Maps last_y to a time with fractional rows. Example: rows of 120 px plus devider 4 give 124;
     * Y 186 is 1.5 rows, times 30 minutes is 45, so 08:00 becomes 08:45.
     */
    private Date getTime()
	{
		float interval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics());
		float count = last_y / (interval + devider);
    	Calendar c = Calendar.getInstance();
		c.setTime(mConfig.getDayStartTime());
		c.add(Calendar.MINUTE, (int) (count * mConfig.getScheduleInterval()));
		return c.getTime();
	}

	/**
	 * Maps last_y to the start of the whole row under it, then moves it out of any lesson on
	 * mContextDate's day. Example: Y 186 over 124 px rows is row 1, so 08:30; a 08:15 lesson of 60
	 * minutes turns it into 09:15.
	 */
	private Date getRoundTime()
	{
		int layout = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()) + devider);
		int rows = last_y/layout;
		Calendar c = Calendar.getInstance();
		c.setTime(mConfig.getDayStartTime());
		for(int i = 0; i < rows; i++)
		{
			c.add(Calendar.MINUTE, mConfig.getScheduleInterval());
		}
		if(mLessonsList!=null&&mContextDate!=null)
		{
			Calendar cal2  = Calendar.getInstance();
			for(LessonDTO mLesson:mLessonsList)
	    	{
	    		// Only lessons on mContextDate's day are checked; the time part is removed before
	    		// comparing.
	    		if(!Utils.RemoveFromDate(mLesson.getLessonDate(), Utils.REMOVE_TIME).equals(Utils.RemoveFromDate(mContextDate, Utils.REMOVE_TIME))) continue;
	    		// Utils.GetDateFromTwoDates builds cal2 from dayStartTime and the lesson date, so
	    		// it can be compared with c, which was also built from dayStartTime.
	    		cal2.setTime(Utils.GetDateFromTwoDates(mConfig.getDayStartTime(), mLesson.getLessonDate()));
	    		
	    		Calendar cal3 = (Calendar) cal2.clone();
	    		cal3.add(Calendar.MINUTE, mLesson.getLessonLength().intValue());
	    		// a time inside an existing lesson is moved to that lesson's end
	    		if(c.getTimeInMillis() < cal3.getTimeInMillis()&&c.getTimeInMillis()>=cal2.getTimeInMillis())
	    			return cal3.getTime();
	    	}
		}
		return c.getTime();
	}
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Inner Classes">

    private class Rectangle extends View
	{
		/**
		 * One Paint reused for every draw; color, style and anti-aliasing are set again before
		 * each use.
		 */
		Paint paint = new Paint();
		List<LessonDTO> mList;
		
		public Rectangle(Context context) {
			super(context);
		}

		/**
		 * invalidate schedules a redraw with the new lessons.
		 */
		public void setList(List<LessonDTO> list)
		{
			mList = list;
			invalidate();
		}
		
		public Rectangle(Context context, ArrayList<LessonDTO> list) {
			super(context);
			mList = list;
		}

		
		/**
		 * Paints a white column, then for each lesson with a car a block in the car's color, a
		 * frame when notes or a pickup place exist, a type stripe, a green stripe when complete
		 * and the student's name, then the row grid lines.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Uses the width set in drawTable's layout params, not the measured width.
			int width = this.getLayoutParams().width;
			paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
			canvas.drawPaint(paint);
            paint.setAntiAlias(false);
            Date startTime = Utils.RemoveFromDate(mConfig.getDayStartTime(), Utils.REMOVE_DATE);
			for(LessonDTO dto:mList)
			{
				// Lessons without a car id are not painted.
				if(dto.getCarId()!=null)
				{
					long from = (Utils.RemoveFromDate(dto.getLessonDate(), Utils.REMOVE_DATE).getTime() - startTime.getTime()) / 1000 / 60; // getDifferenceInMinutes
					// Minutes from day start scaled by row pitch per interval. Example: pitch 124
					// px, a 09:00 lesson with day start 08:00 and interval 30 gives top 248, and
					// 45 minutes give bottom 248 + 186 = 434.
					long top = (long)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()) + devider) * from / mConfig.getScheduleInterval();
		        	long bottom = top + (long)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()) + devider) * dto.getLessonLength() / mConfig.getScheduleInterval();

					int colorId = Utils.getCarColor(availabilityWeeklyScreen.this, dto.getCarId(), mCarsList);
                    paint.setColor(colorId);
					canvas.drawRect(0, top, width, bottom, paint);
					// The frame is drawn inset 4 px, starting after the type stripe, or after the
					// completion stripe when complete; style and stroke width are restored so
					// later fills stay filled.
					if(Utils.isStringPresentable(dto.getNotes()) || Utils.isStringPresentable(dto.getPickupPlace())) {
                        paint.setColor(getResources().getColor(R.color.colorAvailabilityHasNotes));
                    Paint.Style saveStyle = paint.getStyle();
                    paint.setStyle(Paint.Style.STROKE);
                    float saveWidth = paint.getStrokeWidth();
                    paint.setStrokeWidth(8);
					if(!dto.getComplete())
                        canvas.drawRect((float)width/12+4, top+4, width-4, bottom-4, paint);
					else
						canvas.drawRect((float)width/6+4, top+4, width-4, bottom-4, paint);
                    paint.setStrokeWidth(saveWidth);
                    paint.setStyle(saveStyle);}
					// The type stripe fills the first twelfth of the width; any type id without a
					// case uses the other-schedule color.
					switch (dto.getLessonTypeId()) {
						case 1:
							paint.setColor(getResources().getColor(R.color.colorScheduleLesson));
							break;
						case 2:
							paint.setColor(getResources().getColor(R.color.colorScheduleTest));
							break;
						case 3:
							paint.setColor(getResources().getColor(R.color.colorScheduleInTest));
							break;
						case 13:
							paint.setColor(getResources().getColor(R.color.colorScheduleExtLesson));
							break;
						default:
							paint.setColor(getResources().getColor(R.color.colorScheduleOther));
							break;
					}
					canvas.drawRect(0, top, (float)width/12, bottom, paint);
					if(dto.getComplete())
					{
						paint.setColor(getResources().getColor(R.color.colorGeneralSignGreen));
						canvas.drawRect((float)width/12, top, (float)width/6, bottom, paint);
					}
					
		        	paint.setColor(Color.BLACK);
		        	float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		        	paint.setTextSize(textSize);
		        	paint.setAntiAlias(true);
		        	int n = 0;
		        	// Each word of the name goes on its own line, right-aligned: the summed
		        	// character widths are taken from width - 4 and the word is drawn 4 px further
		        	// left. At 36 px text size, lines are 37 px apart.
		        	if(dto.getStudentId()!=null&&dto.getStudentName()!=null)
		        	{
		        		String[] words = dto.getStudentName().split(" +");
		        		for(int i = 0; i < words.length; i++)
		        		{
		        			// split(" +") gives an empty first word when the name starts with a
		        			// space; it is skipped.
		        			if(words[i].equals("")) continue;
		        			int l = words[i].length();
		        			float[] widths = new float[l];
		        			float xy = width - 4;
		        			paint.getTextWidths(words[i], widths);
		        			for(int j = 0; j < l; j++)
		        				xy = xy - (int)widths[j];
		        			canvas.drawText(words[i], xy - 4, 1 + top + n + textSize, paint);
		        			n += (int)(1+textSize);
		        		}	
		        	}
				}								
			}

			paint.setColor(Color.BLACK);
            paint.setAntiAlias(false);
            int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics());
            // Number of time labels, since the holder has 2n-1 children for n labels.
            int count = (((LinearLayout)availabilityWeeklyScreen.this.findViewById(R.id.llTimeHolder)).getChildCount()+1)/2;
            // Each grid line is devider pixel rows thick and lines repeat every row plus devider.
            // Example: rows of 120 and devider 4 draw rows 120 to 123, then 244 to 247, matching
            // the 124 px pitch used for lessons.
            for(int i = 0; i < count; i++)
            {
            	canvas.drawLine(0, y, width, y, paint);
            	for(int j = 1; j < devider; j++)
            	{
            		y++;
            		canvas.drawLine(0, y, width, y, paint);
            	}
            	y+=1+(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics());
            }
            
		}
		
	}
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data Load Methods">

    private void refreshTable() {
        // Each column receives its own day's lessons and redraws.
        for(int i = 0; i < mConfig.getWorkDays(); i++)
        {
            mColumns[i].setList(getList(i));
        }
    }

    /**
     * Shows the week's first day in the date field, which also opens the date picker.
     */
    private void fillSubTitle() {
    	((TextView)findViewById(R.id.tvAvailabilityDate)).setText(Utils.DateToDisplay(mCurrentDate.getTime(), 0));
    }

    /**
     * Start of the requested range, the week's Sunday at midnight.
     */
    private Date getFrom() {
    	Calendar c = (Calendar)mCurrentDate.clone();
		c.set(Calendar.DAY_OF_WEEK, c.getActualMinimum(Calendar.DAY_OF_WEEK));
		return c.getTime();
    }

    private Date getTo() {
    	Calendar c = (Calendar)mCurrentDate.clone();
		c.set(Calendar.DAY_OF_WEEK, c.getActualMinimum(Calendar.DAY_OF_WEEK));
    	// getTo lies workDays days after getFrom; with 6 work days, Sunday to the next Saturday at
    	// midnight.
    	c.add(Calendar.DATE, mConfig.getWorkDays());
    	return c.getTime();
    }


    /**
     * Does nothing until teachers are loaded; on success the list is copied, then the subtitle and
     * every column are refreshed.
     */
    private void getLessonsList() {
		if(mTeachersList == null) return;
		mSubscriptions.add(mLessonsClient.getLessons(getFrom(), getTo(), mTeachersList.get(mCurrentTeacher).getId(), null).subscribeWith(new CallbackWrapper<List<LessonDTO>>(this) {
			@Override
			protected void onSuccess(List<LessonDTO> data) {
				mLessonsList = new ArrayList<>(data);
				fillSubTitle();
				refreshTable();
			}
		}));
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Main Menu">

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.availability_menu, menu);
        // This screen's own entry is hidden.
        menu.removeItem(R.id.availability_weekly);
        // Today is hidden when mCurrentDate, the week's first day, is today's date; otherwise it
        // is enabled only once teachers are loaded, since goToToday reloads lessons.
        if(Utils.isSameDate(mCurrentDate.getTime(), new Date()))
            menu.removeItem(R.id.action_availability_today);
        else
        {
            if(mTeachersList == null)
                menu.findItem(R.id.action_availability_today).setEnabled(false);
            else
                menu.findItem(R.id.action_availability_today).setEnabled(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_availability_today:
                goToToday();
                return true;
            case R.id.action_voice:
                // Request code 1001; a RESULT_OK result reloads teachers and lessons in
                // onActivityResult.
                startActivityForResult(new Intent(this, VoiceActivity.class), 1001);
                return true;
            case R.id.availability_car:
            	showAvailabilityCar();
            	return true;
            case R.id.availability_car_new:
                showAvailabilityCarNew();
                return true;
            case R.id.availability_map:
            	showMap();
            	return true;
            case R.id.main_menu:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showAvailabilityCar() {
        Intent intent = new Intent(this, availabilityScreen.class);
        startActivity(intent);
        // Stores "car" under "availability" in the "Settings" preferences, then finishes this
        // screen so the new screen replaces it.
        SharedPreferences.Editor edit = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        edit.putString("availability", "car");
        edit.apply();
        finish();
    }

    private void showAvailabilityCarNew() {
        Intent intent = new Intent(this, ResourceTableActivity.class);
        startActivity(intent);
        SharedPreferences.Editor edit = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        // Same as showAvailabilityCar, but stores "car_new" and opens ResourceTableActivity.
        edit.putString("availability", "car_new");
        edit.apply();
        finish();
    }

    private void showMap()
    {
    	// Opens teacherColorsScreen and keeps this screen on the back stack.
    	Intent showMap = new Intent(this, teacherColorsScreen.class);
        startActivity(showMap);
    }
    // </editor-fold>

}
