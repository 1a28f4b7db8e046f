/*
 * Shows one day's lessons and events as a grid, with one column per car and a time axis down the
 * left side. onCreate reads the centre config and sets up the listeners. It then fetches cars and
 * teachers together; on success the cars are filtered by licence category, the empty table is
 * built, and the day's lessons are fetched. A lesson fetch starts an event fetch and rebuilds the
 * table. It also loads any car that a lesson uses but the car list lacks. The inner Rectangle view
 * turns each event into a vertical strip and records the last touch-down point. Clicks, the
 * context menu and the new-booking slot time all read that point. mCurrentDate, mLessons, mEventss
 * and mFilteredCarsList are shared by every step, and mColumns must stay index-aligned with
 * mFilteredCarsList.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.draviria.mobile.Entities.agenda.EventWeekViewEvent;
import com.draviria.mobile.Entities.agenda.LessonWeekViewEvent;
import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.helpers.AgendaHelper;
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
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.messaging.NotificationBuilder;
import com.draviria.mobile.screens.ResourceTableActivity;
import com.draviria.mobile.session.UserSession;
import com.draviria.mobile.voice.VoiceActivity;
import com.alamkanak.weekview.WeekViewEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class availabilityScreen extends AppCompatActivity {

    /**
     * Key under the "Settings" preferences for the chosen car filter. The stored value is also the
     * checked position in the filter dialog, so the FILTER_* constants are read as dialog item
     * positions.
     */
    private static final String FILTER_STATE_KEY = "carsFilterState";
    private static final int FILTER_ALL = 0;
    private static final int FILTER_A = 1;
    private static final int FILTER_B = 2;
    private static final int FILTER_CDE = 3;
    private static final int FILTER_BC1 = 4;
    /**
     * An all-day event carrying this id makes getEventsList append the event's name to the date
     * header and give the header the highlighted background.
     */
    private static final int YOM_TOV_EVENT_ID = -1;
    /**
     * Holds the last filter that produced a non-empty car list. It is persisted in
     * filterCarsByLicenseType and preselected when the filter dialog opens.
     */
    private int mSavedFilterState;
    private Context mCtx;
    private View.OnClickListener mColumnClick;
    private NotificationBuilder mNotificationBuilder;

    /**
     * Thickness in pixels of the row separators: 1.33dp rounded in onCreate. It is added to every
     * row's pitch, so the time labels, the grid lines and DateToYPos must all use the same value.
     */
    private int devider;
    /**
     * Day currently displayed. setListenersAndAdapters and goToToday strip its time, and every
     * lesson and event fetch asks for this single day.
     */
    private Date mCurrentDate;
    private CenterConfigDTO mConfig;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private AdiCarsRESTClient mCarsClient;
    /**
     * Students on the wait list. Only whether the list is non-empty is used, when building the
     * empty-slot context menu; while the fetch is pending the field is null and counts as empty.
     */
    private List<StudentDTO> mWaitList;

    private onFlingAdapter mFlingAdapter;

    private List<CarDTO> mCarsList = new ArrayList<>();
    /**
     * Cars actually shown. Position i here matches mColumns[i], and the tag of the i-th wrapper
     * layout built by drawTable.
     */
    private List<CarDTO> mFilteredCarsList = new ArrayList<>();
    private List<LessonDTO> mLessons = new ArrayList<>();
    private List<EventDTO> mEventss = new ArrayList<>();
    /**
     * Context car, lesson and event are set by a column click or by onCreateContextMenu, and are
     * read later by onContextItemSelected.
     */
    private CarDTO mContextCar;
    private LessonDTO mContextLesson;
    private EventDTO mContextEvent;
    private AdiLessonsRESTClient mLessonsClient;
    private AdiStudentsRESTClient mStudentsClient;
    private AdiTeachersRESTClient mTeachersClient;
    private final Paint mPaint = new Paint();
    private final Paint mTextPaint = new Paint();
    /**
     * Fill colour for an event whose colour is 0.
     */
    private final int mDefaultColor = Color.parseColor("#9fc6e7");
    private Rectangle[] mColumns;
    /**
     * Y of the latest gesture start, reported through onPreGesture of the fling adapter.
     * getRoundTime converts it into a slot time.
     */
    private int last_y = 0;
    private boolean mShowLessonNotesIcon = true;
    private AgendaMenuListener mLessonContextListener;
    /**
     * Used as the height in dp of one time-slot row, for the labels, the grid lines and the
     * time-to-pixel mapping.
     */
    private final int LESSON_WIDTH = 40;

    /**
     * Every network subscription in this screen goes here, so onDestroy can dispose them all at
     * once.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    /**
     * Teacher id to teacher, rebuilt on each car/teacher load. Lesson colours come from it, and a
     * missing entry or colour falls back to a fixed resource colour.
     */
    private final Map<Integer, TeacherDTO> mTeacherMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.availability);

        // The layout is already inflated, but nothing else is set up when the session check fails.
        if (!UserSession.Companion.getInstance(this).checkLogin(this))
            return;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.availabilityTitle);


        mLessonsClient = new AdiLessonsRESTClient(this);
        mStudentsClient = new AdiStudentsRESTClient(this);
        mCarsClient = new AdiCarsRESTClient(this);
        mTeachersClient = new AdiTeachersRESTClient(this);
        mNotificationBuilder = new NotificationBuilder(this);

        mCtx = this;

        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        mShowLessonNotesIcon = prefs.getBoolean("sync_show_lesson_notes", true);

        // Context actions on lessons call refreshData, which reloads the current day's lessons and
        // so redraws the table.
        mLessonContextListener = new AgendaMenuListener(this) {
            @Override
            protected void refreshData() {
                getLessonsList();
            }
        };

        if (!UserSession.Companion.getInstance(this).checkLogin(this)) {
            finish();
            return;
        }

        // Must run before any fetch: it sets mConfig and mCurrentDate, which writeTime, toRectList
        // and the fetches read.
        setListenersAndAdapters();

        SharedPreferences preferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        mSavedFilterState = preferences.getInt(FILTER_STATE_KEY, FILTER_ALL);

        // Starts the cars-and-teachers load. The first lessons fetch is chained from its success
        // path, so lessons are never requested before columns exist.
        getCarsAndLessonsList();
        getWaitList();

        // Example: at density 3, 1.33dp is 3.99 pixels, which rounds to a divider of 4.
        devider = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 1.33, getResources().getDisplayMetrics()));
        handleNowButton();

    }

    /**
     * Fills mWaitList asynchronously. Nothing is redrawn when it arrives, because the list is only
     * read when a context menu is opened.
     */
    private void getWaitList() {
        mSubscriptions.add(mStudentsClient.getWaitListStudents()
                .subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
                    @Override
                    protected void onSuccess(List<StudentDTO> students) {
                        mWaitList = students;
                    }
                })
        );
    }

    /**
     * Turns taps on the date text's compound drawables into day steps. A tap within the left
     * drawable's width moves forward one day, and a tap within the right drawable's width moves
     * back one day.
     */
    private void attachNextPrevListener(final TextView editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the finger lift is handled. Returning false elsewhere, and for taps between
                // the drawables, leaves the normal click handling (the date picker) in place.
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                final Drawable leftButton = editText.getCompoundDrawables()[0];
                final Drawable rightButton = editText.getCompoundDrawables()[2];

                Calendar c = Calendar.getInstance();
                c.setTime(mCurrentDate);

                if (leftButton != null && event.getRawX() - editText.getLeft() <= leftButton.getBounds().width()) {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                } else if (rightButton != null && event.getRawX() >= (editText.getRight() - rightButton.getBounds().width())) {
                    c.add(Calendar.DAY_OF_MONTH, -1);
                } else return false;

                goToDate(c.getTime());
                return true;
            }
        });
    }

    /**
     * combineLatest waits for both the car and the teacher responses and pairs them, so teacher
     * colours are known before the first table is drawn.
     */
    private void getCarsAndLessonsList() {
        mSubscriptions.add(Observable.combineLatest(
                mCarsClient.getCars(true),
                mTeachersClient.getTeachers(true),
                Pair::new)
                .subscribe(pair -> {
                    mTeacherMap.clear();
                    // A failed or empty teacher response is tolerated and leaves the map empty;
                    // lessons then fall back to the default colour.
                    if (!pair.second.isError() && pair.second.response().body() != null) {
                        for (TeacherDTO teacher : pair.second.response().body()) {
                            mTeacherMap.put(teacher.getId(), teacher);
                        }
                    }
                    // When the car response failed or is empty, only the info dialog is shown. No
                    // table is built and no lessons are fetched.
                    if (pair.first.isError() || pair.first.response().body() == null || pair.first.response().body().isEmpty()) {
                        DialogHelper.ShowInfo(this,
                                getString(R.string.carsEmpty),
                                getString(R.string.carsEmpty));
                    } else {
                        mCarsList = pair.first.response().body();
                        // Applies the saved filter. If it matches no car, all cars are shown
                        // instead.
                        mFilteredCarsList = filterCarsByLicenseType(mCarsList, mSavedFilterState);

                        // initTable must come before getLessonsList, because refreshTable indexes
                        // mColumns, which initTable creates.
                        initTable();
                        getLessonsList();
                    }
                }, error -> {

                    DialogHelper.ShowInfo(this,
                            getString(R.string.generalErrorTitle),
                            getString(R.string.datestoreGeneralError));
                })
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills llTimeHolder with one label per slot, from the day start to the day end inclusive,
     * with a separator after each label; the trailing separator is removed at the end. Example:
     * 08:00 to 09:00 with a 40 minute interval gives labels 08:00 and 08:40 plus one separator, so
     * three children. Rectangle.onDraw derives its line count from this child count.
     */
    private void writeTime() {
        View timeSeparator = null;
        @SuppressWarnings("CodeBlock2Expr")
        int scheduleInterval = mConfig.getScheduleInterval() == null ? 40 : mConfig.getScheduleInterval();
        final Calendar start = Calendar.getInstance();
        // Both start and end are built on the epoch day, so only the time of day takes part in the
        // loop comparison.
        start.setTime(new Date(0));
        start.set(Calendar.HOUR_OF_DAY, mConfig.getDayStartTime().getHours());
        start.set(Calendar.MINUTE, mConfig.getDayStartTime().getMinutes());

        // e is the end of the current slot. Together with start it forms the half-open range
        // [start, e) used to spot lessons in this slot.
        final Calendar e = (Calendar) start.clone();
        e.add(Calendar.MINUTE, mConfig.getScheduleInterval());

        Date end = new Date(0);
        end.setHours(mConfig.getDayEndTime().getHours());
        end.setMinutes(mConfig.getDayEndTime().getMinutes());

        while ((start.getTime().after(end) == false)) {
            TextView timeTake2 = new TextView(this);
            String msg = Utils.TimeToDisplay(start.getTime());
            timeTake2.setText(msg);
            timeTake2.setTextColor(this.getResources().getColor(R.color.colorGeneralBlack));
            timeTake2.setSingleLine(true);

            // A slot's label gets the external-lesson colour when any lesson's time, as returned
            // by Utils.truncateDate, falls within the slot and has type 13.
            for (LessonDTO lesson : mLessons) {
                Date t = Utils.truncateDate(lesson.getLessonDate());
                if (!(t.before(start.getTime())) && t.before(e.getTime())) {
                    // 13: external lesson
                    if (lesson.getLessonTypeId().equals(13)) {
                        timeTake2.setBackgroundColor(this.getResources().getColor(R.color.colorScheduleExtLesson));
                    }
                }
            }
            // The label height is the row height used by DateToYPos and the grid lines, so the
            // labels line up with the drawn events.
            timeTake2.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()));

            timeTake2.setPadding(4, 4, 6, 0);

            LinearLayout src = findViewById(R.id.llTimeHolder);
            src.addView(timeTake2);
            // measure(0, 0) gives the label a width before layout, and the separator below is
            // sized from that width.
            timeTake2.measure(0, 0);

            timeSeparator = new View(mCtx);
            timeSeparator.setBackgroundColor(0xffcccccc);
            timeSeparator.setLayoutParams(new ViewGroup.LayoutParams(timeTake2.getMeasuredWidth(), devider));

            LinearLayout src1 = findViewById(R.id.llTimeHolder);
            src1.addView(timeSeparator);

            start.add(Calendar.MINUTE, scheduleInterval);
            e.add(Calendar.MINUTE, scheduleInterval);
        }

        // Drops the last separator, so the holder ends with a label and its child count is always
        // odd when non-empty.
        if (timeSeparator != null) {
            LinearLayout src = findViewById(R.id.llTimeHolder);
            src.removeView(timeSeparator);
        }
    }

    /**
     * Rebuilds the whole grid: old views are removed, the time labels are written, and one empty
     * Rectangle is created per filtered car. Columns receive their events only in refreshTable, so
     * callers run refreshTable afterwards.
     */
    private void initTable() {

        if (mFilteredCarsList == null) {
            return;
        }

        cleanupOldTable();

        writeTime();

        mColumns = new Rectangle[mFilteredCarsList.size()];

        LinearLayout src = findViewById(R.id.llTimeHolder);
        // Before the first layout, llTimeHolder may report zero width and height. drawTable
        // therefore recomputes the sizes once layout has run.
        int width = ((Activity) mCtx).getWindowManager().getDefaultDisplay().getWidth() - src.getWidth();
        int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // The divisor is at least 1, so an empty car list does not divide by zero. Example: a 1080
        // pixel screen, a 120 pixel time column, a 15 pixel margin and 3 cars give columns of 315
        // pixels.
        int columnWidth = (width - leftMargin) / (Math.max(mFilteredCarsList.size(), 1));

        for (int i = 0; i < mFilteredCarsList.size(); i++) {
            mColumns[i] = new Rectangle(mCtx, new ArrayList<WeekViewEvent>(), new ViewGroup.LayoutParams(columnWidth, src.getHeight()));
        }

        drawTable();
    }

    /**
     * Removes everything except the last child from the car header and table holders, then clears
     * the time labels. drawTable inserts its views at index 0, so they all sit before that last
     * child and are removed here. With zero or one child the loops do nothing.
     */
    private void cleanupOldTable() {
        LinearLayout tableHolder = findViewById(R.id.llTableHolder);
        LinearLayout carsHolder = findViewById(R.id.llCarsHolder);

        if (carsHolder.getChildCount() != 1) {
            int size = carsHolder.getChildCount();
            for (int i = 0; i < size - 1; i++) {
                carsHolder.removeViewAt(0);
            }
        }

        if (tableHolder.getChildCount() != 1) {
            int size = tableHolder.getChildCount();
            for (int i = 0; i < size - 1; i++) {
                tableHolder.removeViewAt(0);
            }
        }

        LinearLayout src1 = findViewById(R.id.llTimeHolder);
        src1.removeAllViews();
    }

    /**
     * Relies on mColumns having been built for the current mFilteredCarsList. Calling it after the
     * filtered list changes but before initTable would index the old columns.
     */
    private void refreshTable() {
        if (mFilteredCarsList != null) {
            for (int i = 0; i < mFilteredCarsList.size(); i++) {
                mColumns[i].setList(this.filterByCar(mFilteredCarsList.get(i)));
            }
        }
    }

    /**
     * The views are built in a global layout listener, so llTimeHolder has its measured width and
     * height. The column width and height depend on both.
     */
    private void drawTable() {
        final LinearLayout src = findViewById(R.id.llTimeHolder);

        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mFilteredCarsList == null || mFilteredCarsList.isEmpty()) return;
                View Views[] = new View[mFilteredCarsList.size()];
                for (int i = 0; i < mFilteredCarsList.size(); i++) {

                    int rowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    LinearLayout linearLayout = new LinearLayout(mCtx);
                    ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(rowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    linearLayout.setLayoutParams(parms);
                    View column = mColumns[i];

                    // A column may still be attached to a wrapper from an earlier pass, and a view
                    // with a parent cannot be added again.
                    if (column.getParent() != null)
                        ((LinearLayout) column.getParent()).removeView(column);

                    int width = ((Activity) mCtx).getWindowManager().getDefaultDisplay().getWidth() - src.getWidth();
                    int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    int columnWidth = (width - leftMargin) / mFilteredCarsList.size();

                    // Bitmap sizes are clamped to at least 5 pixels, because Bitmap.createBitmap
                    // rejects zero dimensions before the holder is laid out.
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(columnWidth, 5), Math.max(src.getHeight(), 5), Bitmap.Config.ARGB_8888);
                    column.draw(new Canvas(bitmap));

                    column.setLayoutParams(new ViewGroup.LayoutParams(columnWidth, src.getHeight()));
                    linearLayout.addView(column);
                    // The car tag is how clicks and the context menu find the column again,
                    // through indexOf in mFilteredCarsList.
                    linearLayout.setTag(mFilteredCarsList.get(i));
                    Views[i] = linearLayout;
                    linearLayout.setOnClickListener(mColumnClick);

                    // Long-pressing a column opens the context menu built in onCreateContextMenu.
                    registerForContextMenu(linearLayout);

                    // Columns, separators and headers are all inserted at index 0, so the last car
                    // ends up first on screen. Headers and columns are reversed the same way, so
                    // they stay aligned.
                    View timeSeparator = new View(mCtx);
                    timeSeparator.setBackgroundColor(0xffcccccc);
                    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                    timeSeparator.setLayoutParams(new ViewGroup.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((LinearLayout) findViewById(R.id.llTableHolder)).addView(timeSeparator, 0);
                    ((LinearLayout) findViewById(R.id.llTableHolder)).addView(linearLayout, 0);
                    // The listener unregisters itself, so one drawTable call builds the views
                    // once. Without this, later layout passes would add duplicate columns.
                    src.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    TextView carName = new TextView(mCtx);
                    carName.setText(mFilteredCarsList.get(i).getCarName());
                    carName.setSingleLine(true);
                    carName.setBackgroundResource(R.drawable.table_header);
                    carName.setTextColor(getResources().getColor(R.color.colorGeneralWhite));

                    // Every header except the last is 2 pixels wider than its column.
                    int margin = (i == mFilteredCarsList.size() - 1) ? 0 : 2;
                    parms = new ViewGroup.LayoutParams(columnWidth + margin, ViewGroup.LayoutParams.WRAP_CONTENT);
                    carName.setLayoutParams(parms);
                    carName.setGravity(Gravity.CENTER_HORIZONTAL);
                    ((LinearLayout) findViewById(R.id.llCarsHolder)).addView(carName, 0);
                }

                // The new column wrappers also get day-changing fling gestures, like the scroll
                // view.
                Utils.addFlingListener(mFlingAdapter, Views);
            }
        };

        final ViewTreeObserver vto = src.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(mGlobalLayoutListener);

        src.invalidate();
    }

    /**
     * Builds a car's column content: its events first, then its lessons. A lesson takes its
     * teacher's colour when the teacher and colour are known, and colorScheduleOther otherwise. A
     * null car or car id gives an empty list.
     */
    private ArrayList<WeekViewEvent> filterByCar(CarDTO car) {
        ArrayList<WeekViewEvent> r = new ArrayList<>();
        if (car == null || car.getId() == null) {
            return r;
        }
        if (mEventss != null) {
            for (EventDTO event : mEventss) {
                if (car.getId().equals(event.getCarId()))
                    r.add(new EventWeekViewEvent(event));
            }
        }

        if (mLessons != null) {
            for (LessonDTO lesson : mLessons) {
                if (car.getId().equals(lesson.getCarId())) {
                    int color = mTeacherMap.containsKey(lesson.getTeacherId())
                            && mTeacherMap.get(lesson.getTeacherId()).getColor() != null
                            ? mTeacherMap.get(lesson.getTeacherId()).getColor() : getResources().getColor(R.color.colorScheduleOther);
                    r.add(new LessonWeekViewEvent(lesson, color));
                }
            }
        }
        return r;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result, for example from the voice screen started with request code 1001,
        // reloads the current day.
        if (resultCode == RESULT_OK) {
            getLessonsList();
        }
    }

    private void goToDate(Date date) {
        // The equality check stops a reload loop. radioGroup.check below fires onCheckedChanged,
        // which calls goToDate again with the same date and returns here.
        if (date.equals(mCurrentDate)) return;

        mCurrentDate = date;

        RadioGroup radioGroup = findViewById(R.id.weekRadioGroup);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Radio button ids equal Calendar DAY_OF_WEEK values (1 for Sunday up to 7), as assigned
        // in setListenersAndAdapters.
        radioGroup.check(c.get(Calendar.DAY_OF_WEEK));

        getLessonsList();
        handleNowButton();
    }

    private void setListenersAndAdapters() {

        mConfig = UsersDataHelper.getCenterConfig(this);
        // Time is removed so the current date matches the dates produced by goToToday and the day
        // navigation.
        mCurrentDate = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);

        TextView dateTextView = findViewById(R.id.tvAvailabilityDate);
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.ShowDatePicker(availabilityScreen.this, new OnDateTimeSelected() {
                    @Override
                    public void onDate(Calendar date) {
                        // Picking the same day again does nothing, so no needless reload happens.
                        if (!Utils.isSameDate(mCurrentDate, date.getTime())) {
                            goToDate(date.getTime());
                            invalidateOptionsMenu();
                        }
                    }
                }, mCurrentDate);
            }
        });

        attachNextPrevListener((TextView) findViewById(R.id.tvAvailabilityDate));
        // A column click finds the event under the last touch-down. For a lesson it fetches the
        // student before showing the details popup. For an event it shows the popup at once. An
        // empty slot does nothing.
        mColumnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContextCar = (CarDTO) v.getTag();
                if (mContextCar != null) {
                    final WeekViewEvent event = mColumns[mFilteredCarsList.indexOf(mContextCar)].getEventAtLastPosition();
                    mContextEvent = isEvent(event);
                    mContextLesson = isLesson(event);
                    if (mContextLesson != null) {
                        mSubscriptions.add(mStudentsClient.getStudent(mContextLesson.getStudentId(), true)
                                .subscribeWith(new CallbackWrapper<StudentDTO>(availabilityScreen.this) {
                                    // The lesson is captured when the request is made, so a later
                                    // click that overwrites mContextLesson cannot change which
                                    // lesson this popup shows.
                                    LessonDTO lesson = mContextLesson;

                                    @Override
                                    protected void onSuccess(StudentDTO student) {
                                        // In the popup, a lesson whose teacher colour is unknown
                                        // falls back to colorNoCar.
                                        int color = mTeacherMap.containsKey(lesson.getTeacherId())
                                                && mTeacherMap.get(lesson.getTeacherId()).getColor() != null
                                                ? mTeacherMap.get(lesson.getTeacherId()).getColor()
                                                : ContextCompat.getColor(availabilityScreen.this, R.color.colorNoCar);
                                        AgendaHelper.showEventDetailsPopup(availabilityScreen.this,
                                                new LessonWeekViewEvent(lesson, color), student);
                                    }
                                })
                        );
                    } else if (mContextEvent != null) {
                        AgendaHelper.showEventDetailsPopup(availabilityScreen.this,
                                new EventWeekViewEvent(mContextEvent), null);
                    }
                }
            }
        };

        // A right fling moves to the next day and a left fling to the previous one. The date
        // changes immediately, while the reload, the Now button and the weekday tab are updated in
        // onPostGesture.
        onFlingAdapter gestureListener = new onFlingAdapter() {

            @Override
            public void onRightFling() {
                mCurrentDate = Utils.AddToDate(mCurrentDate, Calendar.DAY_OF_MONTH, 1);
                invalidateOptionsMenu();
            }

            @Override
            public void onLeftFling() {
                mCurrentDate = Utils.AddToDate(mCurrentDate, Calendar.DAY_OF_MONTH, -1);
                invalidateOptionsMenu();
            }

            @Override
            public void onPostGesture() {
                getLessonsList();
                handleNowButton();
                RadioGroup radioGroup = findViewById(R.id.weekRadioGroup);
                Calendar c = Calendar.getInstance();
                c.setTime(mCurrentDate);
                radioGroup.check(c.get(Calendar.DAY_OF_WEEK));
            }

            @Override
            public void onPreGesture(MotionEvent event) {
                // Records the gesture's y so getRoundTime can turn it into a slot time for new
                // bookings.
                last_y = (int)event.getY();
            }

        };

        mFlingAdapter = gestureListener;

        Utils.addFlingListener(mFlingAdapter, findViewById(R.id.scrollView1));

        findViewById(R.id.btNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToToday();
            }
        });

        RadioGroup radioGroup = findViewById(R.id.weekRadioGroup);

        // One tab per work day, capped at the number of day names. Each tab is inserted at index
        // 0, so the tabs appear in reverse order. Example: 6 work days give ids 1 to 6, and the
        // tab with id 6 is the first child.
        for (int i = 1; i <= Math.min(mConfig.getWorkDays(), Utils.mDays.length); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(Utils.mDays[i - 1]);
            radioButton.setBackgroundResource(R.drawable.tab_background);
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            radioButton.setButtonDrawable(R.drawable.blank);

            radioButton.setId(i);
            radioButton.setGravity(Gravity.CENTER);

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            radioGroup.addView(radioButton, 0, layoutParams);
        }

        Calendar current = Calendar.getInstance();
        int dayOfWeek = current.get(Calendar.DAY_OF_WEEK);

        // This initial check happens before the change listener is attached, so it triggers no
        // navigation. If today's weekday has no tab, no tab matches.
        radioGroup.check(dayOfWeek);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = group.findViewById(checkedId);
                if (radioButton != null && radioButton.isChecked()) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(mCurrentDate);
                    // Moves the current date to the chosen weekday within the same Calendar week,
                    // keeping the time fields. goToDate then reloads that day.
                    c.set(Calendar.DAY_OF_WEEK, checkedId);
                    goToDate(c.getTime());
                }
            }
        });
    }

    /**
     * Jumps to today at midnight. If today is already shown, goToDate returns without reloading.
     */
    private void goToToday() {
        Date date = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
        goToDate(date);
    }

    /**
     * Opens a lesson menu, an event menu or an empty-slot menu. The choice depends on what lies
     * under the last touch-down in the long-pressed column.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        v.playSoundEffect(SoundEffectConstants.CLICK);

        mContextCar = (CarDTO) v.getTag();
        if (mContextCar == null) return;

        Rectangle column = mColumns[mFilteredCarsList.indexOf(mContextCar)];

        mContextLesson = isLesson(column.getEventAtLastPosition());
        mContextEvent = isEvent(column.getEventAtLastPosition());

        if (mContextLesson != null)
            mLessonContextListener.createLessonContextMenu(menu, v, menuInfo, mContextLesson);
        else if (mContextEvent != null)
            mLessonContextListener.createEventContextMenu(menu, v, menuInfo, mContextEvent);
        else {
            // For an empty slot, the booking time is the current day joined with the slot's
            // rounded time. The menu is also told whether any wait-list students exist.
            mLessonContextListener.createEmptyContextMenu(menu, v, menuInfo,
                    Utils.GetDateFromTwoDates(mCurrentDate, getRoundTime()),
                    mContextCar, mWaitList != null && !mWaitList.isEmpty());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending requests, so no callback touches this activity's views after
        // it is destroyed.
        mSubscriptions.dispose();
    }

    /**
     * The Now button is visible only when another day is shown. The options menu is rebuilt so the
     * today action follows the same rule.
     */
    public void handleNowButton() {
        if (!Utils.isToday(mCurrentDate)) {
            findViewById(R.id.btNow).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btNow).setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The listener's returned disposable, when there is one, is tracked for disposal. The
        // method always returns true, marking the item as handled.
        Disposable disposable = mLessonContextListener.onMenuItemSelected(item, mContextLesson, mContextEvent, null, Utils.GetDateFromTwoDates(mCurrentDate, getRoundTime()),
                                mContextCar == null ? null : mContextCar.getId(), null);
        if (disposable != null)
            mSubscriptions.add(disposable);
        return true;
    }

    /**
     * Maps a drawn event back to its lesson by id. It returns null for a null event, for
     * non-lesson events, and when no lesson in mLessons matches.
     */
    public LessonDTO isLesson(WeekViewEvent event) {
        if (mLessons == null || event == null || !(event instanceof LessonWeekViewEvent))
            return null;
        LessonWeekViewEvent ev = (LessonWeekViewEvent) event;
        for (LessonDTO l : mLessons) {
            if (ev.getId() == l.getId())
                return l;
        }
        return null;
    }

    /**
     * Maps a drawn event back to its event DTO by id, in the same way as isLesson.
     */
    public EventDTO isEvent(WeekViewEvent event) {
        if (mEventss == null || event == null || !(event instanceof EventWeekViewEvent))
            return null;

        EventWeekViewEvent ev = (EventWeekViewEvent) event;
        for (EventDTO l : mEventss) {
            if (ev.getId() == l.getId())
                return l;
        }
        return null;
    }

    private Date getTime() {
        float itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()) + devider;

        float y = last_y / itemHeight;
        Calendar cal = Calendar.getInstance();
        cal.setTime(mConfig.getDayStartTime());
        cal.add(Calendar.MINUTE, (int)(mConfig.getScheduleInterval()*y));
        return cal.getTime();
    }

    /**
     * Turns last_y into a slot start: the whole row index times the interval, added to the day
     * start. Example: with a 124 pixel pitch, last_y 300 gives row 2, which is 09:20 for an 08:00
     * start and a 40 minute interval. If that time falls inside a lesson of the context car, such
     * as one from 09:00 lasting 40 minutes, the lesson end, 09:40, is returned instead.
     * mContextCar must be non-null.
     */
    private Date getRoundTime() {
        int itemHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()) + devider);

        int y = (int) (last_y / itemHeight);
        Calendar cal = Calendar.getInstance();
        cal.setTime(mConfig.getDayStartTime());
        for (int i = 0; i < y; i++) {
            cal.add(Calendar.MINUTE, mConfig.getScheduleInterval());
        }

        Calendar l = Calendar.getInstance();

        for (LessonDTO lesson : mLessons) {
            if (lesson.getCarId() != null && lesson.getCarId().equals(mContextCar.getId())) {

                // The lesson's time of day is joined to the config's day-start date, so it can be
                // compared with cal, which is built on the same base.
                l.setTime(Utils.GetDateFromTwoDates(mConfig.getDayStartTime(),Utils.RemoveFromDate(lesson.getLessonDate(), Utils.REMOVE_DATE)));
                Calendar le = (Calendar) l.clone();
                le.add(Calendar.MINUTE, lesson.getLessonLength().intValue());

                if(cal.getTimeInMillis() < le.getTimeInMillis()
                        && cal.getTimeInMillis() >= l.getTimeInMillis())
                    return le.getTime();
            }
        }


        return cal.getTime();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.availability_menu, menu);

        // availability_car is always removed from this screen's menu.
        menu.removeItem(R.id.availability_car);

        if (Utils.isSameDate(mCurrentDate, new Date()))
            menu.removeItem(R.id.action_availability_today);

        // A past day loses the reminder and group message actions, and a future day loses
        // complete-all. Today keeps all three.
        if (mCurrentDate.before(Utils.RemoveFromDate(Calendar.getInstance().getTime(), Utils.REMOVE_TIME))) {
            menu.removeItem(R.id.action_sendReminders);
            menu.removeItem(R.id.action_sendGeneralMessage);
        } else if (mCurrentDate.after(Utils.RemoveFromDate(Calendar.getInstance().getTime(), Utils.REMOVE_TIME))) {
            menu.removeItem(R.id.action_completeAll);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.main_menu:
                finish();
                return true;

            case R.id.action_availability_today:
                goToToday();
                return true;

            case R.id.availability_weekly:
                showAvailabilityWeekly();
                return true;

            case R.id.availability_car_new:
                showAvailabilityNew();
                return true;

            case R.id.availability_map:
                showMap();
                return true;

            case R.id.action_sendReminders:
                sendReminders();
                return true;

            case R.id.action_filter_cars:
                filterCars();
                return true;

            case R.id.action_voice:
                // Request code 1001 gets no special handling: onActivityResult reloads on any
                // successful result.
                startActivityForResult(new Intent(this, VoiceActivity.class), 1001);
                return true;

            case R.id.action_completeAll:
                completeAllLessons();
                return true;

            case R.id.action_sendGeneralMessage:
                mSubscriptions.add(LessonUtils.sendGroupSMS(this, mLessons));
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects lessons that have an id, are a lesson or test type, are not yet complete, and ended
     * before now. It sends them for completion, then reloads. Example: a 10:00 lesson of 40
     * minutes ends at 10:40, so it is skipped at 10:39 and included from 10:40 on.
     */
    private void completeAllLessons() {
        List<Integer> lessonIds = new ArrayList<>();

        Date now = new Date();

        for (LessonDTO lesson : mLessons) {
            Date s = lesson.getLessonDate();
            Date e = Utils.AddToDate(s, Calendar.MINUTE, lesson.getLessonLength().intValue());
            if (lesson.getId() == null) {
                // saving lesson
            } else if (!BusinessItemDTO.isLessonOrTest(lesson.getLessonTypeId())) {
                // external event
            } else if (lesson.getComplete()) {
                // done already
            } else if (!e.before(now)) {
                // not yet in the past
            } else {
                lessonIds.add(lesson.getId());
            }
        }
        mSubscriptions.add(mLessonsClient.completeLessons(lessonIds)
                .subscribeWith(new SingleCallbackWrapper<Boolean>(this) {
                    @Override
                    protected void onData(Boolean data) {
                        getLessonsList();
                    }
                }));
    }

    /**
     * The dialog's selected position is used directly as the filter value. initTable must run
     * before refreshTable, because initTable creates empty columns and refreshTable fills them.
     */
    private void filterCars() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setIcon(R.drawable.ic_filter_list_white_24dp);
        b.setTitle(R.string.filter_cars);
        b.setSingleChoiceItems(R.array.cars_filter_items_all, mSavedFilterState, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mFilteredCarsList = filterCarsByLicenseType(mCarsList, i);
                dialogInterface.dismiss();
                initTable();
                refreshTable();
            }
        });
        AlertDialog d = b.create();
        d.show();
    }

    /**
     * Categories are matched by substring, and a null category counts as "B". Examples: "C1" is
     * neither A nor B, so it passes both the CDE filter and the B/C1 filter. "BE" passes both the
     * B filter and the B/C1 filter.
     */
    private List<CarDTO> filterCarsByLicenseType(List<CarDTO> cars, int filter) {
        List<CarDTO> r = new ArrayList<>();
        if (cars == null) return r;
        for (CarDTO car : cars) {
            String licenceCat;
            if (car.getLicenseCategory() == null) {
                // Default license of B
                licenceCat = "B";
            } else {
                licenceCat = car.getLicenseCategory();
            }

            boolean isA = licenceCat.contains("A");
            boolean isB = licenceCat.contains("B");
            boolean isCDE = !licenceCat.contains("A") && !licenceCat.contains("B");
            boolean isBC1 = licenceCat.contains("B") || licenceCat.contains("C1");

            switch (filter) {
                case FILTER_A:
                    if (isA)
                        r.add(car);
                    break;
                case FILTER_B:
                    if (isB)
                        r.add(car);
                    break;
                case FILTER_CDE:
                    if (isCDE)
                        r.add(car);
                    break;
                case FILTER_BC1:
                    if (isBC1)
                        r.add(car);
                    break;
                case FILTER_ALL:
                default:
                    r.add(car);
                    break;
            }
        }

        // When the filter matches no car, all cars are returned and the saved filter stays
        // unchanged. Only a filter that matches something is stored in the preferences.
        if (r.size() == 0) {
            r.addAll(cars);
        } else {
            mSavedFilterState = filter;
            SharedPreferences.Editor editor = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
            editor.putInt(FILTER_STATE_KEY, mSavedFilterState).apply();
        }

        return r;
    }

    /**
     * Builds reminder messages from the current day's lessons. When there are any, it opens the
     * messaging screen in silent mode; when there are none, nothing is shown.
     */
    private void sendReminders() {
        mSubscriptions.add(mNotificationBuilder.generateReminderSMSNotifications(mLessons).subscribe(smsNotifications -> {
            if (smsNotifications.size() > 0) {
                Intent intent = new Intent(this, MessagingActivity.class);
                MessagingParams params = new MessagingParams();
                params.setMessages(smsNotifications.toArray(new Message[]{}));
                params.setSilent(true);
                intent.putExtra("params", params);
                this.startActivity(intent);
            }
        }, error -> {
            DialogHelper.ShowInfo(this,
                    getString(R.string.generalErrorTitle),
                    getString(R.string.failedToSendReminders));
        }));
    }

    /**
     * Opens the weekly view, stores "weekly" under "availability", and closes this screen.
     */
    private void showAvailabilityWeekly() {
        Intent i = new Intent(mCtx, availabilityWeeklyScreen.class);
        startActivity(i);
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putString("availability", "weekly");
        editPrefs.commit();
        finish();
    }

    /**
     * Opens the resource table, stores "car_new" under "availability", and closes this screen.
     */
    private void showAvailabilityNew() {
        startActivity(new Intent(mCtx, ResourceTableActivity.class));

        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putString("availability", "car_new");
        editPrefs.apply();
        finish();
    }

    private void showMap() {
        Intent intent = new Intent(mCtx, teacherColorsScreen.class);
        startActivity(intent);
    }

    private void fillSubTitle() {
        fillSubTitle(false, "");
    }

    /**
     * Writes the current date into the header. On Saturday, or when bold is true, the header gets
     * the colorCarsCardInvalid background, and bold also appends " - " and the title.
     */
    private void fillSubTitle(boolean bold, String title) {
        TextView tv = findViewById(R.id.tvAvailabilityDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(mCurrentDate);
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || bold) {
            tv.setBackgroundColor(getResources().getColor(R.color.colorCarsCardInvalid));
        } else {
            tv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        StringBuilder sb = new StringBuilder(Utils.DateToDisplay(mCurrentDate, 0));

        if (bold) {
            sb.append(" - ").append(title);
        }
        tv.setText(sb.toString());
    }

    /**
     * Requests lessons for the single current day, with the same date as start and end. On success
     * it starts the events request, rebuilds and refreshes the table, and then loads any cars used
     * by the lessons but missing from mCarsList.
     */
    private void getLessonsList() {
        fillSubTitle();
        mSubscriptions.add(mLessonsClient.getLessons(mCurrentDate, mCurrentDate, null, null)
                .subscribeWith(new CallbackWrapper<List<LessonDTO>>(this) {
                    @Override
                    protected void onSuccess(List<LessonDTO> lessons) {
                        mLessons = lessons;
                        getEventsList();
                        // The first refresh uses whatever mEventss already holds. getEventsList
                        // refreshes the columns again when the day's events arrive.
                        initTable();
                        refreshTable();

                        loadClosedCars(lessons);
                    }
                }));
    }

    /**
     * Fetches each car that a lesson uses but mCarsList lacks, once per call. Each arrival adds
     * the car, filters the list again and rebuilds the table, so the table may be rebuilt several
     * times in one load.
     */
    private void loadClosedCars(List<LessonDTO> lessons) {
        Set<Integer> loadingIds = new HashSet<>();
        for (LessonDTO lesson : lessons) {
            if (lesson.getCarId() == null || containsCarWithId(lesson.getCarId()) || loadingIds.contains(lesson.getCarId()))
                continue;
            loadingIds.add(lesson.getCarId());
            mSubscriptions.add(mCarsClient.getCar(lesson.getCarId()).
                    subscribeWith(new CallbackWrapper<CarDTO>(this) {
                        @Override
                        protected void onSuccess(CarDTO car) {
                            mCarsList.add(car);
                            mFilteredCarsList = filterCarsByLicenseType(mCarsList, mSavedFilterState);
                            initTable();
                            refreshTable();
                        }
                    }));
        }
    }

    /**
     * Compares by car id and expects each listed car to have a non-null id.
     */
    private boolean containsCarWithId(Integer carId) {
        for (CarDTO car : mCarsList) {
            if (car.getId().equals(carId))
                return true;
        }
        return false;
    }

    /**
     * Replaces the day's events and refreshes the columns. The first all-day event with
     * YOM_TOV_EVENT_ID then marks the header with its name.
     */
    private void getEventsList() {

        mSubscriptions.add(mLessonsClient.getEvents(mCurrentDate, mCurrentDate, null, null)
                .subscribeWith(new CallbackWrapper<List<EventDTO>>(this) {
                    @Override
                    protected void onSuccess(List<EventDTO> events) {
                        mEventss = events;
                        refreshTable();
                        for (EventDTO eventDTO : events) {
                            if ((eventDTO.getIsAllDay() && eventDTO.getId() == YOM_TOV_EVENT_ID)) {
                                fillSubTitle(true, eventDTO.getEventName());
                                break;
                            }
                        }
                    }
                }));
    }

    /**
     * Column view for one car. It keeps its events as pixel rectangles, paints them with the
     * lesson markers and text, draws the row grid lines, and remembers where the last touch went
     * down.
     */
    private class Rectangle extends View {
        List<EventRect> mList;
        /**
         * Set on ACTION_DOWN and kept at -1 until the first touch, so getEventAtLastPosition finds
         * nothing before any touch.
         */
        private float mLastX = -1;
        private float mLastY = -1;
        Rect bounds = new Rect();

        public Rectangle(Context context) {
            super(context);
        }

        public Rectangle(Context context, List<WeekViewEvent> l, ViewGroup.LayoutParams params) {
            super(context);
            mList = toRectList(l, params.width);
            setLayoutParams(params);
        }

        /**
         * The width comes from the layout params set by initTable, so the rectangles span the same
         * width as the column.
         */
        public void setList(List<WeekViewEvent> l) {
            mList = toRectList(l, getLayoutParams().width);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mLastX = event.getX();
                mLastY = event.getY();
            }
            // This view registers no click listener of its own, so the call is expected to return
            // false. The touch then reaches the wrapping layout, which owns the click and the
            // context menu.
            return super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            // The whole column is cleared to white before the events are drawn on top.
            canvas.drawPaint(mPaint);

            mPaint.setAntiAlias(false);
            for (EventRect drawedEvent : mList) {
                WeekViewEvent event = drawedEvent.event;

                float left = drawedEvent.left;
                float width = drawedEvent.right - drawedEvent.left;
                float top = drawedEvent.top;
                float bottom = drawedEvent.bottom;

                // Only the low 24 bits of the colour are kept, so every event is drawn opaque.
                // Example: 0x80FF0000 becomes "#FF0000".
                String hexColor = String.format("#%06X", (0xFFFFFF & event.getColor()));
                mPaint.setColor(drawedEvent.event.getColor() == 0 ? mDefaultColor : Color.parseColor(hexColor));
                canvas.drawRect(left, top, left + width, bottom, mPaint);

                if (event instanceof LessonWeekViewEvent) {
                    LessonWeekViewEvent lwve = (LessonWeekViewEvent) event;
                    // lesson type: 1 lesson, 2 test, 3 internal test, 13 external lesson
                    switch (lwve.getLessonTypeId()) {
                        // A lesson gets a type-coloured strip covering the left twelfth of its
                        // width.
                        case 1:
                            mPaint.setColor(getResources().getColor(R.color.colorScheduleLesson));
                            break;

                        case 2:
                            mPaint.setColor(getResources().getColor(R.color.colorScheduleTest));
                            break;

                        case 3:
                            mPaint.setColor(getResources().getColor(R.color.colorScheduleInTest));
                            break;

                        case 13:
                            mPaint.setColor(getResources().getColor(R.color.colorScheduleExtLesson));
                            break;

                        default:
                            mPaint.setColor(getResources().getColor(R.color.colorScheduleOther));
                    }

                    canvas.drawRect(left, top, left + width / 12, bottom, mPaint);

                    // A completed lesson gets a green strip in the next twelfth.
                    if (lwve.isComplete()) {
                        mPaint.setColor(getResources().getColor(R.color.colorGeneralSignGreen));
                        canvas.drawRect(left + width / 12, top, left + width / 6, bottom, mPaint);
                    }

                    mTextPaint.getTextBounds("!", 0, 1, bounds);
                    float r = drawedEvent.right;
                    float b = bottom - 10;

                    // The notes marker (red) and the location marker (blue) are drawn from the
                    // right edge inward. Each one shifts r left by the "!" width plus 20 pixels,
                    // so both can appear side by side.
                    if (mShowLessonNotesIcon) {

                        if (Utils.isStringPresentable(lwve.getNotes())) {

                            mTextPaint.setColor(Color.WHITE);
                            mTextPaint.setTextSize((float) 48);
                            mTextPaint.setAntiAlias(true);
                            mTextPaint.setTextAlign(Paint.Align.CENTER);

                            mPaint.setColor(Color.RED);
                            mPaint.setAntiAlias(true);

                            r -= (bounds.width() + 20);
                            canvas.drawCircle(r, b - bounds.height() / 2, bounds.width() + 15, mPaint);
                            canvas.drawText("!", r, b, mTextPaint);

                            mPaint.setAntiAlias(false);
                        }

                        if (Utils.isStringPresentable(lwve.getLocation())) {
                            mTextPaint.setColor(Color.WHITE);
                            mTextPaint.setTextSize((float) 48);
                            mTextPaint.setAntiAlias(true);
                            mTextPaint.setTextAlign(Paint.Align.CENTER);

                            mTextPaint.getTextBounds("!", 0, 1, bounds);
                            mPaint.setColor(Color.BLUE);
                            mPaint.setAntiAlias(true);

                            r -= (bounds.width() + 20);
                            canvas.drawCircle(r, b - bounds.height() / 2, bounds.width() + 15, mPaint);
                            canvas.drawText("!", r, b, mTextPaint);

                            mPaint.setAntiAlias(false);
                        }
                    }
                }

                mPaint.setColor(Color.BLACK);

                final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
                mPaint.setTextSize(textSize);
                mPaint.setAntiAlias(true);
                // Each space-separated word is drawn on its own line, right-aligned about 8 pixels
                // from the column's right edge. Lines are spaced by the text size plus 1 pixel,
                // starting at the event's top.
                if (event.getName() != null) {
                    String[] lines = event.getName().split(" +");
                    int offset = 0;
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i].equals(""))
                            continue;
                        int x = (int) (left + width - 4);

                        float widrs[] = new float[lines[i].length()];
                        mPaint.getTextWidths(lines[i], widrs);

                        for (int k = 0; k < widrs.length; k++)
                            x -= (int) widrs[k];

                        canvas.drawText(lines[i], x - 4, drawedEvent.top + 1 + textSize + offset, mPaint);
                        offset += (int) (1 + textSize);
                    }
                }
            }

            // One line is drawn per time label, at each row boundary. The first line sits one row
            // plus half a divider down. The label count is (children + 1) / 2; for example, 3
            // children give 2 lines.
            mPaint.setColor(0xffcccccc);
            mPaint.setAntiAlias(false);
            mPaint.setStrokeWidth(devider);

            int startPoint = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()) + devider / 2;

            LinearLayout src2 = ((Activity) mCtx).findViewById(R.id.llTimeHolder);
            int limit = src2.getChildCount() + 1;
            limit = limit / 2;
            for (int i = 0; i < limit; i++) {
                canvas.drawLine(0, startPoint, getLayoutParams().width, startPoint, mPaint);
                startPoint += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()) + devider;
            }
        }

        /**
         * Keeps the split parts that start on the current day and clips each one to the configured
         * day range. Each part becomes a full-width rectangle, and DateToYPos sets its top and
         * bottom. The list is sorted by top, then updateRectWidths adjusts overlapping rectangles
         * in place.
         */
        private List<EventRect> toRectList(List<WeekViewEvent> l, float measuredWidth) {
            Date from = Utils.GetDateFromTwoDates(mCurrentDate, mConfig.getDayStartTime());
            Date to = Utils.GetDateFromTwoDates(mCurrentDate, mConfig.getDayEndTime());

            List<EventRect> events = new ArrayList<EventRect>();

            for (int i = 0; i < l.size(); i++) {
                List<WeekViewEvent> splitEvents = l.get(i).splitWeekViewEvents();

                for (WeekViewEvent event : splitEvents) {

                    if (Utils.isSameDate(mCurrentDate, event.getStartTime().getTime())) {
                        // clip the event to the displayed day range
                        long startTime = Math.max(from.getTime(), event.getStartTime().getTimeInMillis());
                        long endTime = Math.min(to.getTime(), event.getEndTime().getTimeInMillis());

                        EventRect r = new EventRect(event);

                        r.left = 0;
                        r.right = measuredWidth;

                        r.top = DateToYPos(startTime);
                        r.bottom = DateToYPos(endTime);
                        events.add(r);
                    }
                }
            }

            Collections.sort(events);
            updateRectWidths(events);

            return events;
        }

        /**
         * Converts an absolute time into a y offset from the day start. Whole minutes are scaled
         * by pitch divided by interval. Example: with a 124 pixel pitch and a 40 minute interval,
         * 09:20 on an 08:00 day is 80 minutes, which gives 248 pixels.
         */
        private float DateToYPos(long d) {
            float itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LESSON_WIDTH, getResources().getDisplayMetrics()) + devider;

            Date start = Utils.GetDateFromTwoDates(mCurrentDate, mConfig.getDayStartTime());

            // The long division to seconds here, and to minutes below, truncates, so positions
            // snap to whole minutes.
            long startTime = (d - start.getTime()) / 1000;//in Seconds

            // each minute is itemHeight/mConfig.getScheduleInterval()
            float pos = (startTime / 60) * itemHeight / mConfig.getScheduleInterval();

            return pos;
        }

        /**
         * Walks the top-sorted rectangles and adds each one to the latest group if it overlaps
         * that group, otherwise starts a new group. Group membership changes the horizontal
         * extents of the rectangles in place.
         */
        private void updateRectWidths(List<EventRect> evenRectsList) {
            List<EventRectGroup> groups = new ArrayList<EventRectGroup>();

            for (EventRect e : evenRectsList) {
                if (groups.isEmpty() || !groups.get(groups.size() - 1).tryAdd(e)) {
                    groups.add(new EventRectGroup(e));
                }
            }

        }

        /**
         * Returns the first rectangle's event that contains the last touch-down. It returns null
         * for an empty spot, which makes the caller treat the spot as an empty slot.
         */
        public WeekViewEvent getEventAtLastPosition() {
            for (EventRect event : mList) {
                if (event.isInBounds(mLastX, mLastY))
                    return event.event;
            }
            return null;
        }

        private class EventRect implements Comparable<EventRect> {
            public WeekViewEvent event;
            float top, bottom, left, right;

            public EventRect(WeekViewEvent event) {
                this.event = event;
            }

            public boolean isInBounds(float x, float y) {
                return x >= left && x <= right && y >= top && y <= bottom;
            }

            /**
             * The difference in tops is truncated to int, so rectangles whose tops are less than 1
             * pixel apart compare as equal.
             */
            @Override
            public int compareTo(EventRect another) {
                return (int) (this.top - another.top);
            }

        }

        private class EventRectGroup {
            private float top, bottom, left, width;
            List<EventRect> eventRects;

            public EventRectGroup(EventRect e) {
                this.left = e.left;
                this.width = e.right - e.left;
                this.top = e.top;
                this.bottom = e.bottom;
                eventRects = new ArrayList<EventRect>();
                eventRects.add(e);
            }

            /**
             * Rectangles that only touch do not overlap, so an 08:00 to 08:40 lesson and an 08:40
             * to 09:20 lesson stay in separate groups. An added rectangle stretches the group's
             * vertical range.
             */
            public boolean tryAdd(EventRect e) {
                if (e.top >= this.bottom || e.bottom <= this.top) {
                    return false;
                }

                eventRects.add(e);
                this.top = Math.min(this.top, e.top);
                this.bottom = Math.max(this.bottom, e.bottom);
                recalculateWidth();

                return true;
            }

            private void recalculateWidth() {
                // The group's width is split equally among its members, and member i's left is set
                // to the group's left plus i times that share. Example: a 300 pixel group with 2
                // members gives a share of 150.
                final float w = this.width / eventRects.size();

                for (int i = 0; i < eventRects.size(); i++) {
                    eventRects.get(i).left = this.left + i * w;
                    eventRects.get(i).right = this.left + eventRects.get(i).left + w;
                }
            }
        }
    }
}
