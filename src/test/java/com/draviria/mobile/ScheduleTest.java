/*
 * Robolectric tests that drive the week schedule, the day arrangement screens and the availability
 * screens through their own callbacks and menus, create setup lessons on the server over HTTP, and
 * then check both what the server stores and what the screen shows. Helpers built on ScreenSteps
 * log in, follow to the activity a tap starts, run the main looper with idle(), and write the
 * "Settings" shared preferences that decide which screen a main menu tile opens. Tests that change
 * "schedule" or "availability" restore "teacher" or "car_new" in finally blocks, so later tests
 * open the same screens even after a failure. Student names carry a random six-character suffix,
 * so a lookup by name finds only the current test's lesson.
 */
package com.draviria.mobile;

import android.content.DialogInterface;
import android.graphics.RectF;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.draviria.mobile.Entities.agenda.LessonWeekViewEvent;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.screens.ResourceTableActivity;
import com.draviria.mobile.screens.WeekScheduleActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The week schedule: lessons created through the lesson card and the lesson context menu. */
public class ScheduleTest extends ScreenSteps {

    static WeekScheduleActivity openSchedule() {
        // Each call logs in again, and the schedule tile's activity is taken from what that main
        // menu starts.
        mainMenuScreen menu = login();
        click(menu, R.id.llSchedule);
        return follow(menu, WeekScheduleActivity.class);
    }

    /** The schedule's event of the lesson, or null: what the view shows once it has drawn and its loads are in. */
    static LessonWeekViewEvent shown(WeekScheduleActivity schedule, int lessonId) {
        WeekView view = schedule.findViewById(R.id.weekView);
        // The first call's result is thrown away; it is made before idle() so whatever it queues
        // on the looper is processed, and only the second call's list is searched.
        view.getCurrentPeriodEvents();
        idle();
        for (WeekViewEvent e : view.getCurrentPeriodEvents()) {
            // Only lesson events can match, so another kind of event with the same id is never
            // returned.
            if (e instanceof LessonWeekViewEvent && e.getId() == lessonId) return (LessonWeekViewEvent) e;
        }
        return null;
    }

