/*
 * Mirrors lessons and events into the device calendar provider through AsyncQueryHandler. Sync
 * converts a DTO into ContentValues whose description ends with an id token such as "<<42>>".
 * CREATE inserts the values directly. EDIT and DELETE first query for an event starting within a
 * week of the new start time whose description contains that token, and onQueryComplete then
 * updates or deletes the first row found. The query token tells onQueryComplete which follow-up to
 * run, and the converted values travel as the query cookie so the update can use them. Syncing is
 * decided once, in the constructor.
 */
package com.draviria.mobile.helpers.calendar;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarSyncService extends AsyncQueryHandler implements ICalendarSyncService {


    private static final String DEBUG_TAG = "AdiCalendarSyncService";
    public static final String SYNC_SETTING = "sync_lessons_with_calendar";

    /**
     * Equals 604,800,000 ms. This fits in an int, so the int multiplication does not overflow
     * before widening to long.
     */
    private static final long WEEK_MILLI = 1000 * 60 * 60 * 24 * 7;
    /**
     * Set only in the constructor, so a later change to the preference or to permissions does not
     * affect an existing instance.
     */
    private boolean syncEnabled = false;


    /**
     * These tokens label asynchronous operations. onQueryComplete checks only EDIT_TOKEN and
     * DELETE_TOKEN, and the other completion callbacks ignore the token.
     */
    private final int DELETE_TOKEN = 2;
    private final int EDIT_TOKEN = 1;
    private final int CREATE_TOKEN = 0;

    public CalendarSyncService(Context ctx) {
        super(ctx.getContentResolver());
        // Sync is opt-in: a missing preference in the "Settings" file reads as false.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        this.syncEnabled = sharedPreferences.getBoolean(SYNC_SETTING,false);

        // Both READ_CALENDAR and WRITE_CALENDAR must be granted to keep the preference value. If
        // either is missing, syncing is forced off.
        if ((ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED){
            return;
        }
        this.syncEnabled = false;


    }

    /**
     * The lesson id is both written into the description token and used as the search key for EDIT
     * and DELETE. A repeats value above 1 becomes a weekly recurrence count.
     */
    public void Sync(LessonDTO lesson, int repeats, SYNC_OPERATION operation) {
        if (!syncEnabled) return;
        syncInternal(ConvertLesson(lesson, repeats),operation, lesson.getId());
    }

    /**
     * The id matters only for EDIT and DELETE. Exceptions thrown while starting an operation are
     * logged here and not rethrown, so callers get no error signal.
     */
    private void syncInternal(ContentValues event,SYNC_OPERATION operation, int id) {
        try{
            switch (operation) {
                case CREATE:
                    startInsert(CREATE_TOKEN, null, CalendarContract.Events.CONTENT_URI, event);
                    break;
                case EDIT:
                    startQuery(EDIT_TOKEN, event, id);
                    break;
                case DELETE:
                    startQuery(DELETE_TOKEN, event, id);
                    break;
                default:
                    break;
            }
        }
        catch (Exception ex){
            Log.e(DEBUG_TAG,"Lesson Sync failed due to exception", ex);
        }

    }

    public void Sync(EventDTO event, SYNC_OPERATION operation) {
        if (!syncEnabled) return;
        syncInternal(ConvertEvent(event),operation, event.getId());

    }

    /**
     * Looks for the existing calendar row by time window and token. For a start of
     * 1,000,000,000,000 and id 42, the arguments are "1000604800000", "999395200000" and
     * "%<<42>>%". The upper bound comes first because the first placeholder is the "<=" test. The
     * closing ">>" keeps id 4 from matching a description holding "<<42>>". The Long casts rely on
     * both converters putting DTSTART as a long.
     */
    private void startQuery(int operationId, ContentValues event, int id) {
        String[] projection = new String[]{
                CalendarContract.Events._ID,};
        String selection = "((" + CalendarContract.Events.DTSTART + " <= ? AND " + CalendarContract.Events.DTSTART + " >= ? ) AND (" +
                CalendarContract.Events.DESCRIPTION + " LIKE  ?" + "))";
        String[] selectionArgs = new String[]
                {"" + ((Long) event.get(CalendarContract.Events.DTSTART) + WEEK_MILLI),
                        "" + ((Long) event.get(CalendarContract.Events.DTSTART) - WEEK_MILLI),
                        "%" + idToToken(id) + "%"};

        // The converted values are passed as the cookie so onQueryComplete can reuse them for the
        // update. No sort order is given, so "first" means provider order.
        startQuery(operationId, event, CalendarContract.Events.CONTENT_URI, projection, selection, selectionArgs, null);
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        // The last path segment of the returned URI is the new event row id.
        Log.i(DEBUG_TAG, "Event Created: " + Long.parseLong(uri.getLastPathSegment()));
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // With a null cursor nothing happens. Only the first matching row is updated or deleted,
        // and any further matches stay as they are.
        if (cursor != null) {
            long calId = -1;
            if (cursor.moveToFirst()) {
                calId = cursor.getLong(0);
            }
            if (calId < 0) {
                Log.w(DEBUG_TAG, "Event not found. operation is canceled");
                cursor.close();
            } else {
                // Continue with the update or delete
                cursor.close();
                Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, calId);
                if (token == EDIT_TOKEN) {
                    // The update writes every converted field, including times, title, description
                    // and recurrence, onto the found row.
                    startUpdate(CREATE_TOKEN, null, eventUri, (ContentValues) cookie, null, null);
                } else if (token == DELETE_TOKEN) {
                    startDelete(token, null, eventUri, null, null);
                }
            }
        }

    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        Log.i(DEBUG_TAG, "Events deleted: " + result);
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        Log.i(DEBUG_TAG, "Events updated: " + result);
    }

    /**
     * The end time is start plus lessonLength minutes, so a 10:00 start with length 45 gives
     * 10:45. The calendar id is fixed at 1. With totalLessonsCount 10, RRULE becomes
     * "FREQ=WEEKLY;COUNT=10".
     */
    private ContentValues ConvertLesson(LessonDTO lesson, int totalLessonsCount) {
        ContentValues event = new ContentValues();
        Calendar startTime = getLessonStartTime(lesson);
        long startMillis = startTime.getTimeInMillis();
        Calendar endTime = getLessonEndTime(lesson);
        long endMillis = endTime.getTimeInMillis();
        event.put(CalendarContract.Events.DTSTART, startMillis);
        event.put(CalendarContract.Events.DTEND, endMillis);
        event.put(CalendarContract.Events.TITLE, lesson.getStudentName());
        event.put(CalendarContract.Events.DESCRIPTION, generateDescription(lesson));
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (totalLessonsCount > 1) {
            event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;COUNT=" + totalLessonsCount);
        }
        return event;
    }

    /**
     * Unlike lessons, the start and end times come straight from the event's Date values, and the
     * repeat count comes from the event itself.
     */
    private ContentValues ConvertEvent(EventDTO event) {
        ContentValues calEvent = new ContentValues();

        calEvent.put(CalendarContract.Events.DTSTART, event.getEventStart().getTime());
        calEvent.put(CalendarContract.Events.DTEND, event.getEventEnd().getTime());
        calEvent.put(CalendarContract.Events.TITLE, event.getEventName());
        calEvent.put(CalendarContract.Events.DESCRIPTION, generateDescription(event));
        calEvent.put(CalendarContract.Events.CALENDAR_ID, 1L);
        calEvent.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (event.getRepeats() > 1) {
            calEvent.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;COUNT=" + event.getRepeats());
        }

        return calEvent;

    }


    /**
     * Null or empty fields are skipped and the token is appended last. For example, pickup "Main
     * St", empty notes and id 7 give "Main St\n<<7>>".
     */
    private String generateDescription(LessonDTO lesson) {
        StringBuilder sb = new StringBuilder();
        if (lesson.getPickupPlace() != null && !lesson.getPickupPlace().isEmpty()) {
            sb.append(lesson.getPickupPlace());
            sb.append("\n");
        }
        if (lesson.getNotes() != null && !lesson.getNotes().isEmpty()) {
            sb.append(lesson.getNotes());
            sb.append("\n");
        }
        sb.append(idToToken(lesson.getId()));
        return sb.toString();
    }

    /**
     * Notes are followed directly by the token with no newline, so notes "Bring docs" and id 7
     * give "Bring docs<<7>>".
     */
    private String generateDescription(EventDTO event){
        StringBuilder sb = new StringBuilder();
        if(event.getEventNotes() != null && !event.getEventNotes().isEmpty()){
            sb.append(event.getEventNotes());

        }
        sb.append(idToToken(event.getId()));
        return sb.toString();
    }

    private Calendar getLessonStartTime(LessonDTO lesson) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(lesson.getLessonDate());
        return cal;
    }

    private Calendar getLessonEndTime(LessonDTO lesson) {
        Calendar startTime = getLessonStartTime(lesson);
        startTime.add(Calendar.MINUTE, lesson.getLessonLength().intValue());
        return startTime;
    }

    /**
     * The token wraps the id in double angle brackets, and a null id gives "<<>>".
     */
    private String idToToken(Integer id) {
        StringBuilder sb = new StringBuilder();
        sb.append("<<");
        sb.append(id == null ? "" : id.toString());
        sb.append(">>");
        return sb.toString();

    }
}
