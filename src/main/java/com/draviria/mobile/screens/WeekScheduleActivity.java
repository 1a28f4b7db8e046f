/*
 * Shows one teacher's week of lessons and events in a week view and keeps it in step with the
 * server. onCreate reads the user and center config, checks the login and builds the REST clients.
 * It then applies any start-up intent extras or shared SMS text, sets up the week view, and starts
 * the chain that loads cars and then teachers. The week view calls onPeriodChange for each visible
 * period. That call asks the inner AsyncEventProvider, which returns a cached or empty list at
 * once, fetches in the background, then replaces the cache entry and notifies the view, so the
 * view asks again. Long presses load the lesson or event and open a context menu built by
 * AgendaMenuListener. The selected teacher lives in mCurrentTeacherId and survives through
 * instance state. Every Rx subscription goes into one CompositeDisposable, which is disposed in
 * onDestroy.
 */
package com.draviria.mobile.screens;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.draviria.mobile.AgendaMenuListener;
import com.draviria.mobile.R;
import com.draviria.mobile.Entities.agenda.EventWeekViewEvent;
import com.draviria.mobile.Entities.agenda.LessonWeekViewEvent;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.Entities.dto.TestDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.AgendaHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiEventsRESTClient;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.messaging.DmvSmsHandler;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.messaging.NotificationBuilder;
import com.draviria.mobile.messaging.SmSHandlerCallback;
import com.draviria.mobile.screens.balance.BalanceActivity;
import com.draviria.mobile.session.UserSession;
import com.draviria.mobile.voice.VoiceActivity;
import com.alamkanak.weekview.Period;
import com.alamkanak.weekview.WeekViewEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WeekScheduleActivity extends BaseScheduleActivity {
    /**
     * Intent extra holding a Date. When it is present, onCreate jumps the week view to that day
     * and ignores the student and health-form extras.
     */
    public static final String DATE_EXTRA = "com.draviria.mobile.weekSchedule.date";
    /**
     * Intent extra with a student id, where -1 counts as absent. It is used only with
     * HEALTHFORM_DATE_EXTRA, and only when DATE_EXTRA is missing.
     */
    public static final String STUDENT_ID_EXTRA = "com.draviria.mobile.weekSchedule.studentId";
    public static final String HEALTHFORM_DATE_EXTRA = "com.draviria.mobile.weekSchedule.healthFormTimestamp";

    /**
     * Null until the teachers request succeeds. While it is null, the options menu has no teacher
     * submenu and setCurrentTeacherById always returns false.
     */
    private List<TeacherDTO> mTeachers;
    /**
     * While this is null, onPeriodChange returns an empty list, so nothing is loaded. It is set by
     * asyncInit, by the teacher menu, by an SMS result or from restored state.
     */
    private Integer mCurrentTeacherId;

    private UserDTO mUser;
    private CenterConfigDTO mConfig;

    private AsyncEventProvider mEventLoader;
    private AdiLessonsRESTClient mLessonsClient;
    private AdiStudentsRESTClient mStudentsClient;
    private AdiEventsRESTClient mEventsClient;
    private AdiTeachersRESTClient mTeachersClient;
    private AdiCarsRESTClient mCarsClient;
    private NotificationBuilder mNotificationBuilder;
    /**
     * Null until loaded. It only decides whether the empty-slot context menu is told the wait list
     * has entries.
     */
    private List<StudentDTO> mWaitList;

    /**
     * Owns every subscription the activity and its inner provider start; disposing it in onDestroy
     * stops callbacks from reaching a destroyed activity.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    private AgendaMenuListener mLessonContextListener;
    /**
     * The context fields record what the last long press or load targeted. onCreateContextMenu
     * checks lesson, then event, then test, and otherwise builds the empty-slot menu from
     * mContextDate.
     */
    private LessonDTO mContextLesson;
    private EventDTO mContextEvent;
    private TestDTO  mContextTest;
    private Calendar mContextDate;
    LessonDetailsBottomSheet mLessonDetailsBottomSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that overrides such as getNumWorkDays see the config if
        // the base class calls them during its own setup.
        mUser = UsersDataHelper.getCurrentUser(this);
        mConfig = UsersDataHelper.getCenterConfig(this);

        super.onCreate(savedInstanceState);

        // A failed login check finishes the activity and returns before any client, listener or
        // week-view setup runs.
        if (!UserSession.Companion.getInstance(this).checkLogin(this)) {
            finish();
            return;
        }

        mEventLoader = new AsyncEventProvider();
        mLessonsClient = new AdiLessonsRESTClient(this);
        mStudentsClient = new AdiStudentsRESTClient(this);
        mTeachersClient = new AdiTeachersRESTClient(this);
        mCarsClient = new AdiCarsRESTClient(this);
        mEventsClient = new AdiEventsRESTClient(this);
        mNotificationBuilder = new NotificationBuilder(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Date date = (Date)extras.getSerializable(DATE_EXTRA);
            // getInt falls back to -1 when the key is missing, which matches the sentinel checked
            // below.
            int studentId = extras.getInt(STUDENT_ID_EXTRA, -1);
            Date formDate = (Date)extras.getSerializable(HEALTHFORM_DATE_EXTRA);

            // A target date wins over the health-form report; both extras are ignored when the
            // date is absent and either student id or form date is missing.
            if (date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                super.goToDate(cal);
            }
            else if (studentId != -1 && formDate != null)
                StudentUtils.showStudentHealthFormReport(this, studentId, formDate);
        }

        // Lets the shared menu listener re-fetch every cached period after it changes a lesson or
        // event.
        this.mLessonContextListener = new AgendaMenuListener(this) {
            @Override
            protected void refreshData() {
                mEventLoader.refresh();
            }
        };

        // The custom drawer reuses the week view's own corner radius, padding, text color and
        // size, so styling stays consistent.
        getWeekView().setEventDrawer(new AdiEventDrawer(this,
                getWeekView().getEventCornerRadius(),
                getWeekView().getEventPadding(),
                getWeekView().getEventTextColor(),
                getWeekView().getEventTextSize()));

        // The visible hours and the slot interval come from the center config; mConfig is
        // dereferenced here without a null check.
        getWeekView().getDayStart().setTime(Utils.truncateDate(mConfig.getDayStartTime()));
        getWeekView().getDayEnd().setTime(Utils.truncateDate(mConfig.getDayEndTime()));
        getWeekView().setmTimeInterval(mConfig.getScheduleInterval());

        // perform all async inits
        asyncInit();

        //handle incoming sms messages
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a plain-text ACTION_SEND share is passed to the SMS handler; other intents are left
        // alone.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSMSIntent(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending REST calls so their callbacks do not touch views after destruction.
        mSubscriptions.dispose();
    }

    private void getWaitList() {
        mSubscriptions.add(mStudentsClient.getWaitListStudents()
                .subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
            @Override
            protected void onSuccess(List<StudentDTO> result) {
                mWaitList = result;
            }
        }));
    }

    /**
     * Passes shared text to DmvSmsHandler, which returns a disposable. An error shows a dialog.
     * Success moves the week view to the first affected lesson or test.
     */
    void handleSMSIntent(Intent intent) {
        String message = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (message!=null){
            DmvSmsHandler smsHandler = new DmvSmsHandler(this, false);
            mSubscriptions.add(smsHandler.handleMessage(message, new SmSHandlerCallback() {
                @Override
                public void onError(String error) {
                    DialogHelper.ShowInfo(WeekScheduleActivity.this,
                            (dialog, which) -> {},
                            getString(R.string.notificationErrorTitle), error);
                }
                @Override
                public void onSuccess(LessonResponseDTO result) {
                    Calendar focus = Calendar.getInstance();

                    // Precedence is first created lesson, then first edited lesson, then first
                    // edited test. For lessons the view also switches teacher, which silently does
                    // nothing if teachers have not loaded yet.
                    if (!result.getCreatedLessons().isEmpty()){
                        focus.setTime(result.getCreatedLessons().get(0).getLessonDate());
                        setCurrentTeacherById(result.getCreatedLessons().get(0).getTeacherId());
                    }
                    else if (!result.getEditedLessons().isEmpty()){
                        focus.setTime(result.getEditedLessons().get(0).getLessonDate());
                        setCurrentTeacherById(result.getEditedLessons().get(0).getTeacherId());
                    }
                    else if (!result.getEditedTests().isEmpty()){
                        focus.setTime(result.getEditedTests().get(0).getTestDate());
                    }

                    // If all three lists are empty, focus is still the current time, so the view
                    // goes to today.
                    getWeekView().goToDate(focus);
                }
            }));
        }
    }

    @Override
    protected int getNumWorkDays() {
        // Seven days are shown whenever the config has not been read.
        return (mConfig!=null) ? mConfig.getWorkDays() : 7;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (mTeachers!=null) {

            // The submenu title is the current teacher's name, or an empty string when no loaded
            // teacher matches mCurrentTeacherId.
            String currentTeacherName = "";
            for (TeacherDTO teacher : mTeachers) {
               if (teacher.getId().equals(mCurrentTeacherId))
                   currentTeacherName = teacher.getTeacherName();
           }

            SubMenu subMenu = menu.addSubMenu(currentTeacherName);
            // Group 0 is made exclusively checkable, so only one teacher entry appears checked.
            subMenu.setGroupCheckable(0, true, true);
            subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            for (TeacherDTO row : mTeachers) {
                if (row!=null && row.getId()!=null) {
                    // Each item's id is the teacher id, which lets the default branch of
                    // onOptionsItemSelected map a tap straight back to setCurrentTeacherById.
                    MenuItem item = subMenu.add(0, row.getId(), 0, row.getTeacherName());
                    if (row.getId().equals(mCurrentTeacherId)) {
                        item.setIcon(R.drawable.ic_radio_button_checked_white_24dp);
                        item.setChecked(true);
                    }
                }
            }
        }

        // The complete-all action stays in the menu only when mWeekViewType is 1.
        if (mWeekViewType != 1) menu.removeItem(R.id.action_completeAll);

        return true;
    }

    private void sendSmsReminders()
    {
        // Nothing is sent until a teacher is selected.
        if (mCurrentTeacherId==null) return;
        Calendar todayOnly = Calendar.getInstance();
        // The range is a single instant one day ahead of now, passed as both start and end to
        // getLessons.
        todayOnly.add(Calendar.DAY_OF_MONTH, 1);

        mSubscriptions.add(mLessonsClient.getLessons(todayOnly.getTime(), todayOnly.getTime(), mCurrentTeacherId, null)
                .subscribeWith(new CallbackWrapper<List<LessonDTO>>(this) {
            @Override
            protected void onSuccess(List<LessonDTO> result) {
                // The builder turns the lessons into reminder messages. A non-empty batch opens
                // MessagingActivity in silent mode. An empty batch does nothing, and a failure
                // shows an error dialog.
                mSubscriptions.add(mNotificationBuilder.generateReminderSMSNotifications(result)
                    .subscribe(messages -> {
                        if (messages.size() > 0) {
                            Intent intent = new Intent(WeekScheduleActivity.this, MessagingActivity.class);
                            MessagingParams params = new MessagingParams();
                            params.setMessages(messages.toArray(new Message[0]));
                            params.setSilent(true);
                            intent.putExtra("params", params);
                            WeekScheduleActivity.this.startActivity(intent);
                        }
                    }, e -> {
                        DialogHelper.ShowInfo(WeekScheduleActivity.this,
                                getString(R.string.generalErrorTitle),
                                getString(R.string.failedToSendReminders));
                    })
                );
            }
        }));
    }

    private void sendGeneralSmSMessage() {
        // Uses the same one-day-ahead lesson query as sendSmsReminders, but hands the lessons to
        // LessonUtils.sendGroupSMS, whose disposable is also tracked.
        if (mCurrentTeacherId==null) return;
        Calendar todayOnly = Calendar.getInstance();
        todayOnly.add(Calendar.DAY_OF_MONTH, 1);

        mSubscriptions.add(mLessonsClient.getLessons(todayOnly.getTime(), todayOnly.getTime(), mCurrentTeacherId, null)
                .subscribeWith(new CallbackWrapper<List<LessonDTO>>(this) {
            @Override
            protected void onSuccess(List<LessonDTO> result) {
                mSubscriptions.add(LessonUtils.sendGroupSMS(WeekScheduleActivity.this, result));
            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the base class handles stop here.
        if (super.onOptionsItemSelected(item)) return true;
        // Handle item selection
        switch (item.getItemId()) {
            // addSubMenu(title) gives the submenu header id 0; tapping it only opens the teacher
            // list, so it is consumed without action.
            case 0:
                break;

            case R.id.action_day_income:
                startActivity(new Intent(this, BalanceActivity.class));
                return true;

            case R.id.action_sendReminders:
                sendSmsReminders();
                return true;

            case R.id.action_voice:
                // Request code 1001 is not checked in onActivityResult; any RESULT_OK from any
                // child activity triggers a refresh.
                startActivityForResult(new Intent(this, VoiceActivity.class), 1001);
                return true;

            case R.id.action_completeAll:
                completeAllLessons();
                break;

            case R.id.action_sendGeneralMessage:
                sendGeneralSmSMessage();
                return true;

            default:
                // Unknown ids are treated as teacher ids; false is returned when no loaded teacher
                // matches, or when it is already current.
                if (setCurrentTeacherById(item.getItemId())) return true;
                return false;
        }
        return true;
    }

    /**
     * Collects lessons on the last visible day that have already ended and are not complete, sends
     * their ids in one request, and refreshes cached periods on success.
     */
    private void completeAllLessons() {
        List<WeekViewEvent> events = getWeekView().getCurrentPeriodEvents();
        Calendar focusDate = getWeekView().getLastVisibleDay();
        List<Integer> idsToComplete = new ArrayList<>();

        for(WeekViewEvent event : events) {
            if (event instanceof LessonWeekViewEvent)
                if (Utils.isSameDay(event.getStartTime(), focusDate)) {
                    LessonWeekViewEvent lessonEvent = (LessonWeekViewEvent)event;
                    // The end time is compared with the current time, so a lesson still running is
                    // skipped.
                    if (lessonEvent.getEndTime().before(Calendar.getInstance()) && !lessonEvent.isComplete())
                        idsToComplete.add((int)lessonEvent.getId());
                }
        }

        // The request is sent even when the id list is empty.
        mSubscriptions.add(
                mLessonsClient.completeLessons(idsToComplete)
                    .subscribeWith(new SingleCallbackWrapper<Boolean>(this) {
                    @Override
                    protected void onData(Boolean result) {
                        mEventLoader.refresh();
                    }
                })
        );
    }

    /**
     * Returns true only when the id differs from the current one and matches a loaded teacher. It
     * returns false for the same id, for an unknown id and before teachers load.
     */
    private boolean setCurrentTeacherById(Integer teacherId) {
        if (!Objects.equals(teacherId, mCurrentTeacherId)) {
            if (mTeachers != null) {
                TeacherDTO t = null;
                for (TeacherDTO row : mTeachers) {
                    // There is no break, so with duplicate ids the last matching row is used; only
                    // non-nullness matters here.
                    if (row.getId().equals(teacherId)) {
                        t = row;
                    }
                }

                if (t != null) {
                    mCurrentTeacherId = teacherId;
                    invalidateOptionsMenu();
                    // Invalidating the dataset makes the week view call onPeriodChange again,
                    // which now loads events for the new teacher.
                    getWeekView().notifyDatasetChanged();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Cars are loaded first, and teachers only after cars succeed. On a fresh start
     * mCurrentTeacherId is therefore set, and lessons first requested, after car colors exist.
     */
    protected void asyncInit()  {
        mSubscriptions.add(mCarsClient.getCars(true)
            .subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
                @Override
                protected void onSuccess(List<CarDTO> result) {
                    mEventLoader.initCarColors(result);
                    mSubscriptions.add(mTeachersClient.getTeachers(true)
                        .subscribeWith(new CallbackWrapper<List<TeacherDTO>>(WeekScheduleActivity.this) {
                            @Override
                            protected void onSuccess(List<TeacherDTO> result) {
                                mTeachers = result;
                                if (mCurrentTeacherId==null) {
                                    // Teacher choice: a restored id is kept. Otherwise the user's
                                    // own teacher id is used, then the first teacher in the list,
                                    // then null when the list is empty.
                                    mCurrentTeacherId = (mUser.getTeacherId()!=null) ? mUser.getTeacherId() :
                                        (mTeachers.size() > 0) ? mTeachers.get(0).getId() : null;
                                }
                                getWeekView().notifyDatasetChanged();
                                invalidateOptionsMenu();
                            }
                        })
                    );
                }
            })
        );
        // The wait list is requested in parallel with the car and teacher chain.
        getWaitList();
    }

    @Override
    public List<? extends WeekViewEvent> onPeriodChange(Period period) {
        // Until a teacher is known, the view gets an empty list, and nothing is cached or fetched.
        if (mCurrentTeacherId==null) {
            return new ArrayList<>();
        }
        else
        {
            invalidateOptionsMenu();
            // The first call for a period returns an empty placeholder. The real events arrive
            // when the fetch replaces the cache entry and notifies the view, which calls this
            // again.
            return new ArrayList<>(mEventLoader.LoadWeekEvents(period, mCurrentTeacherId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mEventLoader.refresh();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Closes any menu still open before the new one is filled from the current context fields.
        this.closeContextMenu();

        if (mContextLesson!=null) {
            this.mLessonContextListener.createLessonContextMenu(menu, v, menuInfo, mContextLesson);
        }
        else if (mContextEvent!=null) {
            this.mLessonContextListener.createEventContextMenu(menu, v, menuInfo, mContextEvent);
        }
        else if (mContextTest!=null) {
            this.mLessonContextListener.createTestContextMenu(menu, v, menuInfo, mContextTest);
        }
        else
            this.mLessonContextListener.createEmptyContextMenu(menu, v, menuInfo,
                    mContextDate.getTime(), null, mWaitList != null && !mWaitList.isEmpty());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The listener returns a disposable when it handles the item. Null means the item was not
        // handled, and false is returned.
        Disposable d = this.mLessonContextListener.onMenuItemSelected(item, mContextLesson, mContextEvent, mContextTest,
                (mContextDate==null) ? null : mContextDate.getTime(),
                null,
                mCurrentTeacherId);

        if (d != null) {
            mSubscriptions.add(d);
            return true;
        }

        return false;
    }

    /**
     * Fetches the lesson fresh so the context menu reflects server state, clears the event and
     * test context, and anchors mContextDate at the lesson's date.
     */
    private void LoadLesson(Integer lessonId)
    {
        mSubscriptions.add(mLessonsClient.getLesson(lessonId)
            .subscribeWith(new SingleCallbackWrapper<LessonDTO>(this) {
                @Override
                protected void onData(LessonDTO lesson) {
                    closeContextMenu();

                    mContextLesson = lesson;
                    mContextEvent = null;
                    mContextTest = null;
                    mContextDate = Calendar.getInstance();
                    mContextDate.setTime(lesson.getLessonDate());
                    openContextMenu(getWeekView());
                }
            })
        );
    }

    /**
     * Like LoadLesson, but for events; the long id is narrowed to int for the events client.
     */
    private void LoadEvent(Long eventId)
    {
        mSubscriptions.add(
            mEventsClient.getEvent(eventId.intValue())
            .subscribeWith(new CallbackWrapper<EventDTO>(this) {
                @Override
                protected void onSuccess(EventDTO result) {
                    closeContextMenu();
                    mContextEvent = result;
                    mContextLesson = null;
                    mContextTest = null;
                    mContextDate = Calendar.getInstance();
                    mContextDate.setTime(result.getEventStart());
                    openContextMenu(getWeekView());
                }
            })
        );
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // A lesson tap fetches the lesson and shows it in a bottom sheet. A "lesson_result"
        // fragment result with refresh=true later re-fetches cached periods.
        if (event instanceof LessonWeekViewEvent) {
            LessonWeekViewEvent lessonEvent = (LessonWeekViewEvent)event;
            mSubscriptions.add(mLessonsClient.getLesson((int)lessonEvent.getId())
                .subscribeWith(new SingleCallbackWrapper<LessonDTO>(this) {
                    @Override
                    protected void onData(LessonDTO lesson) {
                        // The response is asynchronous, so the sheet is shown only while the
                        // activity is alive; an IllegalStateException from showing it is logged
                        // instead of crashing.
                        if (lesson != null && !isFinishing() && !isDestroyed()) {
                            try {
                                mLessonDetailsBottomSheet = LessonDetailsBottomSheet.Companion.newInstance(lesson);
                                mLessonDetailsBottomSheet.show(getSupportFragmentManager(), "LessonDetailsBottomSheet");
                                getSupportFragmentManager().setFragmentResultListener("lesson_result", WeekScheduleActivity.this, (requestKey, result) -> {
                                    if (result.getBoolean("refresh", false)) mEventLoader.refresh();
                                });
                            } catch (IllegalStateException e) {
                                Log.w("WeekScheduleActivity", "Failed to show lesson details", e);
                            }
                        }
                    }
                })
            );
        }
        else
        {
            // Non-lesson events show a details popup built from the week-view event, with no
            // server call.
            AgendaHelper.showEventDetailsPopup(this, event, null);
        }
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        if (event instanceof LessonWeekViewEvent) {
            LoadLesson((int)event.getId());
        } else if (event instanceof EventWeekViewEvent && event.getId()>=0) {
            LoadEvent((long) event.getId());
        }
        else
        {
            // This path clears the lesson and event context but leaves mContextTest as it was.
            mContextDate = event.getStartTime();
            mContextLesson = null;
            mContextEvent = null;
            openContextMenu(getWeekView());
        }
    }

    @Override
    public void onEmptyViewLongPress(Calendar time) {
        // A press on empty space opens the empty-slot menu at the pressed time.
        mContextDate = time;
        mContextLesson = null;
        mContextEvent = null;
        openContextMenu(getWeekView());
    }

    /**
     * Loads week events per period and teacher and keeps the most recent periods cached.
     */
    private class AsyncEventProvider {
        /**
         * Maps car id to the color used to draw that car's lessons.
         */
        private Map<Integer, Integer> mCarColors = new HashMap<>();
        /**
         * Fallback palette for cars without their own color, picked by list index modulo 10. For
         * example, the car at index 11 gets color2.
         */
        private final int[] mColors = new int[]
                {
                        R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5,
                        R.color.color6, R.color.color7, R.color.color8, R.color.color9, R.color.color10
                };
        /**
         * The last palette color, assigned in initCarColors; it is 0 before that runs.
         */
        private int defColor;
        private static final int CACHE_SIZE = 4;
        /**
         * Insertion-ordered map that keeps at most CACHE_SIZE periods. Putting a fifth new key
         * evicts the oldest inserted one, while get and re-put of an existing key do not change
         * the order.
         */
        LinkedHashMap<CacheKey, List<? extends WeekViewEvent>> mCache = new LinkedHashMap<CacheKey, List<? extends WeekViewEvent>>(CACHE_SIZE) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<CacheKey, List<? extends WeekViewEvent>> eldest) {
                return size() > CACHE_SIZE;
            }
        };

        public AsyncEventProvider() { }

        public void initCarColors(List<CarDTO> cars) {
            if (cars != null) {
                for (int i = 0; i < cars.size(); i++) {
                    // A null or zero car color counts as unset, so such cars get a palette color.
                    if (cars.get(i).getColor() == null || cars.get(i).getColor() == 0)
                        mCarColors.put(cars.get(i).getId(), getResources().getColor(mColors[i % mColors.length]));
                    else
                        mCarColors.put(cars.get(i).getId(), cars.get(i).getColor());

                }
            }

            // defColor is set and the view redrawn even when the car list is null.
            defColor = getResources().getColor(mColors[mColors.length - 1]);
            getWeekView().notifyDatasetChanged();
        }

        private int getCarColor(Integer carId)
        {
            if (carId==null || !mCarColors.containsKey(carId)) return defColor;
            return mCarColors.get(carId);
        }

        public synchronized void clear() {
            mCache.clear();
        }

        /**
         * Re-fetches every cached period and teacher pair; the old lists stay visible until each
         * replacement arrives.
         */
        public synchronized void refresh() {
            for(CacheKey key : mCache.keySet()) {
                fetchAsync(key.period, key.teacherId);
            }
        }

        public synchronized List<? extends WeekViewEvent> LoadWeekEvents(Period period, int teacherId) {
            CacheKey key = new CacheKey(period, teacherId);
            List<? extends WeekViewEvent> results = mCache.get(key);
            if (results != null) return results;

            results = new ArrayList<>();
            // The placeholder is stored before fetching because fetchAsync only stores results for
            // keys still present in the cache.
            mCache.put(key, results);
            fetchAsync(period, teacherId);

            return results;
        }

        private void fetchAsync(Period period, int teacherId)
        {
            CacheKey key = new CacheKey(period, teacherId);

            mSubscriptions.add(getWeekEventsAsync(period, teacherId)
                .subscribe(events -> {
                    synchronized (WeekScheduleActivity.this) {
                        // If the key was evicted while the request ran, the result is dropped
                        // rather than re-added past the size limit.
                        if (mCache.containsKey(key)) {
                            mCache.put(key, events);
                            getWeekView().notifyDatasetChanged();
                        }
                    }
                })
            );

            Log.i("WeekScheduleActivity", "WeekView: Fetching period" + period.toString());
        }

        /**
         * Pairs the lessons and events results for the same range and teacher. combineLatest emits
         * once both sources have emitted. A failed or unsuccessful side simply contributes no
         * rows, so one failing call does not hide the other.
         */
        private Observable<List<WeekViewEvent>> getWeekEventsAsync(Period period, int teacherId) {
            return Observable.combineLatest(
                mLessonsClient.getLessons(period.getStart().getTime(), period.getEnd().getTime(), teacherId, null),
                mLessonsClient.getEvents(period.getStart().getTime(), period.getEnd().getTime(), teacherId, null),
                Pair::new)
                    .map(response -> {
                        List<WeekViewEvent> result = new ArrayList<>();
                        if (!response.first.isError() && response.first.response().isSuccessful() &&  response.first.response().body()!=null) {
                            for(LessonDTO row : response.first.response().body()) {
                                // Each lesson gets its car's color, or defColor when the car id is
                                // null or unknown.
                                result.add(new LessonWeekViewEvent(row, getCarColor(row.getCarId())));
                            }
                        }
                        if (!response.second.isError() && response.second.response().isSuccessful() && response.second.response().body()!=null) {
                            for(EventDTO row : response.second.response().body()) {
                                result.add(new EventWeekViewEvent(row));
                            }
                        }
                        return result;
                    });
        }

        int bufferIndex = 0;

        /**
         * Cache key combining a period and a teacher id; equality depends on Period's own equals
         * and hashCode.
         */
        private class CacheKey {
            private final Period period;
            private final int teacherId;

            public CacheKey(Period period, int teacherId) {
                this.period = period;
                this.teacherId = teacherId;
            }

            @Override
            public int hashCode() {
                int hash = 3;
                // The hash is 97 * (97 * 3 + periodHash) + teacherId. For example, a periodHash of
                // 10 and teacherId 2 gives 97 * 301 + 2 = 29199.
                hash = 97 * hash + period.hashCode();
                hash = 97 * hash + teacherId;
                return hash;
            }

            @Override
            public boolean equals(Object object) {
                if (this == object) {
                    return true;
                } else if (object == null || getClass() != object.getClass()) {
                    return false;
                }
                else {
                    CacheKey key = (CacheKey) object;
                    return this.period.equals(key.period) && this.teacherId == key.teacherId;
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The user is reloaded because restoration can run on a freshly created activity.
        mUser = UsersDataHelper.getCurrentUser(this);

        // -1 means no teacher id was saved, and then the value from asyncInit or its fallbacks is
        // used.
        int tid = savedInstanceState.getInt("teacherId", -1);
        if (tid != -1)
            mCurrentTeacherId = tid;
        invalidateOptionsMenu();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mCurrentTeacherId != null) {
            // The teacher id is saved only when one is selected; this matches the -1 default read
            // in onRestoreInstanceState.
            outState.putInt("teacherId", mCurrentTeacherId);
        }
        super.onSaveInstanceState(outState);
    }
}