    /** Chooses an item of the context menu the schedule shows now. */
    static void choose(WeekScheduleActivity schedule, int id) {
        // A RoboMenuItem holding only the id goes straight to the activity's handler, so no menu
        // has to be open; idle() then runs what the handler queued before the caller checks
        // results.
        schedule.onContextItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** A lesson of a new student at the given time, made on the server as setup data; returns its id. */
    static int lessonAt(String student, long when) {
        // Lessons default to 40 minutes.
        return lessonAt(student, when, 40);
    }

    /**
     * Makes the student, looks up the active "Demo Teacher" and "Demo Car" by name, posts one
     * lesson with repeats=1 and lesson type 1, and returns the id of the first entry in
     * createdLessons.
     */
    static int lessonAt(String student, long when, int minutes) {
        int studentId = newStudent(student);
        int teacher = find(server("adi/api/teachers?active=true"), "teacherName", "Demo Teacher").path("id").asInt();
        int car = find(server("adi/api/cars?active=true"), "carName", "Demo Car").path("id").asInt();
        // The start time goes into the JSON as epoch milliseconds, the same unit the server
        // returns in lessonDate.
        JsonNode created = send("POST", "adi/api/lessons?repeats=1", "{\"studentId\":" + studentId
                + ",\"teacherId\":" + teacher + ",\"carId\":" + car + ",\"lessonTypeId\":1,\"lessonLength\":" + minutes + ",\"lessonDate\":" + when + "}");
        return created.path("createdLessons").get(0).path("id").asInt();
    }

    /**
     * Minutes, seconds and milliseconds are zeroed so separate calls in one test give equal
     * millis; tomorrowAt(10) at setup and in an assertion compare equal. Calendar.add rolls the
     * month and year over at their ends.
     */
    static Calendar tomorrowAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void lessonCreatedFromAnEmptySlotThroughTheLessonCardIsShownAtTheCarsPrice() {
        String student = "Sched " + UUID.randomUUID().toString().substring(0, 6);
        StudentsTest.addStudent(StudentsTest.openStudents(), student, "0521234567");   // no lesson price
        WeekScheduleActivity schedule = openSchedule();

        // A long press on an empty slot at tomorrow 10:00 opens the context menu whose new lesson
        // item leads to the lesson card for that time.
        schedule.onEmptyViewLongPress(tomorrowAt(10));
        choose(schedule, R.id.context_lesson_new);
        lessonCardScreen card = follow(schedule, lessonCardScreen.class);
        // Index 0 takes the first suggestion offered for the typed student name.
        pickSuggestion(card.findViewById(R.id.etLessonStudentName), student, 0);
        menu(card, R.id.save);
        // The card must finish and control return to the schedule before the server and the view
        // are checked.
        returnTo(schedule, card);

        // The 2000 to 2100 range takes in every lesson, so the new one is found by its unique
        // student name alone.
        JsonNode lesson = find(server("adi/api/lessons/2000-01-01/2100-01-01"), "studentName", student);
        assertNotNull("the lesson was not stored", lesson);
        assertEquals(tomorrowAt(10).getTimeInMillis(), lesson.path("lessonDate").asLong());
        // The student has no lesson price, so the stored price must equal the price of the car
        // named by the lesson's carId.
        assertEquals(server("adi/api/cars/" + lesson.path("carId").asInt()).path("price").asLong(), lesson.path("price").asLong());
        LessonWeekViewEvent event = shown(schedule, lesson.path("id").asInt());
        assertNotNull("the schedule does not show the new lesson", event);
        assertEquals(tomorrowAt(10).getTimeInMillis(), event.getStartTime().getTimeInMillis());
    }

    @Test
    public void lessonCanceledFromItsContextMenuIsCanceledOnTheServerWithTheReason() {
        int id = lessonAt("Cancel " + UUID.randomUUID().toString().substring(0, 6), tomorrowAt(12).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();
        LessonWeekViewEvent event = shown(schedule, id);
        assertNotNull(event);

        // An empty RectF is enough for the long press; idle() lets the context menu be prepared
        // before an item is chosen.
        schedule.onEventLongPress(event, new RectF());
        idle();
        choose(schedule, R.id.context_schedule_cancel_lesson_menu);
        ((RadioButton) dialog().findViewById(R.id.rbCanceledOther)).setChecked(true);
        ((TextView) dialog().findViewById(R.id.etCancelReason)).setText("Sick");
        // The positive button submits the dialog with the "other" reason and the text "Sick"; only
        // the canceled flag is read back from the server below.
        press(DialogInterface.BUTTON_POSITIVE);

        JsonNode stored = server("adi/api/lessons/" + id);
        assertTrue(stored.path("canceled").asBoolean());
        // Once canceled, the lesson must no longer be among the events the view draws, so shown
        // returns null.
        assertNull("the canceled lesson is still shown", shown(schedule, id));
    }

    @Test
    public void completedLessonAsksForAnInvoiceThenForTheDaysKilometres() {
        // The lesson starts one minute before now, so it already lies in the past when it is
        // verified.
        int id = lessonAt("Done " + UUID.randomUUID().toString().substring(0, 6), System.currentTimeMillis() - 60_000);
        WeekScheduleActivity schedule = openSchedule();
        schedule.onEventLongPress(shown(schedule, id), new RectF());
        idle();
        // The verify item marks the lesson complete on the server and then asks about an invoice.
        choose(schedule, R.id.context_schedule_varify);

        assertTrue(server("adi/api/lessons/" + id).path("complete").asBoolean());
        // endsWith is used because the invoice question closes a longer message.
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()
                .endsWith(schedule.getString(R.string.scheduleReceiptQuestion)));
        // Declining the invoice is followed by the kilometres question.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(schedule.getString(R.string.kmUpdateQuestionText),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Accepting the kilometres question opens the kilometres screen, and the schedule's event
        // is then marked complete.
        press(DialogInterface.BUTTON_POSITIVE);
        follow(schedule, kilometersScreen.class);
        assertTrue(shown(schedule, id).isComplete());
    }

    /** The text that the list's row shows in the view with the id. */
    static String textOf(ListView list, int row, int textId) {
        // The row is built fresh from the adapter with no recycled view, so it reads what the
        // adapter would bind even for rows not on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(textId)).getText().toString();
    }

    /** Whether a list row shows the text in the view with the id. */
    static boolean lists(ListView list, int textId, String text) {
        // Every row is checked; rows without a view of that id are skipped by the null test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView tv = list.getAdapter().getView(i, null, list).findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) return true;
        }
        return false;
    }

    static void setting(String key, String value) {
        // Mode 0 is MODE_PRIVATE; commit() writes synchronously, so the next screen opened reads
        // the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putString(key, value).commit();
    }

