// Stand-in for the WeekView fork (outside library com.alamkanak.weekview, not served here), written
// from the project's callers (AgendaBinding, BaseScheduleActivity, WeekScheduleActivity) and its own
// Period, PeriodLoader, EventDrawer and DefaultEventDrawer. A plain day-column calendar: a header row
// of dates, time labels every mTimeInterval minutes between getDayStart() and getDayEnd(), events
// drawn through the EventDrawer, vertical scrolling, a horizontal fling pages by the visible days,
// and taps and long presses reach the listeners. It reads no XML attributes.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    private static class DrawnEvent {
        final WeekViewEvent event;
        final RectF rect;

        DrawnEvent(WeekViewEvent event, RectF rect) {
            this.event = event;
            this.rect = rect;
        }
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Paint mHeaderBackgroundPaint = new Paint();
    private final GestureDetector mGestureDetector;
    private final float mMinuteHeight;
    private final int mTextPadding;

    private EventDrawer mEventDrawer = new DefaultEventDrawer();
    private int mEventTextSize;
    private DateTimeInterpreter mDateTimeInterpreter;
    private WeekViewLoader mWeekViewLoader;
    private EventClickListener mEventClickListener;
    private EventLongPressListener mEventLongPressListener;
    private EmptyViewClickListener mEmptyViewClickListener;
    private EmptyViewLongPressListener mEmptyViewLongPressListener;

    private final Calendar mDayStart = Calendar.getInstance();
    private final Calendar mDayEnd = Calendar.getInstance();
    private int mTimeInterval = 60;
    private int mNumberOfVisibleDays = 3;
    private int mColumnGap;
    private Calendar mFirstVisibleDay = today();
    private float mScrollY;
    private Calendar mPendingScrollTime;

    private List<Period> mLoadedPeriods = new ArrayList<>();
    private final List<WeekViewEvent> mEvents = new ArrayList<>();
    private boolean mRefreshEvents = true;
    private final List<DrawnEvent> mDrawnEvents = new ArrayList<>();

    // Geometry of the last draw, used to hit-test taps.
    private float mTimeColumnWidth;
    private float mGridTop;
    private float mDayWidth;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        // attrs only reaches View here, so layout attributes such as the number of visible days or
        // text sizes keep the defaults set below. The library's view reads its styled attributes
        // from attrs.
        super(context, attrs);
        mMinuteHeight = dp(72) / 60f;
        mTextPadding = (int) dp(6);
        mColumnGap = (int) dp(4);
        mDayStart.setTimeInMillis(0);
        mDayStart.set(Calendar.HOUR_OF_DAY, 0);
        mDayStart.set(Calendar.MINUTE, 0);
        mDayEnd.setTimeInMillis(mDayStart.getTimeInMillis());
        mEventTextSize = mEventDrawer.getTextSize();
        mLinePaint.setColor(Color.LTGRAY);
        mHeaderBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mHeaderTextPaint.setFakeBoldText(true);
        mTextPaint.setColor(Color.DKGRAY);
        mHeaderTextPaint.setColor(Color.BLACK);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onTap(e.getX(), e.getY(), true);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    mScrollY += distanceY;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    Calendar day = (Calendar) mFirstVisibleDay.clone();
                    day.add(Calendar.DATE, velocityX < 0 ? mNumberOfVisibleDays : -mNumberOfVisibleDays);
                    goToDate(day);
                }
                return true;
            }
        });
    }

    //region Settings used by the screens
    public void setEventDrawer(EventDrawer eventDrawer) {
        mEventDrawer = eventDrawer;
        mEventTextSize = eventDrawer.getTextSize();
        invalidate();
    }

    public int getEventCornerRadius() {
        return mEventDrawer.getCornerRadius();
    }

    public int getEventPadding() {
        return mEventDrawer.getPadding();
    }

    public int getEventTextColor() {
        return mEventDrawer.getTextColor();
    }

    public int getEventTextSize() {
        return mEventTextSize;
    }

    public void setEventTextSize(int eventTextSize) {
        mEventTextSize = eventTextSize;
        mEventDrawer.setTextSize(eventTextSize);
        invalidate();
    }

    /**
     * The time of day (its hour and minute) at which the shown hours begin. Callers change it in place.
     */
    public Calendar getDayStart() {
        return mDayStart;
    }

    /**
     * The time of day at which the shown hours end; not after the start means midnight.
     */
    public Calendar getDayEnd() {
        return mDayEnd;
    }

    /**
     * Minutes between time labels and between the slots an empty tap picks; null or less than 1
     * means 60.
     */
    public void setmTimeInterval(Integer timeInterval) {
        mTimeInterval = timeInterval == null || timeInterval < 1 ? 60 : timeInterval;
        invalidate();
    }

    public int getNumberOfVisibleDays() {
        return mNumberOfVisibleDays;
    }

    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        mNumberOfVisibleDays = Math.max(1, numberOfVisibleDays);
        invalidate();
    }

    public void setColumnGap(int columnGap) {
        mColumnGap = columnGap;
        invalidate();
    }

    /**
     * Size of the header and time label text.
     */
    public void setTextSize(int textSize) {
        mTextPaint.setTextSize(textSize);
        mHeaderTextPaint.setTextSize(textSize);
        invalidate();
    }

    public void setHourSeparatorColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setDateTimeInterpreter(DateTimeInterpreter dateTimeInterpreter) {
        mDateTimeInterpreter = dateTimeInterpreter;
        invalidate();
    }

    public void setWeekViewLoader(WeekViewLoader weekViewLoader) {
        mWeekViewLoader = weekViewLoader;
        notifyDatasetChanged();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        mEventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        mEventLongPressListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        mEmptyViewClickListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        mEmptyViewLongPressListener = listener;
    }
    //endregion

    //region Navigation and data
    /**
     * Makes the given day the first visible one.
     */
    public void goToDate(Calendar date) {
        mFirstVisibleDay = clearTime(date);
        invalidate();
    }

    /**
     * Scrolls so that the given time of day is at the top (applied at the next draw).
     */
    public void goToTime(Calendar time) {
        mPendingScrollTime = (Calendar) time.clone();
        invalidate();
    }

    public void goToToday() {
        goToDate(Calendar.getInstance());
    }

    public Calendar getLastVisibleDay() {
        Calendar day = (Calendar) mFirstVisibleDay.clone();
        day.add(Calendar.DATE, mNumberOfVisibleDays - 1);
        return day;
    }

    /**
     * Reloads the events of the visible periods from the loader at the next draw.
     */
    public void notifyDatasetChanged() {
        mRefreshEvents = true;
        invalidate();
    }

    /**
     * The events loaded for the periods of the visible days.
     */
    public List<WeekViewEvent> getCurrentPeriodEvents() {
        loadEvents();
        return new ArrayList<>(mEvents);
    }

    private void loadEvents() {
        List<Period> periods = new ArrayList<>();
        if (mWeekViewLoader != null) {
            for (int i = 0; i < mNumberOfVisibleDays; i++) {
                Period period = mWeekViewLoader.toWeekViewPeriod(dayAt(i));
                if (!periods.contains(period)) {
                    periods.add(period);
                }
            }
        }
        if (!mRefreshEvents && periods.equals(mLoadedPeriods)) {
            return;
        }
        // Cleared first: a loader may call notifyDatasetChanged while loading, asking for another pass.
        mRefreshEvents = false;
        mLoadedPeriods = periods;
        mEvents.clear();
        for (Period period : periods) {
            List<? extends WeekViewEvent> events = mWeekViewLoader.onLoad(period);
            if (events != null) {
                mEvents.addAll(events);
            }
        }
    }
    //endregion

    //region Drawing
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadEvents();
        mDrawnEvents.clear();

        int startMinute = minuteOfDay(mDayStart);
        int endMinute = minuteOfDay(mDayEnd) <= startMinute ? 24 * 60 : minuteOfDay(mDayEnd);
        float lineHeight = mTextPaint.getTextSize() + mTextPadding * 2;

        mTimeColumnWidth = mTextPaint.measureText(interpretTime(dayAt(0))) + mTextPadding * 2;
        mDayWidth = (getWidth() - mTimeColumnWidth) / mNumberOfVisibleDays;

        List<List<WeekViewEvent>> allDayEvents = new ArrayList<>();
        List<List<WeekViewEvent>> timedEvents = new ArrayList<>();
        boolean anyAllDay = false;
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            allDayEvents.add(new ArrayList<>());
            timedEvents.add(new ArrayList<>());
        }
        for (WeekViewEvent event : mEvents) {
            if (event.getStartTime() == null || event.getEndTime() == null) {
                continue;
            }
            for (WeekViewEvent piece : event.splitWeekViewEvents()) {
                int day = dayIndex(piece.getStartTime());
                if (day >= 0 && day < mNumberOfVisibleDays) {
                    (piece.isAllDay() ? allDayEvents : timedEvents).get(day).add(piece);
                    anyAllDay |= piece.isAllDay();
                }
            }
        }
        float allDayHeight = anyAllDay ? mEventTextSize * 1.5f + mEventDrawer.getPadding() * 2 + mColumnGap : 0;
        mGridTop = lineHeight + allDayHeight;

        // Vertical scroll, kept inside the content.
        float maxScroll = Math.max(0, (endMinute - startMinute) * mMinuteHeight - (getHeight() - mGridTop));
        if (mPendingScrollTime != null && getHeight() > 0) {
            mScrollY = (minuteOfDay(mPendingScrollTime) - startMinute) * mMinuteHeight;
            mPendingScrollTime = null;
        }
        mScrollY = Math.max(0, Math.min(mScrollY, maxScroll));

        // Time rows: separators and labels.
        canvas.save();
        canvas.clipRect(0, mGridTop, getWidth(), getHeight());
        Calendar label = clearTime(Calendar.getInstance());
        for (int minute = startMinute; minute <= endMinute; minute += mTimeInterval) {
            float y = yOf(minute, startMinute);
            canvas.drawLine(mTimeColumnWidth, y, getWidth(), y, mLinePaint);
            if (minute < endMinute) {
                label.set(Calendar.HOUR_OF_DAY, minute / 60);
                label.set(Calendar.MINUTE, minute % 60);
                canvas.drawText(interpretTime(label), mTextPadding, y + mTextPaint.getTextSize(), mTextPaint);
            }
        }
        for (int i = 0; i <= mNumberOfVisibleDays; i++) {
            float x = mTimeColumnWidth + mDayWidth * i;
            canvas.drawLine(x, mGridTop, x, getHeight(), mLinePaint);
        }

        // Timed events, overlapping ones side by side.
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            for (List<WeekViewEvent> group : collisionGroups(timedEvents.get(i))) {
                List<List<WeekViewEvent>> columns = new ArrayList<>();
                for (WeekViewEvent event : group) {
                    List<WeekViewEvent> free = null;
                    for (List<WeekViewEvent> column : columns) {
                        if (!column.get(column.size() - 1).getEndTime().after(event.getStartTime())) {
                            free = column;
                            break;
                        }
                    }
                    if (free == null) {
                        free = new ArrayList<>();
                        columns.add(free);
                    }
                    free.add(event);
                }
                float width = mDayWidth / columns.size();
                for (int c = 0; c < columns.size(); c++) {
                    for (WeekViewEvent event : columns.get(c)) {
                        float left = mTimeColumnWidth + mDayWidth * i + width * c + mColumnGap / 2f;
                        RectF rect = new RectF(left, yOf(minuteOfDay(event.getStartTime()), startMinute),
                                left + width - mColumnGap, yOf(endMinuteOf(event), startMinute));
                        if (rect.bottom > mGridTop && rect.top < getHeight() && rect.width() > 0) {
                            mEventDrawer.drawEvent(event, rect, canvas);
                            mDrawnEvents.add(new DrawnEvent(event, rect));
                        }
                    }
                }
            }
        }
        canvas.restore();

        // Header: dates, then the all-day events.
        canvas.drawRect(0, 0, getWidth(), mGridTop, mHeaderBackgroundPaint);
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            float left = mTimeColumnWidth + mDayWidth * i;
            String text = interpretDate(dayAt(i));
            canvas.drawText(text, left + (mDayWidth - mHeaderTextPaint.measureText(text)) / 2,
                    mTextPadding + mHeaderTextPaint.getTextSize(), mHeaderTextPaint);
            List<WeekViewEvent> dayEvents = allDayEvents.get(i);
            float width = mDayWidth / Math.max(1, dayEvents.size());
            for (int j = 0; j < dayEvents.size(); j++) {
                RectF rect = new RectF(left + width * j + mColumnGap / 2f, lineHeight,
                        left + width * (j + 1) - mColumnGap / 2f, mGridTop - mColumnGap);
                mEventDrawer.drawAllDayEvent(dayEvents.get(j), rect, canvas);
                mDrawnEvents.add(new DrawnEvent(dayEvents.get(j), rect));
            }
        }
        canvas.drawLine(0, mGridTop, getWidth(), mGridTop, mLinePaint);
    }

    /**
     * Events sorted by start and grouped while each starts before the latest end seen in its group.
     */
    private static List<List<WeekViewEvent>> collisionGroups(List<WeekViewEvent> events) {
        List<WeekViewEvent> sorted = new ArrayList<>(events);
        Collections.sort(sorted, (a, b) -> a.getStartTime().compareTo(b.getStartTime()));
        List<List<WeekViewEvent>> groups = new ArrayList<>();
        long groupEnd = Long.MIN_VALUE;
        for (WeekViewEvent event : sorted) {
            if (groups.isEmpty() || event.getStartTime().getTimeInMillis() >= groupEnd) {
                groups.add(new ArrayList<>());
            }
            groups.get(groups.size() - 1).add(event);
            groupEnd = Math.max(groupEnd, event.getEndTime().getTimeInMillis());
        }
        return groups;
    }

    private float yOf(int minute, int startMinute) {
        return mGridTop - mScrollY + (minute - startMinute) * mMinuteHeight;
    }
    //endregion

    //region Touch
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private void onTap(float x, float y, boolean longPress) {
        for (int i = mDrawnEvents.size() - 1; i >= 0; i--) {
            DrawnEvent drawn = mDrawnEvents.get(i);
            if (drawn.rect.contains(x, y) && (drawn.event.isAllDay() || y > mGridTop)) {
                if (longPress && mEventLongPressListener != null) {
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    mEventLongPressListener.onEventLongPress(drawn.event, drawn.rect);
                } else if (!longPress && mEventClickListener != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    mEventClickListener.onEventClick(drawn.event, drawn.rect);
                }
                return;
            }
        }

        if (x < mTimeColumnWidth || y < mGridTop || mDayWidth <= 0) {
            return;
        }
        // The empty slot: the day under the tap and the start of its time interval.
        int startMinute = minuteOfDay(mDayStart);
        int minute = startMinute + (int) ((y - mGridTop + mScrollY) / mMinuteHeight);
        minute = startMinute + (minute - startMinute) / mTimeInterval * mTimeInterval;
        Calendar time = dayAt((int) ((x - mTimeColumnWidth) / mDayWidth));
        time.set(Calendar.HOUR_OF_DAY, minute / 60);
        time.set(Calendar.MINUTE, minute % 60);
        if (longPress && mEmptyViewLongPressListener != null) {
            mEmptyViewLongPressListener.onEmptyViewLongPress(time);
        } else if (!longPress && mEmptyViewClickListener != null) {
            mEmptyViewClickListener.onEmptyViewClicked(time);
        }
    }
    //endregion

    //region Helpers
    private String interpretDate(Calendar date) {
        return mDateTimeInterpreter != null ? mDateTimeInterpreter.interpretDate(date)
                : new SimpleDateFormat("EEE d/M", Locale.getDefault()).format(date.getTime());
    }

    private String interpretTime(Calendar time) {
        return mDateTimeInterpreter != null ? mDateTimeInterpreter.interpretTime(time)
                : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time.getTime());
    }

    private Calendar dayAt(int index) {
        Calendar day = (Calendar) mFirstVisibleDay.clone();
        day.add(Calendar.DATE, index);
        return day;
    }

    private int dayIndex(Calendar time) {
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            if (WeekViewEvent.isSameDay(dayAt(i), time)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A piece ending on a later day (at midnight) ends at the bottom of its day.
     */
    private static int endMinuteOf(WeekViewEvent event) {
        return WeekViewEvent.isSameDay(event.getStartTime(), event.getEndTime()) ? minuteOfDay(event.getEndTime()) : 24 * 60;
    }

    private static int minuteOfDay(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    private static Calendar today() {
        return clearTime(Calendar.getInstance());
    }

    private static Calendar clearTime(Calendar time) {
        Calendar day = (Calendar) time.clone();
        // Recomputes every field from the instant, as the library's views do: a date picker's Calendar has
        // its week fields left from before its day was set, which Period.WeekPeriod's set(DAY_OF_WEEK) reads.
        day.setTimeInMillis(time.getTimeInMillis());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
    //endregion
}
