// Stand-in for the WeekView fork (outside library com.alamkanak.weekview, not served here), written
// from the project's callers (Entities/agenda, WeekScheduleActivity, availabilityScreen,
// ResourceTableView/Activity, AgendaHelper, AdiEventDrawer).
package com.alamkanak.weekview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeekViewEvent implements Cloneable {
    private int mId;
    private String mName;
    private String mLocation;
    private int mColor;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private boolean mAllDay;

    public WeekViewEvent() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Calendar endTime) {
        mEndTime = endTime;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    public void setAllDay(boolean allDay) {
        mAllDay = allDay;
    }

    /**
     * One piece per day the event touches; an event within one day is returned as is. The pieces
     * are copies of this event (same class and fields) with their own start and end.
     */
    public List<WeekViewEvent> splitWeekViewEvents() {
        List<WeekViewEvent> events = new ArrayList<>();
        Calendar lastMoment = (Calendar) mEndTime.clone();
        lastMoment.add(Calendar.MILLISECOND, -1);
        if (!mEndTime.after(mStartTime) || isSameDay(mStartTime, lastMoment)) {
            events.add(this);
            return events;
        }

        Calendar start = (Calendar) mStartTime.clone();
        while (!isSameDay(start, lastMoment)) {
            Calendar end = (Calendar) start.clone();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            events.add(copy(start, end));
            start = (Calendar) end.clone();
            start.add(Calendar.SECOND, 1);
        }
        events.add(copy(start, (Calendar) mEndTime.clone()));
        return events;
    }

    private WeekViewEvent copy(Calendar start, Calendar end) {
        try {
            WeekViewEvent event = (WeekViewEvent) clone();
            event.mStartTime = start;
            event.mEndTime = end;
            return event;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Name, then the time range, then the location when there is one.
     */
    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        if (mName != null) {
            sb.append(mName).append("\n");
        }
        if (mStartTime != null && mEndTime != null) {
            sb.append(format.format(mStartTime.getTime())).append(" - ").append(format.format(mEndTime.getTime()));
        }
        if (mLocation != null && !mLocation.isEmpty()) {
            sb.append("\n").append(mLocation);
        }
        return sb.toString();
    }
}