    @Test
    public void dayArrangementScreenFollowsTheSchedulePreferenceAndListsTheDaysLesson() {
        String student = "Day " + UUID.randomUUID().toString().substring(0, 6);
        // Tomorrow at 9:00 moved back one day is today at 9:00, the day the arrangement screens
        // show first.
        Calendar today = tomorrowAt(9);
        today.add(Calendar.DATE, -1);
        lessonAt(student, today.getTimeInMillis());
        mainMenuScreen menu = login();
        try {
            // With "schedule" still "teacher", the arrangement tile opens the teacher's day list.
            click(menu, R.id.llArrangment);
            arrangmentScreen byTeacher = follow(menu, arrangmentScreen.class);
            assertTrue("the teacher's day does not list the lesson",
                    lists(byTeacher.findViewById(android.R.id.list), R.id.tvArrangmentStudent, student));

            // "car" makes the same tile open the car's day grid instead.
            setting("schedule", "car");
            click(menu, R.id.llArrangment);
            scheduleScreen byCar = follow(menu, scheduleScreen.class);
            assertTrue("the car's day does not list the lesson",
                    lists(byCar.findViewById(R.id.lvFirst), R.id.tvStudent, student));
        } finally {
            // Put back even when an assertion fails, so later tests open the teacher's screen
            // again.
            setting("schedule", "teacher");
        }
    }

    @Test
    public void theCarsDayGoesOnOnTheGridAfterADoubleLesson() {
        String student = "Double " + UUID.randomUUID().toString().substring(0, 6);
        // Today at 15:00: an 80-minute lesson starts here and a 40-minute one starts 200 minutes
        // later, at 18:20.
        Calendar end = tomorrowAt(15);
        end.add(Calendar.DATE, -1);
        lessonAt(student, end.getTimeInMillis(), 80);
        lessonAt(student + " later", end.getTimeInMillis() + 200 * 60_000L);
        mainMenuScreen menu = login();
        try {
            setting("schedule", "car");
            click(menu, R.id.llArrangment);
            ListView day = follow(menu, scheduleScreen.class).findViewById(R.id.lvFirst);
            int row = 0;
            while (!student.equals(textOf(day, row, R.id.tvStudent))) row++;
            // The row after the double lesson should start where it ends, 15:00 plus 80 minutes,
            // 16:20.
            end.add(Calendar.MINUTE, 80);
            assertEquals(Utils.TimeToDisplay(end.getTime()), textOf(day, row + 1, R.id.tvTime));
            // The next row follows one 40-minute step later, at 17:00, so the grid continues from
            // the lesson's end.
            end.add(Calendar.MINUTE, 40);
            assertEquals(Utils.TimeToDisplay(end.getTime()), textOf(day, row + 2, R.id.tvTime));
        } finally {
            setting("schedule", "teacher");
        }
    }

    @Test
    public void availabilityScreenFollowsItsPreference() {
        mainMenuScreen menu = login();
        // The dialog shown after login is kept; at the end no other dialog may have replaced it.
        android.app.Dialog greeting = dialog();
        try {
            // Before the preference is set, the availability tile opens ResourceTableActivity;
            // then "car" and "weekly" each lead to their own screen.
            click(menu, R.id.llAvailabilityTable);
            follow(menu, ResourceTableActivity.class);
            setting("availability", "car");
            click(menu, R.id.llAvailabilityTable);
            follow(menu, availabilityScreen.class);
            setting("availability", "weekly");
            click(menu, R.id.llAvailabilityTable);
            follow(menu, availabilityWeeklyScreen.class);
            // The message of the current dialog is read only to explain a failure in the assertion
            // text.
            TextView shown = dialog() == null ? null : dialog().findViewById(android.R.id.message);
            assertTrue("shown: " + (shown == null ? "" : shown.getText()), dialog() == greeting);
        } finally {
            setting("availability", "car_new");
        }
    }

