/*
 * Shows one teacher's lessons, events and placeholder rows for a single day, and lets the user
 * change the day, the teacher and the lessons. Loading runs as a chain: cars, then teachers, then
 * the day's schedule, then that day's events, with each step started from the previous step's
 * success callback. mCurrentTeacherId and mCurrentDate choose what buildDisplayedList fetches, and
 * it fills mDisplayedList, which the adapter and the click and context-menu handlers all read.
 * Date changes from flings, weekday buttons, the picker or the week arrows pass through goToDate
 * and setCurrentDate. All requests are kept in one CompositeDisposable, which is disposed in
 * onDestroy.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.Entities.dto.EventRepeatType;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.OnDateTimeSelected;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.helpers.onFlingAdapter;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.messaging.NotificationBuilder;
import com.draviria.mobile.screens.EventScreen;
import com.draviria.mobile.screens.balance.BalanceActivity;
import com.draviria.mobile.session.UserSession;
import com.draviria.mobile.voice.VoiceActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class arrangmentScreen extends AppCompatActivity {
	private List<TeacherDTO> mTeachersList;
	private AdiTeachersRESTClient mTeachersClient;
	private AdiLessonsRESTClient mLessonsClient;
	private AdiCarsRESTClient mCarsClient;
	private AdiStudentsRESTClient mStudentsClient;
	private AdiReportsRESTClient mReportsClient;

	/**
	 * Replaced in place by buildDisplayedList so the adapter keeps reading the same list. It holds
	 * three kinds of rows: lessons (student id set), events (id set, no student) and placeholder
	 * rows (no id, date set).
	 */
	private final List<LessonDTO> mDisplayedList = new ArrayList<>();
	private LessonsListAdapter mListAdapter;
	/**
	 * Set to midnight in onCreate and by the now button; flings and week arrows move it by whole
	 * days from there.
	 */
	private Date mCurrentDate;

	/**
	 * Stays null until the user's own teacher id, a restored value or the first loaded teacher
	 * fills it; buildDisplayedList does nothing while it is null.
	 */
	private Integer mCurrentTeacherId;

	private UserDTO mUser;
	private CenterConfigDTO mConfig;

	/**
	 * onActivityResult reloads the day for any nonzero request code, so this code and the voice
	 * screen's 1001 both lead to a reload.
	 */
	private static final int REQ_CODE_EVENT = 1000;

	private List<CarDTO> mCars;
	/**
	 * An all-day event with this id marks the shown date as special, and its name is appended to
	 * the date title.
	 */
	private static final int YOM_TOV_EVENT_ID = -1;
	/**
	 * Loaded once in onCreate and only checked for emptiness when the slot menus are built.
	 */
	private List<StudentDTO> mWaitList;
	/**
	 * Each request is added here so that disposing it in onDestroy stops any callbacks still
	 * pending.
	 */
	private final CompositeDisposable mSubscriptions = new CompositeDisposable();
	private NotificationBuilder mNotificationBuilder;

	/**
	 * Set when a context menu is built and read again when one of its items is picked; a row is
	 * stored either here or in mContextEvent, not in both.
	 */
	private LessonDTO mContextLesson;
	private EventDTO mContextEvent;
	/**
	 * Filled only after a time-titled slot item is picked, and then passed to the listener on the
	 * next pick.
	 */
	private Date mContextDate = null;

	private AgendaMenuListener mLessonContextListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.arrangment);
		super.onCreate(savedInstanceState);
		mStudentsClient = new AdiStudentsRESTClient(this);
		mLessonsClient = new AdiLessonsRESTClient(this);
		mTeachersClient = new AdiTeachersRESTClient(this);
		mCarsClient = new AdiCarsRESTClient(this);
		mReportsClient = new AdiReportsRESTClient(this);
		// Strips the time of day, so date comparisons and the schedule request use the start of
		// the day.
		mCurrentDate = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
		mNotificationBuilder = new NotificationBuilder(this);
		// refreshData is called by the shared agenda listener after it changes data; it reloads
		// the day from the server and redraws the list.
		mLessonContextListener = new AgendaMenuListener(this) {
			@Override
			protected void refreshData() {
				buildDisplayedList();
				mListAdapter.notifyDataSetChanged();
			}
		};

		ActionBarHelper.setupActionBar(this);

		// The adapter is attached before the login check, so the list view has an adapter even
		// when the method returns early.
		mListAdapter = new LessonsListAdapter(this);
		ListView listView = this.findViewById(android.R.id.list);
		listView.setAdapter(mListAdapter);

		// When the session check fails, no listeners are attached and nothing is loaded.
		if (!UserSession.Companion.getInstance(this).checkLogin(this)) {
			return;
		}

		setListenersAndAdapters();

		getTeachersAndLessonsList();

		getWaitList();
	}

	@Override
	protected void onDestroy() {
		mSubscriptions.dispose();
		super.onDestroy();
	}

	private void getWaitList(){
		Disposable waitListSub = mStudentsClient.getWaitListStudents().subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
			@Override
			protected void onSuccess(List<StudentDTO> students) {
				mWaitList = students;
			}
		});
		mSubscriptions.add(waitListSub);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.arrangements_menu, menu);
		// The teacher submenu exists only after the teachers have loaded. Its title is the current
		// teacher's name, or empty when no teacher matches. Each item's id is a teacher id, and
		// onOptionsItemSelected maps it back.
		if (mTeachersList != null) {
			String title = "";
			for (TeacherDTO t : mTeachersList) {
				if (t.getId().equals(mCurrentTeacherId)) {
					title = t.getTeacherName();
				}
			}
			SubMenu sub = menu.addSubMenu(title);
			sub.setGroupCheckable(0, true, true);
			MenuItem item = sub.getItem();
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			for (TeacherDTO t : mTeachersList) {
				if (t == null || t.getId() == null)
					continue;
				MenuItem choice = sub.add(0, t.getId(), 0, t.getTeacherName());
				if (mCurrentTeacherId != null) {
					if (mCurrentTeacherId.equals(t.getId())) {
						choice.setIcon(R.drawable.ic_radio_button_checked_white_24dp);
						choice.setChecked(true);
					}
				}
			}
		}
		// On past days the reminder and group-message actions are removed.
		Date today = Utils.RemoveFromDate(Calendar.getInstance().getTime(), Utils.REMOVE_TIME);
		if (mCurrentDate.before(today)) {
			menu.removeItem(R.id.action_sendReminders);
			menu.removeItem(R.id.action_sendGeneralMessage);
		}
		// This compares with the current instant, not with midnight. Today's midnight is not after
		// now, so complete-all stays for today. Tomorrow at 00:00 is after now, so the action is
		// removed.
		if (mCurrentDate.after(new Date())) {
			menu.removeItem(R.id.action_completeAll);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_cancel:
				finish();
				return true;
			case R.id.action_sendReminders:
				sendReminders();
				return true;
			case R.id.action_car_schedule:
				showCarSchedule();
				return true;
			case R.id.action_day_income:
				startActivity(new Intent(this, BalanceActivity.class));
				return super.onOptionsItemSelected(item);
			case R.id.action_new_event:
				createEvent();
				return super.onOptionsItemSelected(item);
			case R.id.action_completeAll:
				completeAllLessons();
				return super.onOptionsItemSelected(item);
			case R.id.action_print:
				Disposable printSub = ReportsHelper.getAndShowReport(this,
						mReportsClient.getTeacherScheduleReport(mCurrentDate, mCurrentTeacherId));
				mSubscriptions.add(printSub);
				return true;
			case R.id.action_sendGeneralMessage:
				Disposable subscriptionSMS = LessonUtils.sendGroupSMS(this, mDisplayedList);
				mSubscriptions.add(subscriptionSMS);
				return true;
			case R.id.action_voice:
				startActivityForResult(new Intent(this, VoiceActivity.class), 1001);
				return true;
		}
		// Ids the switch does not handle are teacher choices from the submenu.
		if (mTeachersList == null)
			return false;
		for (TeacherDTO t : mTeachersList) {
			if (t == null || t.getId() == null)
				continue;
			// Switching teacher rebuilds the menu, so the title and check mark move, and reloads
			// the list for the same day.
			if (t.getId().equals(item.getItemId())) {
				mCurrentTeacherId = t.getId();
				invalidateOptionsMenu();
				buildDisplayedList();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void createEvent() {
		EventDTO newEvent = new EventDTO();
		// mConfig comes from setListenersAndAdapters, so this needs the logged-in path of
		// onCreate. The start is the current day at the configured day start; with 08:00 the draft
		// event runs 08:00–09:00.
		Date eventTime = Utils.GetDateFromTwoDates(mCurrentDate, mConfig.getDayStartTime());
		newEvent.setEventStart(eventTime);
		Calendar ca = Calendar.getInstance();
		ca.setTime((Date) newEvent.getEventStart().clone());
		ca.add(Calendar.MINUTE, 60);
		eventTime = ca.getTime();
		newEvent.setEventEnd(eventTime);
		// Falls back to the user's own teacher id when no teacher is selected, and leaves the
		// teacher unset when neither exists.
		if (mCurrentTeacherId != null) {
			newEvent.setTeacherId(mCurrentTeacherId);
		} else{
			if (mUser != null && mUser.getTeacherId() != null)
				newEvent.setTeacherId(mUser.getTeacherId());
		}
		Intent i = new Intent(this, EventScreen.class);
		i.putExtra("eventId", newEvent);
		startActivityForResult(i, REQ_CODE_EVENT);
	}

	private void completeAllLessons() {
		List<Integer> idsToComplete = new ArrayList<>();
		Date now = new Date();
		for (LessonDTO l : mDisplayedList) {
			// A row qualifies when it has an id, a type id of 3 or less or exactly 6, is not yet
			// complete, and its end is before now. The end is the start plus the length in
			// minutes. A 10:00 row of 40 minutes checked at 10:30 ends at 10:40 and is skipped.
			if (l.getId() != null && (l.getLessonTypeId() <= 3 || l.getLessonTypeId() == 6)
					&& !l.getComplete()
					&& Utils.AddToDate(l.getLessonDate(), Calendar.MINUTE, l.getLessonLength().intValue())
							.before(now)) {
				idsToComplete.add(l.getId());
			}
		}
		// The request goes out even when no ids qualify, and the day is reloaded when it succeeds.
		mSubscriptions.add(mLessonsClient.completeLessons(idsToComplete)
				.subscribeWith(new SingleCallbackWrapper<Boolean>(this) {
					@Override
					protected void onData(Boolean data) {
						buildDisplayedList();
					}
				}));
	}

	private void sendReminders() {
		List<LessonDTO> lessonsToSendReminders = new ArrayList<>();
		// Only rows with both an id and a student, that is real lessons, get reminders.
		for (LessonDTO l : mDisplayedList) {
			if (l.getId() != null && l.getStudentId() != null)
				lessonsToSendReminders.add(l);
		}
		Disposable sub = mNotificationBuilder.generateReminderSMSNotifications(lessonsToSendReminders)
				.subscribe(remindersList -> {
					// The messaging screen opens in silent mode only when at least one reminder
					// was generated; a failure shows an error dialog instead.
					if (remindersList.size() > 0) {
						Intent in = new Intent(this, MessagingActivity.class);
						MessagingParams p = new MessagingParams();
						Message[] messages = new Message[remindersList.size()];
						remindersList.toArray(messages);
						p.setMessages(messages);
						p.setSilent(true);
						in.putExtra("params", p);
						startActivity(in);
					}
				}, throwable -> {
					DialogHelper.ShowInfo(arrangmentScreen.this,
							getString(R.string.generalErrorTitle),
							getString(R.string.failedToSendReminders));
				});
		mSubscriptions.add(sub);
	}

	private void showCarSchedule() {
		startActivity(new Intent(this, scheduleScreen.class));
		// Stores "car" under "schedule" in the "Settings" preferences; commit writes it before the
		// method goes on, and finish removes this screen from the back stack.
		SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("schedule", "car");
		editor.commit();
		finish();
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		// Runs after onCreate. A restored teacher id overrides the user's own id, and
		// setCurrentDate reloads only if the restored date is a different day.
		if (outState.containsKey("teacherId")) {
			mCurrentTeacherId = outState.getInt("teacherId");
		}
		if (outState.containsKey("current_date")) {
			setCurrentDate(new Date(outState.getLong("current_date")));
		}
		invalidateOptionsMenu();
		super.onRestoreInstanceState(outState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentTeacherId != null) {
			outState.putInt("teacherId", mCurrentTeacherId);
		}
		// The date is saved as epoch milliseconds and rebuilt with new Date(long) on restore.
		outState.putLong("current_date", mCurrentDate.getTime());
	}

	private void getTeachersAndLessonsList() {
		// Cars load first because row colors depend on mCars. Teachers load only after the cars
		// succeed, so a failed car request also leaves the teacher list empty.
		mSubscriptions.add(mCarsClient.getCars(true)
				.subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
					@Override
					protected void onSuccess(List<CarDTO> list) {
						mCars = new ArrayList<>(list);
						mSubscriptions.add(mTeachersClient.getTeachers(true)
								.subscribeWith(new CallbackWrapper<List<TeacherDTO>>(
										arrangmentScreen.this) {
									@Override
									protected void onSuccess(List<TeacherDTO> teachers) {
										mTeachersList = teachers;
										// The first teacher is picked only when no teacher is set
										// yet; an empty list leaves it null, so buildDisplayedList
										// loads nothing.
										if (mCurrentTeacherId == null) {
											if (!teachers.isEmpty())
												mCurrentTeacherId = teachers.get(0).getId();
										}
										invalidateOptionsMenu();
										buildDisplayedList();
									}
								}));
					}
				}));
	}

	/**
	 * A row with a server id but no student is treated as an event.
	 */
	private boolean isEvent(LessonDTO l) {
		return l.getId() != null && l.getStudentId() == null;
	}

	/**
	 * A row with no id but with a date is a placeholder row. Its notes end with a five-character
	 * time that the adapter and the context menu split off.
	 */
	private boolean isTimeHolder(LessonDTO l) {
		return l.getId() == null && l.getLessonDate() != null;
	}

	private void setListenersAndAdapters() {
		ListView listView = this.findViewById(android.R.id.list);
		mConfig = UsersDataHelper.getCenterConfig(this);
		mUser = UsersDataHelper.getCurrentUser(this);
		// Starts with the user's own teacher id, which may be null until the teacher list supplies
		// one.
		mCurrentTeacherId = (mUser.getTeacherId() == null) ? null : mUser.getTeacherId();
		// The fling handlers only move the date by one day; onPostGesture then reloads the list
		// and syncs the now button and weekday button.
		onFlingAdapter gl = new onFlingAdapter() {
			@Override
			public void onLeftFling() {
				mCurrentDate = Utils.AddToDate(mCurrentDate, Calendar.DATE, -1);
				invalidateOptionsMenu();
			}

			@Override
			public void onRightFling() {
				mCurrentDate = Utils.AddToDate(mCurrentDate, Calendar.DATE, 1);
				invalidateOptionsMenu();
			}

			@Override
			public void onPostGesture() {
				buildDisplayedList();
				handleNowButton();
				RadioGroup rg = findViewById(R.id.weekRadioGroup);
				Calendar c = Calendar.getInstance();
				c.setTime(mCurrentDate);
				// Checking the button fires the weekday listener, but goToDate then sees the same
				// day and does nothing.
				rg.check(c.get(Calendar.DAY_OF_WEEK));
			}
		};
		Utils.addFlingListener(gl, listView);
		findViewById(R.id.btNow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Jumps to today at midnight; setCurrentDate ignores this when today is already
				// shown.
				Date today = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
				setCurrentDate(today);
			}
		});
		findViewById(R.id.tvArrangmentDate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.ShowDatePicker(arrangmentScreen.this, new OnDateTimeSelected() {
					@Override
					public void onDate(Calendar d) {
						goToDate(d);
					}
				}, mCurrentDate);
			}
		});
		// Placeholder and event rows ignore taps. A lesson row toggles its details table, and the
		// finance request is sent only when the table is being opened.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			LessonDTO l = mDisplayedList.get(position);
			if (isTimeHolder(l) || isEvent(l)) {
				return;
			}
			TableLayout tableStudent = view.findViewById(R.id.tableLayout1);
			view.playSoundEffect(SoundEffectConstants.CLICK);
			if (tableStudent.getVisibility() == View.GONE) {
				showStudentFinanceInfoAsync(view, mDisplayedList.get(position).getStudentId());
				tableStudent.setVisibility(View.VISIBLE);
			} else
				tableStudent.setVisibility(View.GONE);
		});
		int i;
		RadioGroup rg = (RadioGroup) findViewById(R.id.weekRadioGroup);
		// Each button's id is its day number, matching Calendar.DAY_OF_WEEK where Sunday is 1.
		// With six work days the ids run 1 to 6, so a weekday numbered above the count has no
		// button.
		for (i = 1; i <= mConfig.getWorkDays(); i++) {
			RadioButton rb = new RadioButton(this);
			rb.setText(Utils.mDays[i - 1]);
			rb.setBackgroundResource(R.drawable.tab_background);
			rb.setTextColor(ContextCompat.getColor(this, R.color.white));
			rb.setButtonDrawable(R.drawable.blank);
			rb.setId(i);
			rb.setGravity(Gravity.CENTER);
			RadioGroup.LayoutParams rp =
					new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
							RadioGroup.LayoutParams.WRAP_CONTENT, 1);
			// Inserting at index 0 puts each new button first, so the buttons appear in reverse
			// day order.
			rg.addView(rb, 0, rp);
		}
		Calendar c = Calendar.getInstance();
		// The initial check is done before the listener is attached, so it triggers no navigation.
		rg.check(c.get(Calendar.DAY_OF_WEEK));
		// Moves to the picked weekday within the week of the current date. On a Wednesday, picking
		// id 2 goes to the Monday of that week as the Calendar locale counts weeks.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				// A cleared group reports an id with no matching view, which gives null here.
				if (rb != null) {
					if (rb.isChecked()) {
						Calendar c = Calendar.getInstance();
						c.setTime(mCurrentDate);
						c.set(Calendar.DAY_OF_WEEK, checkedId);
						goToDate(c);
					}
				}
			}
		});
		attachWeekListener((TextView) findViewById(R.id.tvArrangmentDate));
		handleNowButton();
		registerForContextMenu(listView);
	}

	private void attachWeekListener(final TextView editText){
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift is handled. Other events and taps outside the side
				// drawables return false, so the normal click listener still opens the date
				// picker.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				final int DRAWABLE_LEFT = 0;
				final int DRAWABLE_RIGHT = 2;

				Drawable drawableLeft = editText.getCompoundDrawables()[DRAWABLE_LEFT];
				Drawable drawableRight = editText.getCompoundDrawables()[DRAWABLE_RIGHT];

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(mCurrentDate);
				// A tap within the left drawable's width goes forward seven days, and a tap within
				// the right drawable's width goes back seven days.
				if (drawableLeft != null && event.getRawX() - editText.getLeft() <= drawableLeft.getBounds().width()) {
					calendar.add(Calendar.DATE, 7);
				} else if (drawableRight != null && event.getRawX() >= (editText.getRight() - drawableRight.getBounds().width())) {
					calendar.add(Calendar.DATE, -7);
				} else {
					return false;
				}
				goToDate(calendar);
				return true;
			}
		});
	}

	private void goToDate(Calendar c) {
		// Skips the change when the picked value is on the same calendar day as the current date.
		if (!Utils.isSameDate(mCurrentDate, c.getTime()))
			setCurrentDate(c.getTime());
	}

	private void setCurrentDate(Date d) {
		// Any same-day value is ignored, so the reload, radio check and menu rebuild happen only
		// on a real day change. The radio check re-enters through the listener, which then stops
		// at this same test.
		if (!Utils.isSameDate(mCurrentDate, d)) {
			mCurrentDate = d;
			RadioGroup rg = (RadioGroup) findViewById(R.id.weekRadioGroup);
			Calendar c = Calendar.getInstance();
			c.setTime(mCurrentDate);
			rg.check(c.get(Calendar.DAY_OF_WEEK));
			buildDisplayedList();
			handleNowButton();
			invalidateOptionsMenu();
		}
	}

	public void handleNowButton() {
		// The now button is shown only while a day other than today is on screen.
		if (!Utils.isToday(mCurrentDate)) {
			findViewById(R.id.btNow).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btNow).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Uses the long-pressed position and does nothing when it falls outside the current list.
		if (info != null && info.position >= 0 && info.position < mDisplayedList.size()) {
			LessonDTO l = mDisplayedList.get(info.position);
			// An event row is converted to an EventDTO; any other row is kept as the context
			// lesson.
			mContextLesson = (isEvent(l)) ? null : l;
			mContextEvent = (isEvent(l)) ? createContextEvent(l) : null;
			// The else branch below is reached only for placeholder rows.
			if (mContextLesson != null && !isTimeHolder(mContextLesson)) {
				mLessonContextListener.createLessonContextMenu(menu, v, menuInfo, mContextLesson);
			} else if (mContextEvent != null) {
				mLessonContextListener.createEventContextMenu(menu, v, menuInfo, mContextEvent);
			} else {
				// A time holder keeps its end time as the last five characters of its notes
				Calendar now = Calendar.getInstance();
				String title = mContextLesson.getNotes();
				// Keeps only the time of day, so it can be compared with the end time parsed from
				// the notes, which is also stripped of its date.
				now.setTime(Utils.RemoveFromDate(mContextLesson.getLessonDate(), Utils.REMOVE_DATE));
				if (title != null && title.length() >= 5) {
					String timeString = title.substring(title.length() - 5);
					Date timeReally = Utils.RemoveFromDate(Utils.GetDateFromTimeString(timeString), Utils.REMOVE_DATE);
					// Adds one submenu per schedule interval from the placeholder's start up to,
					// but not including, its end. A 10:00 start, a "12:00" end and a 30-minute
					// interval give 10:00, 10:30, 11:00 and 11:30.
					while (now.getTimeInMillis() < timeReally.getTime()) {
						SubMenu sub = menu.addSubMenu(Utils.TimeToDisplay(now.getTime()));
						boolean showWaitList = (mWaitList != null && !mWaitList.isEmpty());
						mLessonContextListener.createEmptyContextMenu(sub, v, menuInfo, now.getTime(), null, showWaitList);
						now.add(Calendar.MINUTE, mConfig.getScheduleInterval());
					}
				}
				// Notes shorter than five characters give no slots, and then only the back item
				// and the header are shown.
				menu.add(getString(R.string.generalMenuBack));
				menu.setHeaderTitle(R.string.arrangmentChooseTime);
			}
		}
	}

	/**
	 * Builds a timed, non-all-day event with one daily repeat from the row; the end is the start
	 * plus the length, so a 14:00 row of 90 minutes ends at 15:30.
	 */
	private EventDTO createContextEvent(LessonDTO l) {
		EventDTO e = new EventDTO();
		e.setId(l.getId());
		e.setTeacherId(l.getTeacherId());
		e.setCarId(l.getCarId());
		e.setEventStart(l.getLessonDate());
		e.setEventName(l.getNotes());
		e.setEventEnd(Utils.AddToDate(l.getLessonDate(), Calendar.MINUTE, l.getLessonLength().intValue()));
		e.setRepeatType(EventRepeatType.DAY);
		e.setRepeats(1);
		e.setIsAllDay(false);
		return e;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Placeholder rows are passed to the listener as no lesson at all.
		LessonDTO l = (mContextLesson != null && !isTimeHolder(mContextLesson)) ? mContextLesson : null;
		Disposable sub = mLessonContextListener.onMenuItemSelected(item, l, mContextEvent, null,
				mContextDate, null, mCurrentTeacherId);
		// A null result means the listener started no request. A time-titled item, as the slot
		// submenus use, is then stored with the shown day as mContextDate for the next pick.
		// Returning false lets the system go on, for example to open that submenu.
		if (sub == null) {
			if (mContextLesson != null && !item.toString().equals(getString(R.string.str_back))) {
				Date timeReally = Utils.GetDateFromTimeString(item.toString());
				if (timeReally != null) {
					mContextDate = Utils.GetDateFromTwoDates(mCurrentDate, timeReally);
				}
			}
			return false;
		}
		mSubscriptions.add(sub);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only successful results count: a nonzero request code reloads the day, and code 0
		// reloads cars, teachers and the day.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode != 0) {
				buildDisplayedList();
			} else {
				getTeachersAndLessonsList();
			}
		}
	}

	private void showStudentFinanceInfoAsync(final View rowView, Integer studentId) {
		// Rows without a student have no finance data to fetch.
		if (studentId == null) {
			return;
		}
		mSubscriptions.add(mStudentsClient.getStudent(studentId, true).subscribeWith(new CallbackWrapper<StudentDTO>(this) {
			@Override
			protected void onSuccess(StudentDTO student) {
				// By the time the response arrives, the row may be off screen or its details
				// collapsed, and then nothing is written.
				if (rowView == null || !rowView.isShown()) {
					return;
				}
				if (((TableLayout) rowView.findViewById(R.id.tableLayout1)).getVisibility() != View.VISIBLE) {
					return;
				}
				if (student != null) {
					((TextView) rowView.findViewById(R.id.tvArrengementStudentLessons)).setText(String.valueOf(student.getFinanceInfo().getTotalLessons()));
					((TextView) rowView.findViewById(R.id.tvArrengementStudentTests)).setText(String.valueOf(student.getFinanceInfo().getTotalTests()));
					((TextView) rowView.findViewById(R.id.tvArrengementStudentBalance)).setText(getString(R.string.generalNis) + " " + String.valueOf(student.getFinanceInfo().getTotalBalance()));
					// The address is filled in only when getView found no pickup place and left
					// the "unavailable" text; the label then changes to an address title.
					if (((TextView) rowView.findViewById(R.id.tvArrangmentAddress)).getText().toString().equals(getString(R.string.commonUnavailable))) {
						((TextView) rowView.findViewById(R.id.tvAddressTitle)).setText(getString(R.string.commonAddress));
						if (Utils.isStringPresentable(student.getAddress())) {
							((TextView) rowView.findViewById(R.id.tvArrangmentAddress)).setText(student.getAddress());
						} else {
							((TextView) rowView.findViewById(R.id.tvArrangmentAddress)).setText(getString(R.string.commonUnavailable));
						}
					}
				}
			}
		}));
	}

	private void buildDisplayedList() {
		// Nothing is fetched until a teacher is chosen.
		if (mCurrentTeacherId == null)
			return;
		mSubscriptions.add(mLessonsClient.getTeacherSchedule(mCurrentTeacherId, mCurrentDate, true)
				.subscribeWith(new CallbackWrapper<List<LessonDTO>>(this) {
					@Override
					protected void onSuccess(List<LessonDTO> data) {
						// The list is replaced and the title reset to the plain date before the
						// events request, so the special-date mark shows only once the events
						// arrive.
						mDisplayedList.clear();
						mDisplayedList.addAll(data);
						fillSubTitle();
						mListAdapter.notifyDataSetChanged();
						mSubscriptions.add(mLessonsClient
								.getEvents(mCurrentDate, mCurrentDate, mCurrentTeacherId, null)
								.subscribeWith(new CallbackWrapper<List<EventDTO>>(
										arrangmentScreen.this) {
									@Override
									protected void onSuccess(List<EventDTO> eventslist) {
										for (EventDTO e : eventslist) {
											// Only the first all-day event with the marker id
											// changes the title.
											if (e.getIsAllDay() && e.getId().intValue() == YOM_TOV_EVENT_ID) {
												fillSubTitle(true, e.getEventName());
												break;
											}
										}
									}
								}));
					}
				}));
	}

	/**
	 * Reads mDisplayedList directly from the outer activity, so notifyDataSetChanged is enough
	 * after the list changes.
	 */
	private class LessonsListAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		public LessonsListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mDisplayedList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDisplayedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows without a server id, the placeholders, use their position as item id.
			if (mDisplayedList.get(position).getId() == null) {
				return position;
			}
			return mDisplayedList.get(position).getId();
		}

		@Override
		public View getView(int arrayIndex, View row, ViewGroup parent) {
			// Rows are recycled, so each branch below sets every view whose visibility or text
			// differs between row kinds.
			if (row == null) {
				row = mInflater.inflate(R.layout.arrangment_row, parent, false);
			}
			LessonDTO lesson = mDisplayedList.get(arrayIndex);
			((TextView) row.findViewById(R.id.tvArrangmentTime))
					.setText(Utils.TimeToDisplay(lesson.getLessonDate()));
			LinearLayout ll = row.findViewById(R.id.ArrangmentRowHolder);
			// Events and placeholders get fixed colors; lessons are colored by their car through
			// mCars.
			if (lesson.getStudentId() == null) {
				if (isEvent(lesson)) {
					ll.setBackgroundColor(mContext.getResources().getColor(R.color.color7));
				} else {
					ll.setBackgroundColor(
							mContext.getResources().getColor(R.color.colorScheduleEmptyOdd));
				}
			} else {
				ll.setBackgroundColor(Utils.getCarColor(arrangmentScreen.this, lesson.getCarId(),
						mCars));
			}
			// An event shows its notes as the name and its type name in the car column.
			if (isEvent(lesson)) {
				((TextView) row.findViewById(R.id.tvArrangmentStudent)).setText(lesson.getNotes());
				((TextView) row.findViewById(R.id.tvArrangmentCar))
						.setText(lesson.getLessonTypeName());
				((TextView) row.findViewById(R.id.tvArrangmentStudent))
						.setCompoundDrawables(null, null, null, null);
				row.findViewById(R.id.tvArrangmentType).setBackgroundColor(
						mContext.getResources().getColor(R.color.colorScheduleOther));
				row.findViewById(R.id.tvArrangmentComplete).setVisibility(View.INVISIBLE);
				row.findViewById(R.id.llExtra1).setVisibility(View.INVISIBLE);
				row.findViewById(R.id.llExtra2).setVisibility(View.INVISIBLE);
			} else if (isTimeHolder(lesson)) {
				row.findViewById(R.id.tvArrangmentComplete).setVisibility(View.INVISIBLE);
				row.findViewById(R.id.llExtra1).setVisibility(View.INVISIBLE);
				row.findViewById(R.id.llExtra2).setVisibility(View.INVISIBLE);
				((TextView) row.findViewById(R.id.tvArrangmentStudent)).setText(
						lesson.getNotes().substring(0, lesson.getNotes().length() - 5));
				((TextView) row.findViewById(R.id.tvArrangmentCar)).setText(
						lesson.getNotes().substring(lesson.getNotes().length() - 5));
				((TextView) row.findViewById(R.id.tvArrangmentStudent))
						.setCompoundDrawables(null, null, null, null);
			} else {
				row.findViewById(R.id.tvArrangmentComplete).setVisibility(View.VISIBLE);
				row.findViewById(R.id.llExtra1).setVisibility(View.VISIBLE);
				row.findViewById(R.id.llExtra2).setVisibility(View.VISIBLE);
				((TextView) row.findViewById(R.id.tvArrangmentCar)).setText(lesson.getCarName());
				// Lesson and test types show the student name. Other types show the notes when
				// they are non-empty, and the student name otherwise.
				if (BusinessItemDTO.isLessonOrTest(lesson.getLessonTypeId())) {
					((TextView) row.findViewById(R.id.tvArrangmentStudent))
							.setText(lesson.getStudentName());
				} else {
					if (lesson.getNotes() != null && !lesson.getNotes().equals("")) {
						((TextView) row.findViewById(R.id.tvArrangmentStudent))
								.setText(lesson.getNotes());
					} else {
						((TextView) row.findViewById(R.id.tvArrangmentStudent))
								.setText(lesson.getStudentName());
					}
				}
				// Set when a pickup place or notes exist, and controls the note icon on the right
				// of the name.
				boolean shown = false;
				if (Utils.isStringPresentable(lesson.getPickupPlace())) {
					shown = true;
					((TextView) row.findViewById(R.id.tvAddressTitle))
							.setText(getString(R.string.commonPickupPlace));
					((TextView) row.findViewById(R.id.tvArrangmentAddress))
							.setText(lesson.getPickupPlace());
				} else {
					((TextView) row.findViewById(R.id.tvArrangmentAddress))
							.setText(getString(R.string.commonUnavailable));
				}
				// Only null counts as no notes here, so empty notes still set the note icon.
				if (lesson.getNotes() != null) {
					shown = true;
					((TextView) row.findViewById(R.id.tvArrangmentNotes))
							.setText(lesson.getNotes());
				} else {
					((TextView) row.findViewById(R.id.tvArrangmentNotes))
							.setText(getString(R.string.commonUnavailable));
				}
				((TextView) row.findViewById(R.id.tvArrangmentStudent))
						.setCompoundDrawablesWithIntrinsicBounds(
								(lesson.isSpecial()) ? R.drawable.avatar : 0, 0,
								(shown) ? R.drawable.lesson_note : 0, 0);

				// Type ids 2, 3 and 13 each get their own color; every other type gets the plain
				// lesson color.
				if (lesson.getLessonTypeId() == 2)
					row.findViewById(R.id.tvArrangmentType).setBackgroundColor(
							mContext.getResources().getColor(R.color.colorScheduleTest));
				else if (lesson.getLessonTypeId() == 3)
					row.findViewById(R.id.tvArrangmentType).setBackgroundColor(
							mContext.getResources().getColor(R.color.colorScheduleInTest));
				else if (lesson.getLessonTypeId() == 13)
					row.findViewById(R.id.tvArrangmentType).setBackgroundColor(
							mContext.getResources().getColor(R.color.colorScheduleExtLesson));
				else
					row.findViewById(R.id.tvArrangmentType).setBackgroundColor(
							mContext.getResources().getColor(R.color.colorScheduleLesson));

				// Completed lessons are green; others alternate even and odd row colors by
				// position.
				if (lesson.getComplete())
					row.findViewById(R.id.tvArrangmentComplete).setBackgroundColor(
							mContext.getResources().getColor(R.color.colorGeneralSignGreen));
				else if (arrayIndex % 2 == 0)
					row.findViewById(R.id.tvArrangmentComplete).setBackgroundColor(
							mContext.getResources().getColor(R.color.colorGeneralRowEven));
				else
					row.findViewById(R.id.tvArrangmentComplete).setBackgroundColor(
							mContext.getResources().getColor(R.color.colorGeneralRowOdd));
				((TextView) row.findViewById(R.id.tvArrengementStudentLessons))
						.setText(getString(R.string.studentsStudentUnavailable));
				((TextView) row.findViewById(R.id.tvArrengementStudentTests))
						.setText(getString(R.string.studentsStudentUnavailable));
				((TextView) row.findViewById(R.id.tvArrengementStudentBalance))
						.setText(getString(R.string.studentsStudentUnavailable));
			}
			((TableLayout) row.findViewById(R.id.tableLayout1)).setVisibility(View.GONE);
			return row;
		}
	}

	private void fillSubTitle() {
		fillSubTitle(false, "");
	}

	/**
	 * Saturdays and special dates get the highlight background; other days are transparent. The
	 * special text is appended after " - ".
	 */
	private void fillSubTitle(boolean isSpecialDate, String additionalText){
		TextView tvDate = findViewById(R.id.tvArrangmentDate);
		Calendar c = Calendar.getInstance();
		c.setTime(mCurrentDate);
		if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && !isSpecialDate) {
			tvDate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		} else {
			tvDate.setBackgroundColor(
					getResources().getColor(R.color.colorCarsCardInvalid));
		}
		StringBuilder title = new StringBuilder(Utils.DateToDisplay(mCurrentDate, 0));
		if (isSpecialDate){
			title.append(" - ").append(additionalText);
		}
		tvDate.setText(title.toString());
	}
}
