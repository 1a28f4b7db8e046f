/*
 * Checks, under Robolectric, that a lesson saved from the week schedule is inserted into the
 * device calendar with times and a description that match the lesson stored on the server. It also
 * checks that cancelling a lesson deletes the matching event, and that nothing is inserted once
 * the sync setting is off. Setup grants both calendar permissions and turns the setting on before
 * each test, and teardown turns it off again so the flag does not reach other test classes. The
 * calendar writes run off the main thread, so each test polls the inserts and deletes recorded by
 * the shadow content resolver through await instead of asserting straight after the save.
 */
package com.draviria.mobile;

import android.Manifest;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CalendarContract;

import com.draviria.mobile.helpers.calendar.CalendarSyncService;
import com.draviria.mobile.screens.WeekScheduleActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lessons mirrored into the device calendar when the setting is on (the calendar provider as Robolectric records it). */
public class CalendarSyncTest extends ScreenSteps {

    /**
     * Shadow of the application's content resolver. It records the inserts and deletes made
     * through the resolver and serves the cursor set for a URI, and the tests use it for both.
     */
    private ShadowContentResolver calendar;

    @Before
    public void calendarAllowedAndSyncOn() {
        // Read and write are both needed: the cancel test has the app query for an existing event,
        // and the create test has it insert one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        sync(true);
        calendar = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
    }

    @After
    public void syncOff() {
        sync(false);
    }

    private static void sync(boolean on) {
        // commit, not apply, so the flag is written before the test starts driving screens. Mode 0
        // is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
                .putBoolean(CalendarSyncService.SYNC_SETTING, on).commit();
    }

    /** Waits for the calendar writes, which run on the query handler's worker thread. */
    private static void await(BooleanSupplier done) {
        // Polls for at most ten seconds, about 500 rounds of 20 ms. Each round runs queued
        // main-looper work so that callbacks posted back from the worker can run. On timeout it
        // simply returns, and the caller's assertion reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the caller's next assertion decides the
                // outcome.
                return;
            }
        }
    }

    /**
     * Returns the values of the first recorded insert into the events table whose title equals the
     * given text, or null. Inserts into other URIs are skipped.
     */
    private ContentValues inserted(String title) {
        for (ShadowContentResolver.InsertStatement s : calendar.getInsertStatements()) {
            if (CalendarContract.Events.CONTENT_URI.equals(s.getUri()) && title.equals(s.getContentValues().getAsString(CalendarContract.Events.TITLE))) {
                return s.getContentValues();
            }
        }
        return null;
    }

    @Test
    public void lessonCreatedFromTheScheduleIsWrittenToTheCalendar() {
        // The random six-character suffix keeps the name unique, so the title lookup cannot match
        // an event left by another run.
        String student = "Cal " + UUID.randomUUID().toString().substring(0, 6);
        newStudent(student);
        WeekScheduleActivity schedule = ScheduleTest.openSchedule();
        schedule.onEmptyViewLongPress(ScheduleTest.tomorrowAt(14));
        ScheduleTest.choose(schedule, R.id.context_lesson_new);
        lessonCardScreen card = follow(schedule, lessonCardScreen.class);
        pickSuggestion(card.findViewById(R.id.etLessonStudentName), student, 0);
        menu(card, R.id.save);

        await(() -> inserted(student) != null);
        // The insert is looked up again because await also returns on timeout. The assertTrue
        // below is what turns a missing event into a failure message.
        ContentValues event = inserted(student);
        assertTrue("no calendar event for the lesson", event != null);
        // The stored lesson's id and length are read back over a very wide date range, because
        // they are needed to build the expected event.
        JsonNode lesson = find(server("adi/api/lessons/2000-01-01/2100-01-01"), "studentName", student);
        long start = ScheduleTest.tomorrowAt(14).getTimeInMillis();
        assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        // DTEND is the start plus the length in minutes. For example, a 40-minute lesson at 14:00
        // ends 40 × 60,000 = 2,400,000 ms after DTSTART.
        assertEquals(start + lesson.path("lessonLength").asLong() * 60_000, (long) event.getAsLong(CalendarContract.Events.DTEND));
        // The description must end with the lesson id between double angle brackets, such as
        // <<123>> for id 123.
        assertTrue(event.getAsString(CalendarContract.Events.DESCRIPTION).endsWith("<<" + lesson.path("id").asInt() + ">>"));
    }

    @Test
    public void canceledLessonIsRemovedFromTheCalendarAndNothingIsWrittenWithTheSettingOff() {
        int id = ScheduleTest.lessonAt("Uncal " + UUID.randomUUID().toString().substring(0, 6), ScheduleTest.tomorrowAt(15).getTimeInMillis());
        // A one-row cursor holding event id 77 is served for queries on the events URI, so the
        // cancel flow finds an existing event to delete.
        RoboCursor found = new RoboCursor();
        found.setColumnNames(java.util.Collections.singletonList(CalendarContract.Events._ID));
        found.setResults(new Object[][]{{77L}});
        calendar.setCursor(CalendarContract.Events.CONTENT_URI, found);
        WeekScheduleActivity schedule = ScheduleTest.openSchedule();
        schedule.onEventLongPress(ScheduleTest.shown(schedule, id), new android.graphics.RectF());
        // Lets the long press's posted work run before the context item is chosen.
        idle();
        ScheduleTest.choose(schedule, R.id.context_schedule_cancel_lesson_menu);
        press(android.content.DialogInterface.BUTTON_POSITIVE);

        // Exactly one delete is expected, addressed by id: the events URI with /77 appended.
        await(() -> !calendar.getDeletedUris().isEmpty());
        List<android.net.Uri> deleted = calendar.getDeletedUris();
        assertEquals(1, deleted.size());
        assertEquals(CalendarContract.Events.CONTENT_URI + "/77", deleted.get(0).toString());

        // With the setting off, the insert count is taken before another lesson is saved, and it
        // must not grow.
        sync(false);
        int before = calendar.getInsertStatements().size();
        String student = "Off " + UUID.randomUUID().toString().substring(0, 6);
        newStudent(student);
        schedule.onEmptyViewLongPress(ScheduleTest.tomorrowAt(16));
        ScheduleTest.choose(schedule, R.id.context_lesson_new);
        lessonCardScreen card = follow(schedule, lessonCardScreen.class);
        pickSuggestion(card.findViewById(R.id.etLessonStudentName), student, 0);
        menu(card, R.id.save);
        // The card finishing shows the save went through, so an unchanged insert count cannot be
        // caused by a failed save.
        assertTrue(card.isFinishing());
        assertEquals(before, calendar.getInsertStatements().size());
    }
}