    /** The car names heading the availability screen's columns. */
    static java.util.List<String> carColumns(availabilityScreen screen) {
        android.view.ViewGroup heads = screen.findViewById(R.id.llCarsHolder);
        // Only TextView children are collected; other views in the holder are skipped.
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < heads.getChildCount(); i++)
            if (heads.getChildAt(i) instanceof TextView) names.add(((TextView) heads.getChildAt(i)).getText().toString());
        return names;
    }

    /** Chooses the licence kind shown as {@code label} in the car filter's single choice list. */
    static void filter(availabilityScreen screen, String label) {
        menu(screen, R.id.action_filter_cars);
        // The filter menu item opens an AlertDialog whose single choice list holds the licence
        // kinds; the row is found by its item's toString.
        ListView kinds = ((android.app.AlertDialog) dialog()).getListView();
        int row = 0;
        while (!label.equals(kinds.getAdapter().getItem(row).toString())) row++;
        // The row index also serves as the item id passed to the click.
        kinds.performItemClick(kinds.getAdapter().getView(row, null, kinds), row, row);
        idle();
    }

    /** Picks the day in the screen's date picker, then chooses Today: the shown date changes and comes back. */
    static void pickedDayThenToday(androidx.fragment.app.FragmentActivity screen, Calendar day) {
        TextView date = screen.findViewById(R.id.tvAvailabilityDate);
        // Today's date text is saved so the Today option can be checked to restore it exactly.
        String today = date.getText().toString();
        date.performClick();
        StudentCardTest.pickDate(screen, day);
        assertFalse(today.equals(date.getText().toString()));
        menu(screen, R.id.action_availability_today);
        assertEquals(today, date.getText().toString());
    }

    static String availability() {
        // Returns null when the preference has never been written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).getString("availability", null);
    }

    @Test
    public void availabilityScreensOptionsGoBackToTodayFilterTheCarsAndSwitchTheView() {
        String moto = ScheduleMenuTest.unique("Moto");
        // The A filter assertions below rely on this new car and Demo Car being listed under
        // different licence kinds.
        post("adi/api/cars", "{\"carName\":\"" + moto + "\",\"displayId\":79,\"active\":true,\"licenseTypeId\":12}");
        menu(login(), R.id.clearCache); // the app keeps the cars it loaded
        setting("availability", "car");
        mainMenuScreen menu = login();
        try {
            click(menu, R.id.llAvailabilityTable);
            availabilityScreen byCar = follow(menu, availabilityScreen.class);
            // Picking tomorrow and then Today proves the option undoes a date change.
            pickedDayThenToday(byCar, tomorrowAt(0));

            filter(byCar, "A");
            assertTrue(carColumns(byCar).contains(moto));
            assertFalse("a car shown under the A filter", carColumns(byCar).contains("Demo Car"));
            filter(byCar, "All");
            assertTrue(carColumns(byCar).containsAll(java.util.Arrays.asList(moto, "Demo Car")));

            // Switching to the weekly view finishes the car screen and stores "weekly" as the
            // availability preference.
            menu(byCar, R.id.availability_weekly);
            availabilityWeeklyScreen weekly = follow(byCar, availabilityWeeklyScreen.class);
            assertTrue(byCar.isFinishing());
            assertEquals("weekly", availability());
            Calendar later = tomorrowAt(0);
            later.add(Calendar.DATE, 14);
            pickedDayThenToday(weekly, later);

            menu(weekly, R.id.availability_car_new);
            follow(weekly, ResourceTableActivity.class);
            assertEquals("car_new", availability());
            // The weekly screen is started directly because choosing car_new left it for
            // ResourceTableActivity.
            weekly = start(availabilityWeeklyScreen.class);
            menu(weekly, R.id.availability_car);
            byCar = follow(weekly, availabilityScreen.class);
            assertEquals("car", availability());
            menu(byCar, R.id.availability_car_new);
            follow(byCar, ResourceTableActivity.class);
            assertTrue(byCar.isFinishing());
            assertEquals("car_new", availability());
        } finally {
            setting("availability", "car_new");
            // The cache is cleared again so later tests do not start from the cars loaded here.
            menu(menu, R.id.clearCache);
        }
    }

    @Test
    public void copiedLessonPastedOnAnEmptySlotIsCreatedThereAndCutMovesIt() {
        String student = "Copy " + UUID.randomUUID().toString().substring(0, 6);
        int id = lessonAt(student, tomorrowAt(11).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();

        schedule.onEventLongPress(shown(schedule, id), new RectF());
        idle();
        // Copy is chosen on the lesson's own context menu, and paste on an empty slot at tomorrow
        // 13:00.
        choose(schedule, R.id.context_schedule_copy);
        schedule.onEmptyViewLongPress(tomorrowAt(13));
        choose(schedule, R.id.context_schedule_paste);
        // The first lesson stored at exactly tomorrow 13:00 is taken as the copy, and it must
        // carry the same student.
        JsonNode copy = find(server("adi/api/lessons/2000-01-01/2100-01-01?"), "lessonDate", tomorrowAt(13).getTimeInMillis());
        assertNotNull("no copy at the pasted slot", copy);
        assertEquals(student, copy.path("studentName").asText());
        assertNotNull(shown(schedule, copy.path("id").asInt()));

        schedule.onEventLongPress(shown(schedule, id), new RectF());
        idle();
        // Cut, then paste at 17:00, must move the original: the same id is expected at the new
        // time on the server and on the view.
        choose(schedule, R.id.context_schedule_cut);
        schedule.onEmptyViewLongPress(tomorrowAt(17));
        choose(schedule, R.id.context_schedule_paste);
        assertEquals(tomorrowAt(17).getTimeInMillis(), server("adi/api/lessons/" + id).path("lessonDate").asLong());
        assertEquals(tomorrowAt(17).getTimeInMillis(), shown(schedule, id).getStartTime().getTimeInMillis());
    }

    @Test
    public void tappedLessonShowsItsDetailsSheetWithTheStudent() {
        String student = "Sheet " + UUID.randomUUID().toString().substring(0, 6);
        int id = lessonAt(student, tomorrowAt(8).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();
        // A tap, unlike a long press, opens the lesson details bottom sheet, found below by its
        // fragment tag.
        schedule.onEventClick(shown(schedule, id), new RectF());
        idle();

        androidx.fragment.app.Fragment sheet = schedule.getSupportFragmentManager().findFragmentByTag("LessonDetailsBottomSheet");
        assertNotNull("no details sheet", sheet);
        assertEquals(student, ((TextView) sheet.requireView().findViewById(R.id.tvStudentName)).getText().toString());
        // "Demo Car" is the car every lesson from lessonAt is booked on.
        assertEquals("Demo Car", ((TextView) sheet.requireView().findViewById(R.id.tvCar)).getText().toString());
    }

    /** Moves the screen off today (its date picker, or a fling on its list) and presses its Now button. */
    static void movedThenNow(androidx.fragment.app.FragmentActivity screen, int titleId, int nowId, boolean fling) {
        TextView title = screen.findViewById(titleId);
        // The title text before the move is kept to check that Now brings it back exactly.
        String today = title.getText().toString();
        if (fling) {
            // The fling is a leftward swipe on the list: down at x 400, move to 250, up at 100,
            // all at y 100 within 40 ms.
            android.view.View list = screen.findViewById(android.R.id.list);
            long t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 100, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 250, 100, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
            idle();
        } else {
            title.performClick();
            // Without a fling, the title opens the date picker and a date 40 days ahead is picked.
            StudentCardTest.pickDate(screen, ScheduleMenuTest.daysFromNow(40, 0));
        }
        // The screen's class name is the assertion message, so a failure names the screen that did
        // not move.
        assertFalse(screen.getClass().getSimpleName(), today.equals(title.getText().toString()));
        // Now is visible only while the screen is off today; after the click it must be gone
        // again.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(nowId).getVisibility());
        click(screen, nowId);
        assertEquals(screen.getClass().getSimpleName(), today, title.getText().toString());
        assertEquals(android.view.View.GONE, screen.findViewById(nowId).getVisibility());
    }

    @Test
    public void eachScreensNowButtonBringsItBackToTodayOrThisMonth() {
        mainMenuScreen menu = login();
        try {
            // The tests, arrangement and availability tiles are each checked first with the
            // preferences at "teacher" and "car_new".
            click(menu, R.id.llTests);
            movedThenNow(follow(menu, testsScreen.class), R.id.tvSubTitleDate, R.id.btNow, false);
            click(menu, R.id.llArrangment);
            movedThenNow(follow(menu, arrangmentScreen.class), R.id.tvArrangmentDate, R.id.btNow, false);
            click(menu, R.id.llAvailabilityTable);
            movedThenNow(follow(menu, ResourceTableActivity.class), R.id.tvAvailabilityDate, R.id.btNow, false);
            // Both preferences are switched so the same tiles then lead to the car's day grid and
            // the car availability screen.
            setting("schedule", "car");
            setting("availability", "car");
            click(menu, R.id.llArrangment);
            movedThenNow(follow(menu, scheduleScreen.class), R.id.tvScheduleDate, R.id.btNow, false);
            click(menu, R.id.llAvailabilityTable);
            movedThenNow(follow(menu, availabilityScreen.class), R.id.tvAvailabilityDate, R.id.btNow, false);
        } finally {
            setting("schedule", "teacher");
            setting("availability", "car_new");
        }
        // The teacher report is reached through the context menu of the first row of the active
        // "Demo Teacher" search.
        com.draviria.mobile.screens.TeachersActivity teachers = TeachersTest.openTeachers();
        PeopleScreens.contextItem(PeopleScreens.row(TeachersTest.searched(teachers, TeachersTest.ACTIVE, "Demo Teacher"), 0),
                R.id.context_teacher_report);
        // This screen is moved by a fling and uses its own Now button id, btnNow.
        movedThenNow(follow(teachers, com.draviria.mobile.screens.teacherReportScreen.class), R.id.tvSubTitleDate, R.id.btnNow, true);
    }
}
