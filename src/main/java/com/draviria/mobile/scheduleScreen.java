/*
 * Shows one day of driving lessons for one selected car as a list of time slots, with the empty
 * gaps filled in on that car's lesson-length grid. onCreate checks the login, wires the listeners
 * and then loads the cars. Once a current car is chosen, getLessonsList fetches a seven-day window
 * around mCurrentDate. buildDisplayedList then turns the chosen day into mDisplayedList, which one
 * adapter feeds to both ListViews. Flings, the date picker and the now button change mCurrentDate,
 * and a day inside the fetched window is rebuilt without a new request. Long-press menus go to
 * AgendaMenuListener, and every request is kept in mSubscriptions, which onDestroy disposes.
 */
package com.draviria.mobile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.OnDateTimeSelected;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.helpers.onFlingAdapter;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.session.UserSession;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class scheduleScreen extends FragmentActivity {

	/**
	 * Current user, read in setListenersAndAdapters; getView compares its teacher id with each
	 * lesson's teacher id to colour the teacher's own lessons.
	 */
	private UserDTO mUser;
	/**
	 * Center settings: the work days bound the day stepping of flings, and the day start and end
	 * times bound the slots that buildDisplayedList builds.
	 */
	private CenterConfigDTO mConfig;

	/**
	 * Day being shown. It starts as the present moment; mDateListener resets it to midnight of the
	 * picked day, and getFrom and getTo carry its time of day into the window bounds.
	 */
	private Calendar mCurrentDate = Calendar.getInstance();
	/**
	 * Lessons of the last fetched window for the current car. buildDisplayedList scans it in list
	 * order, so it expects start-time order.
	 */
	private ArrayList<LessonDTO> mLessonsList;
	/**
	 * Rows of the shown day, real lessons plus filler slots. It is cleared and refilled in place,
	 * so the adapter always reads the same list object.
	 */
	private ArrayList<LessonDTO> mDisplayedList;
	/**
	 * Cars of the center. It is null until the first fetch succeeds, and getLessonsList does
	 * nothing while it is null or empty.
	 */
	private ArrayList<CarDTO> mCarsList;

	private AdiLessonsRESTClient mLesssonClient;
	private AdiStudentsRESTClient mStudentsClient;
	private AdiCarsRESTClient mCarsClient;

	private LessonsListAdapter mListAdapter;
	/**
	 * Row that was long-pressed, stored in onCreateContextMenu and read back in
	 * onContextItemSelected.
	 */
	private LessonDTO mContextLesson;
	/**
	 * Students on the wait list. Only whether it is non-empty is used, to tell the empty-slot menu
	 * whether there are entries.
	 */
	private List<StudentDTO> mWaitList;
	/**
	 * Id of the car whose lessons are shown. It may be restored from saved state before the cars
	 * arrive, and it is replaced by the first car if that id is no longer listed. Menu item ids
	 * equal car ids.
	 */
	private Integer mCurrentCarId;

	/**
	 * Time to highlight and scroll to, taken from the intent extras and cleared by flings and date
	 * picks. buildDisplayedList moves it to the first row at or after it.
	 */
	private Date mMarkTime;
	/**
	 * Index in mDisplayedList of the marked row; the adapter's notifyDataSetChanged uses it to
	 * scroll lvFirst.
	 */
	private int mDisplayFirst;

	/**
	 * Bounds of the fetched window, three days before and after mCurrentDate. getFrom and getTo
	 * set them when a request is built, and mDateListener checks them to decide whether to fetch.
	 */
	private Date mStart;
	private Date mEnd;
	/**
	 * Holds every pending request so that onDestroy can dispose of them together.
	 */
	private final CompositeDisposable mSubscriptions = new CompositeDisposable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLesssonClient = new AdiLessonsRESTClient(this);
		mStudentsClient = new AdiStudentsRESTClient(this);
		mCarsClient = new AdiCarsRESTClient(this);
		setContentView(R.layout.schedule);
		boolean isLogged = UserSession.Companion.getInstance(this).checkLogin(this);

		if (!isLogged) {
			finish();
		}

		// Context menu handling lives in AgendaMenuListener; its refreshData hook is answered by
		// refetching the window for the current car.
		this.mLessonContextListener = new AgendaMenuListener(this) {
				@Override
				protected void refreshData() {
					getLessonsList();
				}
			};

		// Sets mUser, mConfig, mDisplayedList and the adapter, all of which the lesson callbacks
		// use, before any request starts.
		this.setListenersAndAdapters();
		// Loads the cars first; lessons are fetched only once a current car is known.
		this.getCarsListAndLessons();
		// Runs alongside the car fetch. Until it succeeds, the empty-slot menu is told that the
		// wait list is empty.
		this.getWaitList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing stops RxJava from delivering any pending result to this activity's callbacks.
		this.mSubscriptions.dispose();

	}

	private void getWaitList() {

		// Only the result is stored and nothing is redrawn, because the list is read only when a
		// context menu opens.
		this.mSubscriptions.add(this.mStudentsClient.getWaitListStudents()
		  .subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
		  @Override
		  protected void onSuccess(List<StudentDTO> result) {
			  scheduleScreen.this.mWaitList = result;
		  }
		}));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.schedule_menu, menu);

		// The car submenu is added only after the cars have loaded; getCarsListAndLessons calls
		// invalidateOptionsMenu so that the menu is rebuilt with it.
		if (this.mCarsList != null) {
			// The submenu title is the current car's name, or empty when no listed car matches
			// mCurrentCarId.
			String parent = "";
			for (CarDTO car : this.mCarsList) {
				if (car != null) {
					if (car.getId().equals(this.mCurrentCarId)) {
						parent = car.getCarName();
					}
				}
			}
			SubMenu submenu = menu.addSubMenu(parent);
			// Group 0 is made exclusive-checkable, so only one car shows as checked.
			submenu.setGroupCheckable(0, true, true);
			submenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			for (CarDTO car : this.mCarsList) {
				if (car != null) {
					if (car.getId() != null) {
						// Each car's id becomes its menu item id, which is how
						// onOptionsItemSelected maps a tap back to a car. A car with a null id
						// gets no item.
						MenuItem menuItem = submenu.add(0, car.getId(), Menu.NONE, car.getCarName());
						if (car.getId().equals(this.mCurrentCarId)) {
							menuItem.setIcon(R.drawable.ic_radio_button_checked_white_24dp);
							menuItem.setChecked(true);
						}
					}
				}
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_teacher_schedule:
				this.showTeacherSchedule();
				return true;
			case R.id.action_cancel:
				this.finish();
				return true;
			default:
				// Any other item id is looked up among the cars; before they load there is nothing
				// to match.
				if (this.mCarsList == null) {
					return false;
				}
				for (CarDTO car : this.mCarsList) {
					if (car.getId() != null && car.getId().equals(item.getItemId())) {
						// Switching car rebuilds the menu so the check moves, then fetches the
						// same window for the new car.
						this.mCurrentCarId = car.getId();
						this.invalidateOptionsMenu();
						this.getLessonsList();
						return true;
					}
				}
				return super.onOptionsItemSelected(item); // All the default options.

		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Car id written by onSaveInstanceState. When the key is absent, mCurrentCarId keeps its
		// value and the first car is chosen once the cars load.
		if (savedInstanceState.containsKey("carId")) {
			this.mCurrentCarId = savedInstanceState.getInt("carId");
		}

		this.invalidateOptionsMenu();

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {

		if (this.mCurrentCarId != null) {
			// Saved only when a car is chosen, so a null id is never written as a number.
			bundle.putInt("carId", this.mCurrentCarId);
		}

		super.onSaveInstanceState(bundle);
	}

	private void showTeacherSchedule() {
		// Switches to the teacher view: it opens arrangmentScreen, records "teacher" under
		// "schedule" in the private "Settings" preferences and closes this screen.
		Intent i = new Intent(this, arrangmentScreen.class);
		this.startActivity(i);

		SharedPreferences prefs = this.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("schedule", "teacher");

		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
		this.finish();
	}

	private void getCarsListAndLessons() {

		// Fetches the cars, picks the current one and then loads that car's lessons.
		this.mSubscriptions.add(this.mCarsClient.getCars(true)
		  .subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
		  @Override
		  protected void onSuccess(List<CarDTO> result) {
			  // The result is copied into a new ArrayList, so the field does not share the result
			  // list.
			  scheduleScreen.this.mCarsList = new ArrayList<>(result);

			  // With no cars there is nothing to schedule, so an info dialog is shown and the
			  // screen closes.
			  if (scheduleScreen.this.mCarsList.isEmpty()) {
				  DialogHelper.ShowInfo(scheduleScreen.this, scheduleScreen.this.getString(R.string.carsEmpty), scheduleScreen.this.getString(R.string.carsEmpty));
				  scheduleScreen.this.finish();
				  return;
			  }

			  // A car id restored from saved state is kept while it is still in the list; otherwise
			  // the first car becomes current.
			  boolean carFound = false;
			  for (CarDTO car : scheduleScreen.this.mCarsList) {
				  if (car != null && car.getId() != null && car.getId().equals(scheduleScreen.this.mCurrentCarId)) {
					  carFound = true;
				  }
			  }
			  if (!carFound) {
				  scheduleScreen.this.mCurrentCarId = scheduleScreen.this.mCarsList.get(0).getId();
			  }

			  // Rebuilds the options menu so that the car submenu appears with the current car
			  // checked.
			  scheduleScreen.this.invalidateOptionsMenu();

			  scheduleScreen.this.getLessonsList();
		  }
		}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);

		// Any successful result, whatever its request code, reloads the cars and the lessons.
		if (resultCode == RESULT_OK) {
			this.getCarsListAndLessons();
		}

	}

	private void setListenersAndAdapters() {
		// Read once here. buildDisplayedList and getView use these values without null checks, and
		// they are set before any lesson fetch starts.
		this.mUser = UsersDataHelper.getCurrentUser(this);
		this.mConfig = UsersDataHelper.getCenterConfig(this);

		// One fling listener covers both lists. A right fling moves one day forward and a left
		// fling one day back, both through mDateListener, and onPostGesture updates the now button
		// after each gesture.
		Utils.addFlingListener(new onFlingAdapter() {

			@Override
			public void onRightFling() {

				// Leaving the day drops the highlight, so the next day does not scroll to a mark.
				scheduleScreen.this.mMarkTime = null;
				final ViewFlipper flipper = (ViewFlipper) scheduleScreen.this.findViewById(R.id.vfSchedule);

				// skip days past the configured work days
				do {
					// Steps forward until DAY_OF_WEEK (Sunday 1 to Saturday 7) is within the
					// configured work days. With work days 6, Friday steps to Saturday (7 > 6) and
					// on to Sunday (1).
					scheduleScreen.this.mCurrentDate.add(Calendar.DATE, 1);
				}
				while (scheduleScreen.this.mCurrentDate.get(Calendar.DAY_OF_WEEK) > scheduleScreen.this.mConfig.getWorkDays());
				// onDateSet is called with a null picker; the listener uses only the three date
				// numbers.
				scheduleScreen.this.mDateListener.onDateSet(null, scheduleScreen.this.mCurrentDate.get(Calendar.YEAR), scheduleScreen.this.mCurrentDate.get(Calendar.MONTH), scheduleScreen.this.mCurrentDate.get(Calendar.DAY_OF_MONTH));

				flipper.setAnimation(AnimationUtils.loadAnimation(scheduleScreen.this.findViewById(R.id.llPage).getContext(), R.anim.slide_in_left));
				// Both fling directions call showPrevious; only the slide animation tells them
				// apart.
				flipper.showPrevious();
			}


			@Override
			public void onLeftFling() {

				scheduleScreen.this.mMarkTime = null;
				final ViewFlipper flipper = (ViewFlipper) scheduleScreen.this.findViewById(R.id.vfSchedule);

				// skip days past the configured work days
				do {
					// Mirror of the right fling: with work days 6, Sunday steps back to Saturday,
					// which is skipped, and lands on Friday.
					scheduleScreen.this.mCurrentDate.add(Calendar.DATE, -1);
				}
				while (scheduleScreen.this.mCurrentDate.get(Calendar.DAY_OF_WEEK) > scheduleScreen.this.mConfig.getWorkDays());
				scheduleScreen.this.mDateListener.onDateSet(null, scheduleScreen.this.mCurrentDate.get(Calendar.YEAR), scheduleScreen.this.mCurrentDate.get(Calendar.MONTH), scheduleScreen.this.mCurrentDate.get(Calendar.DAY_OF_MONTH));

				flipper.setAnimation(AnimationUtils.loadAnimation(scheduleScreen.this.findViewById(R.id.llPage).getContext(), R.anim.slide_in_right));
				flipper.showPrevious();
			}

			@Override
			public void onPostGesture() {
				scheduleScreen.this.handleNowButton();
			}

		}, this.findViewById(R.id.lvFirst), this.findViewById(R.id.lvSecond));

		// The optional extras "time" and "date" set the mark. Without "date", the "time" extra is
		// kept as it is and the shown day stays today.
		this.mMarkTime = (Date) this.getIntent().getSerializableExtra("time");
		Date date = (Date) this.getIntent().getSerializableExtra("date");
		if (date != null) {
			this.mCurrentDate.setTime(date);
			// The mark becomes Utils.GetDateFromTwoDates of the day and the time extra, and
			// buildDisplayedList compares it with the slot times.
			this.mMarkTime = Utils.GetDateFromTwoDates(date, this.mMarkTime);
		}

		this.findViewById(R.id.btNow).setOnClickListener(v -> {
          // Jumps to today through Utils.RemoveFromDate with REMOVE_TIME and always fetches, even
          // when today lies inside the fetched window.
          scheduleScreen.this.mCurrentDate.setTime(Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME));
          scheduleScreen.this.getLessonsList();
          scheduleScreen.this.handleNowButton();
        });

		// Created once. buildDisplayedList clears and refills this same list, so the adapter never
		// needs a new reference.
		this.mDisplayedList = new ArrayList<>();

		// One adapter serves both lists of the flipper, so both always show the same day.
		this.mListAdapter = new LessonsListAdapter(this);

		((ListView) this.findViewById(R.id.lvFirst)).setAdapter(this.mListAdapter);
		((ListView) this.findViewById(R.id.lvSecond)).setAdapter(this.mListAdapter);

		((ListView) this.findViewById(R.id.lvFirst)).setOnItemClickListener((parent, view, position, id) -> {
          // Position indexes mDisplayedList directly, because getItem returns only the position.
          // Filler slots have no id and do not open the finance panel.
          LessonDTO lesson = scheduleScreen.this.mDisplayedList.get(position);
          if (lesson.getId() == null) {
            return;
          }

          TableLayout financeTable = (TableLayout) view.findViewById(R.id.tableLayout1);
          view.playSoundEffect(SoundEffectConstants.CLICK);

          // A tap toggles the row's hidden finance table. The student is fetched each time the
          // table opens, and getView hides it again when the row is rebound.
          if (financeTable.getVisibility() == View.GONE) {
            financeTable.setVisibility(View.VISIBLE);
            scheduleScreen.this.showStudentFinanceInfoAsync(view,
              scheduleScreen.this.mDisplayedList.get(position).getStudentId());
          }
          else {
            financeTable.setVisibility(View.GONE);
          }
        });

		((ListView) this.findViewById(R.id.lvSecond)).setOnItemClickListener((parent, view, position, id) -> {
          // Same toggle as for lvFirst, for the other page of the flipper.
          LessonDTO lesson = scheduleScreen.this.mDisplayedList.get(position);
          if (lesson.getId() == null) {
            return;
          }

          TableLayout financeTable = (TableLayout) view.findViewById(R.id.tableLayout1);
          // play a sound
          view.playSoundEffect(SoundEffectConstants.CLICK);

          if (financeTable.getVisibility() == View.GONE) {
            financeTable.setVisibility(View.VISIBLE);
            scheduleScreen.this.showStudentFinanceInfoAsync(view,
              scheduleScreen.this.mDisplayedList.get(position).getStudentId());
          }
          else {
            financeTable.setVisibility(View.GONE);
          }
        });

		this.mDateListener = (view, iYear, iMonth, iDay) -> {

          // The deprecated constructor takes years since 1900 and a zero-based month, which
          // matches Calendar.MONTH, and gives local midnight of that day.
          Date t = new Date(iYear - 1900, iMonth, iDay);
          scheduleScreen.this.mCurrentDate.setTime(t);

          // A day inside the last fetched window is rebuilt from mLessonsList without a request.
          // With a window of the 7th to the 13th, the 12th is built locally and the 14th is
          // fetched again. Until a window and its lessons are available, the day is fetched.
          if (scheduleScreen.this.mLessonsList == null || scheduleScreen.this.mStart == null || scheduleScreen.this.mEnd == null
            || scheduleScreen.this.mStart.after(t) || scheduleScreen.this.mEnd.before(t)) {
            scheduleScreen.this.getLessonsList();
          }
          else {
            // These are the same steps getLessonsList runs on success, only without the request.
            scheduleScreen.this.fillSubTitle();
            scheduleScreen.this.buildDisplayedList();
            scheduleScreen.this.mListAdapter.notifyDataSetChanged();
          }
        };

		this.findViewById(R.id.tvScheduleDate).setOnClickListener(view -> {
          // Picking a date by hand drops the highlight.
          scheduleScreen.this.mMarkTime = null;

          DialogHelper.ShowDatePicker(scheduleScreen.this, new OnDateTimeSelected() {
            @Override
            public void onDate(Calendar selectedDate) {
              // The day changes only when the picked date differs, but lessons are fetched in
              // either case.
              if (!Utils.isSameDate(scheduleScreen.this.mCurrentDate.getTime(),
                selectedDate.getTime())) {
                scheduleScreen.this.mCurrentDate.setTime(selectedDate.getTime());
              }
              scheduleScreen.this.getLessonsList();
              scheduleScreen.this.handleNowButton();
            }
          }, scheduleScreen.this.mCurrentDate.getTime());
        });

		// A long press on either list goes to onCreateContextMenu.
		this.registerForContextMenu(this.findViewById(R.id.lvFirst));
		this.registerForContextMenu(this.findViewById(R.id.lvSecond));
	}

	public void handleNowButton() {
		// The now button shows only when the displayed day is not today.
		if (!Utils.isToday(this.mCurrentDate.getTime())) {
			this.findViewById(R.id.btNow).setVisibility(View.VISIBLE);
		}
		else {
			this.findViewById(R.id.btNow).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		v.playSoundEffect(SoundEffectConstants.CLICK);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// A long press outside the rows, or on a position that no longer exists in mDisplayedList,
		// opens no menu.
		if (info == null || info.position < 0 || info.position >= this.mDisplayedList.size()) {
			return;
		}

		// Remembered for onContextItemSelected, which gets no position of its own.
		this.mContextLesson = this.mDisplayedList.get(info.position);
		Date scheduleDate = this.mContextLesson.getLessonDate();

		// A filler slot, which has no id, gets the empty-slot menu for its time. The last flag is
		// true only when the wait list has loaded and has entries.
		if (this.mDisplayedList.get(info.position).getId() == null) {
			this.mLessonContextListener.createEmptyContextMenu(menu, v, menuInfo, scheduleDate, null, this.mWaitList != null && !this.mWaitList.isEmpty());
			return;
		}

		this.mLessonContextListener.createLessonContextMenu(menu, v, menuInfo, this.mContextLesson);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Uses the lesson stored when the menu was created, together with the current car.
		Date scheduleDate = this.mContextLesson.getLessonDate();

		// A returned Disposable is a request started by the chosen action; keeping it lets
		// onDestroy dispose of it. The method then always reports the item as handled.
		Disposable disposable = this.mLessonContextListener.onMenuItemSelected(item, this.mContextLesson, null, null, scheduleDate, this.mCurrentCarId, null);
		if (disposable != null) {
			this.mSubscriptions.add(disposable);
		}

		return true;
	}

	private void showStudentFinanceInfoAsync(final View rowView, final Integer studentId) {

		// A row without a student has nothing to look up.
		if (studentId == null) {
			return;
		}

		this.mSubscriptions.add(this.mStudentsClient.getStudent(studentId, true)
		  .subscribeWith(new CallbackWrapper<StudentDTO>(this) {
		  @Override
		  protected void onSuccess(StudentDTO result) {
			  // The request can finish after the row was scrolled away, rebound or closed. getView
			  // hides the table on every rebind, so a row that is not shown or has a hidden table
			  // drops the result.
			  if (rowView == null || !rowView.isShown() || ((TableLayout) rowView.findViewById(R.id.tableLayout1)).getVisibility() != View.VISIBLE) {
				  return;
			  }

			  final StudentDTO student = result;
			  if (student == null) {
				  return;
			  }

			  ((TextView) rowView.findViewById(R.id.tvScheduleStudentLessons)).setText(String.valueOf(student.getFinanceInfo().getTotalLessons()));
			  ((TextView) rowView.findViewById(R.id.tvScheduleStudentTests)).setText(String.valueOf(student.getFinanceInfo().getTotalTests()));
			  ((TextView) rowView.findViewById(R.id.tvScheduleStudentBalance)).setText((scheduleScreen.this.getString(R.string.generalNis) + " " + String.valueOf(student.getFinanceInfo().getTotalBalance())));

			  // The student's address is filled in only when the row shows the unavailable text,
			  // which getView sets when the lesson has no pickup place; a pickup place is kept.
			  if (((TextView) rowView.findViewById(R.id.tvScheduleAddress)).getText().toString().equals(scheduleScreen.this.getString(R.string.commonUnavailable))) {
				  ((TextView) rowView.findViewById(R.id.tvScheduleAddressTitle)).setText(scheduleScreen.this.getString(R.string.commonAddress));
				  if (student.getAddress() == null || student.getAddress().length() == 0) {
					  ((TextView) rowView.findViewById(R.id.tvScheduleAddress)).setText(scheduleScreen.this.getString(R.string.commonUnavailable));

				  }
				  else {
					  ((TextView) rowView.findViewById(R.id.tvScheduleAddress)).setText(student.getAddress());
				  }
			  }
		  }
		}));
	}


	/* === Row Adapter ===*/
	private class LessonsListAdapter extends BaseAdapter {
		/**
		 * Context used for colours; it is the activity itself.
		 */
		private final Context mContext;
		private final LayoutInflater mInflater;

		public LessonsListAdapter(Context context) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) context
			  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Counts mDisplayedList, so that list must be rebuilt before notifyDataSetChanged is
			// called.
			return scheduleScreen.this.mDisplayedList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the lesson; callers read mDisplayedList by position
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// After each refresh with a mark set, lvFirst scrolls to mDisplayFirst, the index that
			// buildDisplayedList recorded. lvSecond is not scrolled.
			if (scheduleScreen.this.mMarkTime != null) {
				((ListView) scheduleScreen.this.findViewById(R.id.lvFirst)).setSelection(scheduleScreen.this.mDisplayFirst);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView;
			if (convertView == null) {
				rowView = this.mInflater.inflate(R.layout.schedule_row, parent, false);
			}
			else {
				rowView = convertView;
			}
			// Hidden on every bind, so a recycled row never shows another lesson's open finance
			// table.
			rowView.findViewById(R.id.tableLayout1).setVisibility(View.GONE);

			((TextView) rowView.findViewById(R.id.tvTime)).setText(Utils.TimeToDisplay(scheduleScreen.this.mDisplayedList.get(position).getLessonDate()));
			LinearLayout rowHolder = (LinearLayout) rowView.findViewById(R.id.ScheduleRowHolder);
			final LessonDTO lesson = scheduleScreen.this.mDisplayedList.get(position);

			// A row without a student is drawn as a free slot: extras hidden, no name, black time
			// and the empty-slot colour for even or odd positions.
			if (lesson.getStudentId() == null) { // Available Cell
				rowView.findViewById(R.id.llExtra1).setVisibility(View.INVISIBLE);
				rowView.findViewById(R.id.llExtra2).setVisibility(View.INVISIBLE);

				((TextView) rowView.findViewById(R.id.tvStudent)).setText("");

				((TextView) rowView.findViewById(R.id.tvTime)).setTextColor(this.mContext.getResources().getColor(R.color.colorGeneralBlack));
				rowView.findViewById(R.id.ivLessonNotes).setVisibility(View.INVISIBLE);

				if (position % 2 == 0) {
					rowHolder.setBackgroundColor(this.mContext.getResources().getColor(R.color.colorScheduleEmptyEven));
				}
				else {
					rowHolder.setBackgroundColor(this.mContext.getResources().getColor(R.color.colorScheduleEmptyOdd));
				}
			}

			else { // Lesson Cell

				rowView.findViewById(R.id.llExtra1).setVisibility(View.VISIBLE);
				rowView.findViewById(R.id.llExtra2).setVisibility(View.VISIBLE);
				boolean visible = false;

				// The completion strip is green for a completed lesson and otherwise takes the
				// row's even or odd colour.
				if (lesson.getComplete()) {
					rowView.findViewById(R.id.tvScheduleCompleted).setBackgroundColor(this.mContext.getResources().getColor(R.color.colorGeneralSignGreen));
				}
				else {
					if (position % 2 == 0) {
						rowView.findViewById(R.id.tvScheduleCompleted).setBackgroundColor(this.mContext.getResources().getColor(R.color.colorGeneralRowEven));
					}
					else {
						rowView.findViewById(R.id.tvScheduleCompleted).setBackgroundColor(this.mContext.getResources().getColor(R.color.colorGeneralRowOdd));
					}
				}

				// Lesson type ids 2, 3, 1 and 13 each have their own colour; any other id uses the
				// "other" colour.
				if (lesson.getLessonTypeId() == 2) {
					rowView.findViewById(R.id.tvScheduleType).setBackgroundColor(this.mContext.getResources().getColor(R.color.colorScheduleTest));
				}
				   else if (lesson.getLessonTypeId() == 3) {
					rowView.findViewById(R.id.tvScheduleType).setBackgroundColor(this.mContext.getResources().getColor(R.color.colorScheduleInTest));
				}
				   else if (lesson.getLessonTypeId() == 1) {
					rowView.findViewById(R.id.tvScheduleType).setBackgroundColor(this.mContext.getResources().getColor(R.color.colorScheduleLesson));
				}
				   else if (lesson.getLessonTypeId() == 13) {
					rowView.findViewById(R.id.tvScheduleType).setBackgroundColor(this.mContext.getResources().getColor(R.color.colorScheduleExtLesson));
				}
				else {
					rowView.findViewById(R.id.tvScheduleType).setBackgroundColor(this.mContext.getResources().getColor(R.color.colorScheduleOther));
				}

				// For types that are not lessons or tests, non-empty notes replace the student
				// name as the row title.
				if (!BusinessItemDTO.isLessonOrTest(lesson.getLessonTypeId())) {
					if (lesson.getNotes() == null || lesson.getNotes().equals("")) {
						((TextView) rowView.findViewById(R.id.tvStudent)).setText(lesson.getStudentName());
					}
					else {
						((TextView) rowView.findViewById(R.id.tvStudent)).setText(lesson.getNotes());
					}
				}
				else {
					((TextView) rowView.findViewById(R.id.tvStudent)).setText(lesson.getStudentName());
				}

				// Lessons of the logged-in teacher show their name and time in green.
				if (lesson.getTeacherId() != null && lesson.getTeacherId().equals(scheduleScreen.this.mUser.getTeacherId())) {
					((TextView) rowView.findViewById(R.id.tvStudent)).setTextColor(this.mContext.getResources().getColor(R.color.colorGeneralSignGreen));
					((TextView) rowView.findViewById(R.id.tvTime)).setTextColor(this.mContext.getResources().getColor(R.color.colorGeneralSignGreen));
				}
				else {
					((TextView) rowView.findViewById(R.id.tvStudent)).setTextColor(this.mContext.getResources().getColor(R.color.colorGeneralBlack));
					((TextView) rowView.findViewById(R.id.tvTime)).setTextColor(this.mContext.getResources().getColor(R.color.colorGeneralBlack));
				}

				// The notes icon shows when the lesson has a pickup place or notes. Notes count
				// even when they are empty, because only null is tested.
				if (lesson.getPickupPlace() != null && lesson.getPickupPlace().length() != 0) {
					((TextView) rowView.findViewById(R.id.tvScheduleAddressTitle)).setText(scheduleScreen.this.getString(R.string.commonPickupPlace));
					((TextView) rowView.findViewById(R.id.tvScheduleAddress)).setText(lesson.getPickupPlace());
					visible = true;
				}
				else {
					((TextView) rowView.findViewById(R.id.tvScheduleAddress)).setText(scheduleScreen.this.getString(R.string.commonUnavailable));
				}

				if (lesson.getNotes() != null) {
					((TextView) rowView.findViewById(R.id.tvScheduleNotes)).setText(lesson.getNotes());
					visible = true;
				}
				else {
					((TextView) rowView.findViewById(R.id.tvScheduleNotes)).setText(scheduleScreen.this.getString(R.string.commonUnavailable));
				}

				if (visible) {
					rowView.findViewById(R.id.ivLessonNotes).setVisibility(View.VISIBLE);
				}
				else {
					rowView.findViewById(R.id.ivLessonNotes).setVisibility(View.INVISIBLE);

				}

				// The row colour alternates by position. The finance fields below start as
				// unavailable until showStudentFinanceInfoAsync fills them.
				if (position % 2 == 0) {
					rowHolder.setBackgroundColor(this.mContext.getResources().getColor(R.color.colorGeneralRowEven));
				}
				else {
					rowHolder.setBackgroundColor(this.mContext.getResources().getColor(R.color.colorGeneralRowOdd));
				}

				((TextView) rowView.findViewById(R.id.tvScheduleStudentLessons)).setText(scheduleScreen.this.getString(R.string.studentsStudentUnavailable));
				((TextView) rowView.findViewById(R.id.tvScheduleStudentTests)).setText(scheduleScreen.this.getString(R.string.studentsStudentUnavailable));
				((TextView) rowView.findViewById(R.id.tvScheduleStudentBalance)).setText(scheduleScreen.this.getString(R.string.studentsStudentUnavailable));

			}

			// The time cell is highlighted only when mMarkTime equals the lesson's date at exactly
			// the same instant.
			if (scheduleScreen.this.mMarkTime != null && scheduleScreen.this.mMarkTime.equals(lesson.getLessonDate())) {
				rowView.findViewById(R.id.tvTime).setBackgroundResource(R.color.colorScheduleMarked);
			}
			else {
				rowView.findViewById(R.id.tvTime).setBackgroundDrawable(null);
			}

			return rowView;
		}
	}

	/**
	 * Fills the subtitle with the full date
	 */
	private void fillSubTitle() {
		((TextView) this.findViewById(R.id.tvScheduleDate)).setText(Utils.DateToDisplay(this.mCurrentDate.getTime(), 0));
	}

	/**
	 * Window start, three days before mCurrentDate at the same time of day; it is also stored in
	 * mStart.
	 */
	private Date getFrom() {
		Calendar tempDate = Calendar.getInstance();
		tempDate.setTime(this.mCurrentDate.getTime());
		tempDate.add(Calendar.DATE, -3);
		Date start = tempDate.getTime();
		this.mStart = tempDate.getTime();
		return start;
	}

	/**
	 * Window end, three days after mCurrentDate. The method steps back three days and stores that
	 * as mStart, then steps forward six and stores the result as mEnd. For the 10th, mStart is the
	 * 7th and mEnd is the 13th.
	 */
	private Date getTo() {
		Calendar tempDate = Calendar.getInstance();
		tempDate.setTime(this.mCurrentDate.getTime());
		tempDate.add(Calendar.DATE, -3);
		Date temp = tempDate.getTime();
		this.mStart = tempDate.getTime();
		tempDate.add(Calendar.DATE, 6);
		temp = tempDate.getTime();
		this.mEnd = tempDate.getTime();
		return temp;
	}


	/**
	 * Gets the lessons list.
	 */

	private void getLessonsList() {

		// Without cars there is no car id to ask for, so nothing is fetched; getCarsListAndLessons
		// calls this again once the cars load.
		if (this.mCarsList == null || this.mCarsList.isEmpty()) {
			return;
		}

		// Arguments are evaluated left to right, so getFrom and getTo both run, and change mStart
		// and mEnd, before the request is sent and whatever its outcome.
		this.mSubscriptions.add(this.mLesssonClient.getLessons(this.getFrom(), this.getTo(), null, this.mCurrentCarId)
		  .subscribeWith(new CallbackWrapper<List<LessonDTO>>(this) {
		  @Override
		  protected void onSuccess(List<LessonDTO> result) {
			  // The whole window replaces the previous lessons, and then the current day is
			  // rebuilt from it.
			  scheduleScreen.this.mLessonsList = new ArrayList<>(result);
			  scheduleScreen.this.fillSubTitle();
			  scheduleScreen.this.buildDisplayedList();
			  scheduleScreen.this.mListAdapter.notifyDataSetChanged();
		  }
		}));
	}


	/**
	 * Creates dummy items to fill the gaps of the schedule.
	 */
	private void buildDisplayedList() {

		// Rebuilds the current day in place: the window's lessons between day start and day end,
		// with filler slots in the gaps. It needs mLessonsList, mCarsList and mConfig to be set.
		this.mDisplayedList.clear();

		Date dayStart = null;

		// Without a configured start or end time, the current date itself is used. Either way the
		// value is passed through Utils.GetDateFromTwoDates with the current day.
		if (this.mConfig.getDayStartTime() == null) {
			dayStart = this.mCurrentDate.getTime();
		}
		else {
			dayStart = this.mConfig.getDayStartTime();
		}

		Date dayEnd = null;
		if (this.mConfig.getDayEndTime() == null) {
			dayEnd = this.mCurrentDate.getTime();
		}
		else {
			dayEnd = this.mConfig.getDayEndTime();
		}

		dayStart = Utils.GetDateFromTwoDates(this.mCurrentDate.getTime(), dayStart);
		dayEnd = Utils.GetDateFromTwoDates(this.mCurrentDate.getTime(), dayEnd);

		LessonDTO lesson;
		int pos = 0;
		Date currentDateTime = (Date) dayStart.clone();

		Calendar mDateTime = Calendar.getInstance();
		mDateTime.setTime((Date) currentDateTime.clone());

		// Skips lessons before day start. The loop stops at the first lesson not before day start,
		// which assumes mLessonsList is sorted by start time.
		for (pos = 0; pos < this.mLessonsList.size(); pos++) {
			lesson = this.mLessonsList.get(pos);

			if (!lesson.getLessonDate().before(dayStart)) {
				break;
			}
		}

		if (pos < this.mLessonsList.size()) {
			currentDateTime = this.mLessonsList.get(pos).getLessonDate();
		}

		// Slot length of the current car in minutes, found by car id; it stays 0 when no car
		// matches.
		Integer grid = 0;
		// get the lesson time grid
		{
			for (CarDTO item : this.mCarsList) {
				if (item.getId().equals(this.mCurrentCarId)) {
					grid = item.getLessonLength();
					break;
				}
			}
		}
		// Length of the previous entry. Starting it at the grid makes the first filler a full
		// slot.
		Integer lastDuration = grid;

		boolean markFound = false;
		// Walks the lessons that start no later than day end, with mDateTime as the cursor. When
		// the next lesson starts after the cursor, a filler is added and the lesson waits for the
		// next turn; otherwise the lesson is added and the cursor moves to its end.
		while (pos < this.mLessonsList.size() && !this.mLessonsList.get(pos).getLessonDate().after(dayEnd)) {
			lesson = this.mLessonsList.get(pos);
			if (lesson.getLessonDate().after(mDateTime.getTime())) {
				lesson = new LessonDTO();
				lesson.setLessonDate((Date) mDateTime.getTime().clone());
				lesson.setCarId(this.mCurrentCarId);

				// The filler length realigns to the grid after the previous entry. With grid 40,
				// the filler is 40 after a 40 or 80 minute lesson and 15 after 25 minutes. After
				// 90 minutes, multi = ceil(2.25) = 3 and the filler is 120 - 90 = 30.
				if (lastDuration % grid == 0) {
					lesson.setLessonLength(grid.longValue());
					mDateTime.add(Calendar.MINUTE, grid);
				}
				else if (lastDuration < grid) {
					lesson.setLessonLength(grid.longValue() - lastDuration);
					mDateTime.add(Calendar.MINUTE, grid - lastDuration);
				}
				else {
					int multi = (int) Math.ceil((double) (lastDuration) / grid);
					lesson.setLessonLength((long) multi * grid - lastDuration);
					mDateTime.add(Calendar.MINUTE, multi * grid - lastDuration);
				}
				// Any following fillers are full grid slots.
				lastDuration = grid;
			}
			else {
				lastDuration = lesson.getLessonLength().intValue();
				// The cursor restarts at the lesson's own start, so a filler that ran past that
				// start does not shift the lesson.
				mDateTime.setTime((Date) lesson.getLessonDate().clone());
				mDateTime.add(Calendar.MINUTE, lastDuration);
				pos++;
			}

			// The mark goes on the first entry whose time, with the date removed, is not before
			// mMarkTime; mDisplayFirst becomes the index that entry is about to take.
			Date tempDate = Utils.RemoveFromDate(lesson.getLessonDate(), Utils.REMOVE_DATE);
			if (this.mMarkTime != null && !markFound && !tempDate.before(this.mMarkTime)) {
				this.mMarkTime = tempDate;
				this.mDisplayFirst = this.mDisplayedList.size();
				markFound = true;
			}

			if (lesson.getId() == null) {
				lesson.setCarId(this.mCurrentCarId);
			}
			this.mDisplayedList.add(lesson);
		}

		// Otherwise fill until the end of the day
		while (!mDateTime.getTime().after(dayEnd)) {
			// After the last lesson, grid slots continue while the cursor is not after day end, so
			// a slot starting exactly at day end is added. With the cursor at 15:20, day end 16:00
			// and grid 40, slots are added at 15:20 and 16:00.
			lesson = new LessonDTO();

			lesson.setLessonDate(new Date(mDateTime.getTimeInMillis()));

			lesson.setCarId(this.mCurrentCarId);

			lesson.setLessonLength(grid.longValue());

			// The same mark rule applies to the trailing slots, but here it compares the full date
			// and time.
			if (this.mMarkTime != null && !markFound && !lesson.getLessonDate().before(this.mMarkTime)) {
				this.mMarkTime = lesson.getLessonDate();
				this.mDisplayFirst = this.mDisplayedList.size();
				markFound = true;
			}
			lesson.setCarId(this.mCurrentCarId);
			this.mDisplayedList.add(lesson);
			mDateTime.add(Calendar.MINUTE, grid);
		}
	}

	/**
	 * Day-change handler set in setListenersAndAdapters; flings call it directly with a null
	 * picker.
	 */
	private DatePickerDialog.OnDateSetListener mDateListener;
	/**
	 * Context menu helper created in onCreate; its refreshData override refetches the lessons.
	 */
	private AgendaMenuListener mLessonContextListener;

}
