/*
 * Robolectric tests of the week schedule's lesson context menu, the waiting list, and the options
 * menus of the schedule and day-arrangement screens. Helpers open a menu by long-pressing a shown
 * lesson or an empty slot, read the last menu dialog's rows into a map of item id to title, and
 * tap rows by title. Options menus are read from the screen's toolbar, or else the shadow's
 * options menu, and triggered with performIdentifierAction. Outcomes are read back from the stub
 * server or taken from the intent the screen started, and started intents are cleared first where
 * several are checked in a row. Tests that write shared preferences clear them in finally blocks.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.alamkanak.weekview.WeekView;

import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.screens.EventScreen;
import com.draviria.mobile.screens.WaitingListActivity;
import com.draviria.mobile.screens.WeekScheduleActivity;
import com.draviria.mobile.screens.balance.BalanceActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.draviria.mobile.ScheduleTest.lessonAt;
import static com.draviria.mobile.ScheduleTest.openSchedule;
import static com.draviria.mobile.ScheduleTest.shown;
import static com.draviria.mobile.ScheduleTest.tomorrowAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson context menu of the week schedule: which items it offers, swap, double, move, pickup place, comment, reminder,
 * SMS templates, waiting list, the student items (calls, map, screens); and the options menus of the schedule screens.
 */
public class ScheduleMenuTest extends ScreenSteps {

    /**
     * Appends the first six characters of a random UUID, so that names from one test do not match
     * data left by others.
     */
    static String unique(String prefix) {
        return prefix + " " + UUID.randomUUID().toString().substring(0, 6);
    }

    /** Long-presses the lesson in the schedule and chooses the context menu item. */
    static void onLesson(WeekScheduleActivity schedule, int lessonId, int item) {
        // The item is chosen only after idle(), once the long press has put up the context menu.
        schedule.onEventLongPress(shown(schedule, lessonId), new RectF());
        idle();
        ScheduleTest.choose(schedule, item);
    }

    /**
     * Reads the lesson's stored start time in millis fresh from the server on each call.
     */
    static long date(int id) {
        return server("adi/api/lessons/" + id).path("lessonDate").asLong();
    }

    @Test
    public void lessonPastedOnAnotherLessonSwapsTheirSlots() {
        int a = lessonAt(unique("SwapA"), tomorrowAt(14).getTimeInMillis());
        int b = lessonAt(unique("SwapB"), tomorrowAt(16).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();

        // Copy on A and then paste on B must exchange the start times: A moves to 16:00 and B to
        // 14:00, and the schedule shows A at 16:00.
        onLesson(schedule, a, R.id.context_schedule_copy);
        onLesson(schedule, b, R.id.context_schedule_paste);

        assertEquals(tomorrowAt(16).getTimeInMillis(), date(a));
        assertEquals(tomorrowAt(14).getTimeInMillis(), date(b));
        assertEquals(tomorrowAt(16).getTimeInMillis(), shown(schedule, a).getStartTime().getTimeInMillis());
    }

    @Test
    public void doubledLessonAddsTheSameLessonRightAfterIt() {
        String student = unique("Double");
        int id = lessonAt(student, tomorrowAt(7).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();

        onLesson(schedule, id, R.id.context_schedule_double);

        // The doubled copy must start right after the original's 40 minutes, at 07:40, for the
        // same student, and it must be shown.
        Calendar after = tomorrowAt(7);
        after.add(Calendar.MINUTE, 40);
        JsonNode second = find(server("adi/api/lessons/2000-01-01/2100-01-01"), "lessonDate", after.getTimeInMillis());
        assertNotNull("no lesson after the doubled one", second);
        assertEquals(student, second.path("studentName").asText());
        assertNotNull(shown(schedule, second.path("id").asInt()));
    }

    @Test
    public void movedLessonTakesTheDayChosenInThePickerAtItsOwnTime() {
        int id = lessonAt(unique("Move"), tomorrowAt(18).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();

        onLesson(schedule, id, R.id.context_schedule_move);
        Calendar later = tomorrowAt(18);
        later.add(Calendar.DATE, 1);
        // The date picker sets the following day. The time picker is confirmed unchanged through
        // its done button, found by resource name, so the lesson keeps 18:00 on the new day.
        StudentCardTest.pickDate(schedule, later);
        DialogFragment time = (DialogFragment) schedule.getSupportFragmentManager().findFragmentByTag("TimePicker");
        time.getDialog().findViewById(schedule.getResources().getIdentifier("done_button", "id", schedule.getPackageName())).performClick();
        idle();

        assertEquals(later.getTimeInMillis(), date(id));
    }

    @Test
    public void pickupPlaceIsChosenFromTheListOrTypedUnderOther() {
        int id = lessonAt(unique("Pickup"), tomorrowAt(19).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();

        onLesson(schedule, id, R.id.context_schedule_edit_pickup);
        // The first row of the pickup dialog is the first default place.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(Utils.getDefaultPlacesList(schedule)[0], server("adi/api/lessons/" + id).path("pickupPlace").asText());

        onLesson(schedule, id, R.id.context_schedule_edit_pickup);
        ListView places = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The last row of the list leads to the typed prompt, which prompt() then fills.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(places.getAdapter().getCount() - 1);
        idle();
        prompt("Central station");
        assertEquals("Central station", server("adi/api/lessons/" + id).path("pickupPlace").asText());
    }

    /** Types into the latest text prompt and presses OK. */
    static void prompt(String text) {
        // The latest dialog's view is cast to an EditText, and the text is set before the positive
        // button is clicked.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void commentTypedForALessonIsStored() {
        int id = lessonAt(unique("Comment"), tomorrowAt(20).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();

        onLesson(schedule, id, R.id.context_schedule_edit_comment);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // If the comment dialog shows a list of saved notes, its last row leads to the typed
        // prompt. Otherwise the prompt is already the dialog.
        if (d.getListView() != null)
            shadowOf(d).clickOnItem(d.getListView().getAdapter().getCount() - 1);
        idle();
        prompt("Bring glasses");
        assertEquals("Bring glasses", server("adi/api/lessons/" + id).path("notes").asText());
    }

    @Test
    public void reminderOfAComingLessonOpensMessagingToTheStudent() {
        int id = lessonAt(unique("Remind"), tomorrowAt(15).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();

        onLesson(schedule, id, R.id.context_schedule_reminder);
        // The reminder for a coming lesson must start MessagingActivity with params whose first
        // message goes to 0541112233.
        Intent send = shadowOf(schedule).getNextStartedActivity();
        assertNotNull("no messaging screen", send);
        assertEquals(MessagingActivity.class.getName(), send.getComponent().getClassName());
        Message message = ((MessagingParams) send.getSerializableExtra("params")).getMessages()[0];
        assertEquals("0541112233", message.getRecipientPhone());
    }

    @Test
    public void waitingStudentGetsALessonAtTheChosenSlot() {
        String student = unique("Wait");
        int studentId = newStudent(student);
        // Puts the new student on the waiting list through the server before the schedule opens.
        send("POST", "adi/api/students/waitlist/" + studentId, null);
        WeekScheduleActivity schedule = openSchedule();

        schedule.onEmptyViewLongPress(tomorrowAt(21));
        ScheduleTest.choose(schedule, R.id.context_waitlist);
        WaitingListActivity waiting = follow(schedule, WaitingListActivity.class);
        ListView list = waiting.getListView();
        // The loop keeps the last row whose title is the student, and -1 after it means the
        // student is not listed.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString().equals(student)) row = i;
        assertEquals(true, row >= 0);
        View rowView = list.getAdapter().getView(row, null, list);
        // getView builds a fresh row view. Clicking its create-lesson button starts the lesson
        // card for the slot pressed at 21:00.
        rowView.findViewById(R.id.btnCreateLesson).performClick();
        idle();
        lessonCardScreen card = follow(waiting, lessonCardScreen.class);
        menu(card, R.id.save);
        // Both returns are needed: the card goes back to the waiting list, and the list goes back
        // to the schedule.
        returnTo(waiting, card);
        returnTo(schedule, waiting);

        // The lesson found by the student's name must start at the chosen slot, 21:00 tomorrow.
        JsonNode lesson = find(server("adi/api/lessons/2000-01-01/2100-01-01"), "studentName", student);
        assertNotNull("the lesson was not stored", lesson);
        assertEquals(tomorrowAt(21).getTimeInMillis(), lesson.path("lessonDate").asLong());
    }

    /** The row of the waiting list that shows the student, or -1. */
    static int waitingRow(ListView list, String student) {
        // Returns the first row whose title equals the student, building row views anew through
        // the adapter on each call.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString().equals(student)) return i;
        return -1;
    }

    @Test
    public void waitingStudentIsCalledFromItsRowAndRemovedAfterTheQuestion() {
        String student = unique("Waiting");
        int studentId = newStudent(student);
        send("POST", "adi/api/students/waitlist/" + studentId, null);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        WeekScheduleActivity schedule = openSchedule();
        schedule.onEmptyViewLongPress(tomorrowAt(21));
        ScheduleTest.choose(schedule, R.id.context_waitlist);
        WaitingListActivity waiting = follow(schedule, WaitingListActivity.class);
        ListView list = waiting.getListView();

        list.getAdapter().getView(waitingRow(list, student), null, list).findViewById(R.id.btnCall).performClick();
        assertEquals("tel:0541112233", shadowOf(waiting).getNextStartedActivity().getDataString());

        // The row is looked up again right before removal. After the question is confirmed, the
        // student must be gone from both the list and the server's waiting list.
        list.getAdapter().getView(waitingRow(list, student), null, list).findViewById(R.id.btnRemove).performClick();
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(-1, waitingRow(list, student));
        assertNull(find(server("adi/api/students/waitlist"), "name", student));
    }

    @Test
    public void savedNotesAndTheStudentsEarlierPlacesAreOfferedFirst() {
        String student = unique("Saved");
        // The earlier lesson's pickup place is set to Harbour gate, so the pickup dialog for that
        // student must list it first.
        int first = lessonAt(student, tomorrowAt(5).getTimeInMillis());
        send("PUT", "adi/api/lessons", ((com.fasterxml.jackson.databind.node.ObjectNode) server("adi/api/lessons/" + first))
                .put("pickupPlace", "Harbour gate").toString());
        int id = lessonAt(unique("Notes"), tomorrowAt(22).getTimeInMillis());
        // Saved notes are one string with # between entries, so row 1 of the comment dialog is the
        // second note, Night.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("notes", 0).edit()
                .putString("notes_list", "Highway#Night").commit();
        try {
            WeekScheduleActivity schedule = openSchedule();
            onLesson(schedule, id, R.id.context_schedule_edit_comment);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            idle();
            assertEquals("Night", server("adi/api/lessons/" + id).path("notes").asText());

            onLesson(schedule, first, R.id.context_schedule_edit_pickup);
            assertEquals("Harbour gate", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        } finally {
            // Clearing the notes preferences in finally keeps these saved notes from reaching
            // other tests.
            org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("notes", 0).edit().clear().commit();
        }
    }

    /** The rows of the menu dialog shown last: item id to title (the SMS templates share one id). */
    static Map<Integer, String> menuRows() {
        // dialog() is taken as an AlertDialog whose list rows are MenuItem objects.
        ListView rows = ((AlertDialog) dialog()).getListView();
        Map<Integer, String> shown = new LinkedHashMap<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) rows.getAdapter().getItem(i);
            // Titles of rows that share an id are joined with | in list order. The SMS templates
            // therefore read as one value that can be split again.
            shown.merge(item.getItemId(), item.getTitle().toString(), (a, b) -> a + "|" + b);
        }
        return shown;
    }

    /** Long-presses the lesson and returns the rows of the context menu that opens. */
    static Map<Integer, String> menuOf(WeekScheduleActivity schedule, int lessonId) {
        schedule.onEventLongPress(shown(schedule, lessonId), new RectF());
        idle();
        return menuRows();
    }

    /** Taps the row of the menu dialog shown last that has the title. */
    static void tapRow(String title) {
        ListView rows = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((MenuItem) rows.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // The tap goes through performItemClick with a fresh row view, its position and
                // the adapter id, and it stops at the first row with the title.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // A missing title fails the test, and the message lists every row the dialog offered.
        throw new AssertionError("no row " + title + " in " + menuRows());
    }

    @Test
    public void lessonMenuOffersReminderOrCompletionByTimeTestResultForStartedTestsAndReplaceAfterCopy() {
        // One lesson is tomorrow at 10:00, and the other began a minute ago and is then set to
        // type 2 through the server.
        int coming = lessonAt(unique("Coming"), tomorrowAt(10).getTimeInMillis());
        int test = lessonAt(unique("Test"), System.currentTimeMillis() - 60_000);
        send("PUT", "adi/api/lessons", ((com.fasterxml.jackson.databind.node.ObjectNode) server("adi/api/lessons/" + test))
                .put("lessonTypeId", 2).toString());
        WeekScheduleActivity schedule = openSchedule();

        Map<Integer, String> comingMenu = menuOf(schedule, coming);
        // A coming lesson offers the reminder and SMS items, but not verify, test edit, or paste
        // while nothing is copied.
        assertTrue(comingMenu.containsKey(R.id.context_schedule_reminder));
        assertFalse(comingMenu.containsKey(R.id.context_schedule_varify));
        assertFalse(comingMenu.containsKey(R.id.context_edit_test));
        assertFalse(comingMenu.containsKey(R.id.context_schedule_paste));
        assertTrue(comingMenu.containsKey(R.id.context_student_sms));

        Map<Integer, String> testMenu = menuOf(schedule, test);
        // The started type-2 lesson offers verify and test edit instead of the reminder.
        assertFalse(testMenu.containsKey(R.id.context_schedule_reminder));
        assertTrue(testMenu.containsKey(R.id.context_schedule_varify));
        assertTrue(testMenu.containsKey(R.id.context_edit_test));

        // After a copy, the paste row of another lesson must carry the replace title.
        tapRow(testMenu.get(R.id.context_schedule_copy));
        assertEquals(schedule.getString(R.string.context_schedule_replace), menuOf(schedule, coming).get(R.id.context_schedule_paste));

        // Once the server marks the lesson complete, verify and the reminder are gone but test
        // edit stays.
        send("PUT", "adi/api/lessons/" + test + "/complete", null);
        Map<Integer, String> doneMenu = menuOf(schedule, test);
        assertFalse(doneMenu.containsKey(R.id.context_schedule_varify));
        assertFalse(doneMenu.containsKey(R.id.context_schedule_reminder));
        assertTrue(doneMenu.containsKey(R.id.context_edit_test));
    }

    @Test
    public void messageTemplateChosenInTheLessonMenuIsTheTextOfTheSmsToTheStudent() {
        String template = unique("See you at the gate");
        android.content.SharedPreferences messages = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("messages", 0);
        // Templates are stored as one string with # between them. The SMS menu must list the
        // empty-message row first, then both templates in their stored order.
        messages.edit().putString("messages_list", "Bring your licence#" + template).commit();
        try {
            int id = lessonAt(unique("Sms"), tomorrowAt(16).getTimeInMillis());
            WeekScheduleActivity schedule = openSchedule();

            tapRow(menuOf(schedule, id).get(R.id.context_student_sms));
            assertEquals(List.of(schedule.getString(R.string.messagesEmptyMessage), "Bring your licence", template),
                    List.of(menuRows().get(AgendaMenuListener.SMS_ITEM_ID).split("\\|")));
            tapRow(template);

            // The messaging activity is started by hand from the intent the schedule started. Its
            // messaging_method sheet's SMS button must then start an smsto: intent with the
            // template as sms_body.
            MessagingActivity messaging = start(MessagingActivity.class, MessagingTest.started(schedule, MessagingActivity.class));
            DialogFragment sheet = (DialogFragment) messaging.getSupportFragmentManager().findFragmentByTag("messaging_method");
            sheet.requireView().findViewById(R.id.btSMS).performClick();
            idle();
            Intent sms = shadowOf(messaging).getNextStartedActivity();
            assertEquals("smsto:0541112233", sms.getDataString());
            assertEquals(template, sms.getStringExtra("sms_body"));
        } finally {
            messages.edit().clear().commit();
        }
    }

    // ---- the options menus of the schedule screens ----

    /** The screen's options menu (its toolbar's, else the platform action bar's), as the app built it last. */
    static Menu bar(Activity a) {
        // The menu is read after idle(), and the toolbar's menu is used whenever the screen has a
        // toolbar.
        idle();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        Menu menu = toolbar != null ? toolbar.getMenu() : shadowOf(a).getOptionsMenu();
        assertNotNull("no options menu", menu);
        return menu;
    }

    /** Chooses the item of the screen's options menu (or of one of its submenus), as a user taps it. */
    static void pick(Activity a, int id) {
        Menu menu = bar(a);
        // A missing item fails with the id's resource entry name before performIdentifierAction
        // runs.
        assertNotNull("the menu offers no " + a.getResources().getResourceEntryName(id), menu.findItem(id));
        menu.performIdentifierAction(id, 0);
        idle();
    }

    static Calendar daysFromNow(int days, int hour) {
        // tomorrowAt is day 1, so days - 1 is added: 0 gives today, -1 yesterday, 2 the day after
        // tomorrow.
        Calendar c = tomorrowAt(hour);
        c.add(Calendar.DATE, days - 1);
        return c;
    }

    /** A lesson tomorrow (or on another day) of a new student with a phone of their own; returns the phone. */
    static String studentsLesson(String student, Calendar when) {
        // The phone is 05 followed by a number from 10000000 to 99999998, so two students in one
        // test are unlikely to share it.
        String phone = "05" + (10000000 + new java.util.Random().nextInt(89999999));
        int id = lessonAt(student, when.getTimeInMillis());
        // The lesson's student is read back from the server and stored again with the new cell
        // number.
        int studentId = server("adi/api/lessons/" + id).path("studentId").asInt();
        send("PUT", "adi/api/students", ((com.fasterxml.jackson.databind.node.ObjectNode) server("adi/api/students/" + studentId))
                .put("cellNum", phone).toString());
        return phone;
    }

    /** The texts of the reminders the screen handed to the messaging screen, each "phone: text". */
    static String reminders(Activity from) {
        MessagingParams params = (MessagingParams) MessagingTest.started(from, MessagingActivity.class).getSerializableExtra("params");
        // Reminders must be flagged silent. Each message is written as phone, colon and text on
        // its own line.
        assertTrue("reminders are not sent silently", params.getSilent());
        StringBuilder all = new StringBuilder();
        for (Message m : params.getMessages()) all.append(m.getRecipientPhone()).append(": ").append(m.getText()).append('\n');
        return all.toString();
    }

    /** The screen's reminders and its group SMS go to the student's phone and not to the other one. */
    static void remindedAndMessagedOnly(Activity screen, String student, String phone, String otherPhone) {
        pick(screen, R.id.action_sendReminders);
        String sent = reminders(screen);
        // The student's reminder must begin with Reminder: and the first word of the name followed
        // by a comma, and the other phone must appear in no reminder.
        assertTrue(sent, sent.contains(phone + ": Reminder: " + student.split(" ")[0] + ","));
        assertFalse(sent, sent.contains(otherPhone));
        pick(screen, R.id.action_sendGeneralMessage);
        // The group SMS is an ACTION_VIEW intent whose sms: URI must hold this phone and not the
        // other.
        String to = BookkeepingTest.started(screen, Intent.ACTION_VIEW).getDataString();
        assertTrue(to, to.startsWith("sms:") && to.contains(phone) && !to.contains(otherPhone));
    }

    @Test
    public void weekMenuCompletesTheEndedLessonsOfTheShownDayInTheDayViewAndOpensTheDaysIncome() {
        // One lesson is yesterday and one the day before, both at 10:00. Completing yesterday's
        // day must leave the earlier lesson open.
        int yesterday = lessonAt(unique("Ended"), daysFromNow(-1, 10).getTimeInMillis());
        int before = lessonAt(unique("Earlier"), daysFromNow(-2, 10).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();
        // Complete-all is absent in the default view and only appears after switching to the day
        // view and going to yesterday.
        assertNull("complete-all is offered outside the day view", bar(schedule).findItem(R.id.action_completeAll));

        pick(schedule, R.id.action_day_view);
        pick(schedule, R.id.action_go_to_date);
        StudentCardTest.pickDate(schedule, daysFromNow(-1, 0));
        assertNotNull(shown(schedule, yesterday));
        pick(schedule, R.id.action_completeAll);
        assertTrue(server("adi/api/lessons/" + yesterday).path("complete").asBoolean());
        assertFalse("a lesson of another day was completed", server("adi/api/lessons/" + before).path("complete").asBoolean());
        assertTrue(shown(schedule, yesterday).isComplete());

        // The day income item must start BalanceActivity.
        pick(schedule, R.id.action_day_income);
        follow(schedule, BalanceActivity.class);
    }

    @Test
    public void weekMenuRemindsAndMessagesTheStudentsOfTomorrowsLessons() {
        String student = unique("Tomorrow"), later = unique("Later");
        String phone = studentsLesson(student, tomorrowAt(11));
        String laterPhone = studentsLesson(later, daysFromNow(2, 11));
        WeekScheduleActivity schedule = openSchedule();

        remindedAndMessagedOnly(schedule, student, phone, laterPhone);
    }

    @Test
    public void scheduleDateAndViewItemsMoveTheShownDaysAndKeepTheChosenView() {
        Calendar ahead = daysFromNow(10, 9);
        int id = lessonAt(unique("Ahead"), ahead.getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();
        WeekView view = schedule.findViewById(R.id.weekView);
        // The schedule opens with three visible days.
        assertEquals(3, view.getNumberOfVisibleDays());

        pick(schedule, R.id.action_go_to_date);
        StudentCardTest.pickDate(schedule, ahead);
        // Going to the day ten days ahead shows it as the first of three, so the last visible day
        // is twelve days ahead. Today then brings the last day back to two days ahead.
        assertTrue(Utils.isSameDay(daysFromNow(12, 0), view.getLastVisibleDay()));
        assertNotNull("the lesson of the chosen day is not shown", shown(schedule, id));
        pick(schedule, R.id.action_date);
        pick(schedule, R.id.action_today);
        assertTrue(Utils.isSameDay(daysFromNow(2, 0), view.getLastVisibleDay()));

        android.content.SharedPreferences settings = schedule.getSharedPreferences("Settings", 0);
        pick(schedule, R.id.action_day_view);
        assertEquals(1, view.getNumberOfVisibleDays());
        // The day view must store weekViewType 1 in the Settings preferences and check its item.
        // The week view shows six days and the three-day view three.
        assertEquals(1, settings.getInt("weekViewType", 0));
        assertTrue(bar(schedule).findItem(R.id.action_day_view).isChecked());
        pick(schedule, R.id.action_week_view);
        assertEquals(6, view.getNumberOfVisibleDays());
        pick(schedule, R.id.action_three_day_view);
        assertEquals(3, view.getNumberOfVisibleDays());
        pick(schedule, R.id.action_day_view);

        // A schedule opened afterwards must start in the stored day view, and its cancel item must
        // finish it.
        WeekScheduleActivity again = openSchedule();
        assertEquals("the chosen view is not kept", 1, ((WeekView) again.findViewById(R.id.weekView)).getNumberOfVisibleDays());
        pick(again, R.id.action_cancel);
        assertTrue(again.isFinishing());
    }

    static arrangmentScreen openDay(mainMenuScreen main) {
        // Taps the day-arrangement row of the main menu and returns the screen that tap started.
        click(main, R.id.llArrangment);
        return follow(main, arrangmentScreen.class);
    }

    /** Picks the day in the date picker the day arrangement opens from its date title. */
    static void showDay(arrangmentScreen day, Calendar when) {
        // Tapping the date title opens the picker, where pickDate then sets the day to show.
        click(day, R.id.tvArrangmentDate);
        StudentCardTest.pickDate(day, when);
    }

    @Test
    public void dayArrangementMenuPrintsTheDayAddsAnEventOpensTheIncomeAndSwitchesToTheCarScheduleAndBack() throws Exception {
        String student = unique("Printed"), event = unique("Staff meeting");
        lessonAt(student, daysFromNow(0, 9).getTimeInMillis());
        mainMenuScreen main = login();
        arrangmentScreen day = openDay(main);

        // The print item must show a PDF that contains the student of today's 09:00 lesson.
        pick(day, R.id.action_print);
        assertTrue("the printed day lacks the lesson", StudentsTest.shownPdf(day).contains(student));
        pick(day, R.id.action_new_event);
        EventScreen card = follow(day, EventScreen.class);
        // The new-event card must be started with an EventDTO that begins today at 07:00.
        assertEquals(daysFromNow(0, 7).getTimeInMillis(), ((EventDTO) card.getIntent().getSerializableExtra("eventId")).getEventStart().getTime());
        ((EditText) card.findViewById(R.id.etEventName)).setText(event);
        menu(card, R.id.action_save);
        returnTo(day, card);
        // The saved event must appear among the day list's student-column texts.
        assertTrue("the day does not list the new event", ScheduleTest.lists(day.findViewById(android.R.id.list), R.id.tvArrangmentStudent, event));
        pick(day, R.id.action_day_income);
        follow(day, BalanceActivity.class);
        pick(day, R.id.action_cancel);
        assertTrue(day.isFinishing());

        android.content.SharedPreferences settings = main.getSharedPreferences("Settings", 0);
        arrangmentScreen again = openDay(main);
        // The car-schedule item replaces the day arrangement with scheduleScreen and stores car
        // under schedule. The teacher item switches back and stores teacher.
        pick(again, R.id.action_car_schedule);
        scheduleScreen byCar = follow(again, scheduleScreen.class);
        assertTrue(again.isFinishing());
        assertEquals("car", settings.getString("schedule", null));
        pick(byCar, R.id.action_teacher_schedule);
        arrangmentScreen byTeacher = follow(byCar, arrangmentScreen.class);
        assertTrue(byCar.isFinishing());
        assertEquals("teacher", settings.getString("schedule", null));
        pick(byTeacher, R.id.action_car_schedule);
        scheduleScreen last = follow(byTeacher, scheduleScreen.class);
        pick(last, R.id.action_cancel);
        assertTrue(last.isFinishing());
    }

    @Test
    public void dayArrangementMenuCompletesAPastDaysLessonsAndRemindsAndMessagesTheShownDaysStudents() {
        int ended = lessonAt(unique("Past"), daysFromNow(-1, 10).getTimeInMillis());
        String student = unique("Next");
        String phone = studentsLesson(student, tomorrowAt(12));
        String otherPhone = studentsLesson(unique("Other"), daysFromNow(2, 12));
        arrangmentScreen day = openDay(login());

        showDay(day, daysFromNow(-1, 0));
        // For a past day the reminder and group SMS items are absent, while complete-all is
        // offered.
        assertNull(bar(day).findItem(R.id.action_sendReminders));
        assertNull(bar(day).findItem(R.id.action_sendGeneralMessage));
        pick(day, R.id.action_completeAll);
        assertTrue(server("adi/api/lessons/" + ended).path("complete").asBoolean());

        showDay(day, tomorrowAt(0));
        // For tomorrow, complete-all is absent, and reminders and the group SMS reach only the
        // shown day's student.
        assertNull("complete-all is offered for a coming day", bar(day).findItem(R.id.action_completeAll));
        remindedAndMessagedOnly(day, student, phone, otherPhone);
    }

    /** Chooses the lesson menu row of the item (or the sub-item under it) and returns what it started. */
    static Intent started(WeekScheduleActivity schedule, int lessonId, int item, int... subItem) {
        // Clears earlier started intents so that the one returned is from this tap. Each sub-item
        // is then tapped in the dialog the previous tap showed.
        clearStarted(schedule);
        tapRow(menuOf(schedule, lessonId).get(item));
        for (int sub : subItem) tapRow(menuRows().get(sub));
        Intent started = shadowOf(schedule).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return started;
    }

    /** Forgets what was started so far (getNextStartedActivity gives the latest first). */
    static void clearStarted(android.app.Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }

    static String screen(Intent intent) {
        // Intents without a component, such as dial or view intents, are identified by their
        // action instead.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void studentItemsOfTheLessonMenuStartCallsMapMessageAndTheStudentsScreensWithItsValues() {
        int id = lessonAt(unique("Shortcut"), tomorrowAt(9).getTimeInMillis());
        int student = server("adi/api/lessons/" + id).path("studentId").asInt();
        send("PUT", "adi/api/students", ((com.fasterxml.jackson.databind.node.ObjectNode) server("adi/api/students/" + student))
                .put("phoneNum", "036667788").put("address", "Main St 5").toString());
        WeekScheduleActivity schedule = openSchedule();
        // Telephony is switched on for this activity's package manager before the call items are
        // tried.
        shadowOf(schedule.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);

        // The cell and home call items dial the student's two numbers, the map item opens a
        // navigate link with the address percent-encoded, and the DMV item messages the cell
        // number.
        assertEquals("tel:0541112233", started(schedule, id, R.id.context_student_call_cell).getDataString());
        assertEquals("tel:036667788", started(schedule, id, R.id.context_student_call_home).getDataString());
        assertEquals("https://waze.com/ul?q=Main%20St%205&navigate=yes", started(schedule, id, R.id.context_student_map).getDataString());
        Message dmv = ((MessagingParams) started(schedule, id, R.id.context_student_dmv_link).getSerializableExtra("params")).getMessages()[0];
        assertEquals(schedule.getString(R.string.dmvLinkText), dmv.getText());
        assertEquals("0541112233", dmv.getRecipientPhone());
        assertEquals("application/pdf", started(schedule, id, R.id.context_student_report).getType());

        // The card item opens studentCardScreen on tab 0 and the goals item on tab 2, both for the
        // lesson's student.
        Intent card = started(schedule, id, R.id.context_student_card), goals = started(schedule, id, R.id.context_student_goals);
        assertEquals(List.of(studentCardScreen.class.getName(), student, 0, studentCardScreen.class.getName(), student, 2),
                List.of(screen(card), card.getIntExtra("studentId", -1), card.getIntExtra("tab", -1),
                        screen(goals), goals.getIntExtra("studentId", -1), goals.getIntExtra("tab", -1)));
        Intent payment = started(schedule, id, R.id.context_student_payment);
        // The payment, account and receipt screens each get the student id, with the account
        // screen reading it under student_id.
        assertEquals(com.draviria.mobile.screens.PaymentLinkScreen.class.getName() + student, screen(payment) + payment.getIntExtra("studentId", -1));
        Intent account = started(schedule, id, R.id.context_student_account);
        assertEquals(com.draviria.mobile.screens.StudentAccountActivity.class.getName() + student, screen(account) + account.getIntExtra("student_id", -1));
        // The receipt item opens a submenu whose receipt and invoice rows are tried in turn. The
        // invoice gets item id 1 and amount 1.
        Intent receipt = started(schedule, id, R.id.context_student_reciept, R.id.context_reciept);
        assertEquals(receiptsScreen.class.getName() + student, screen(receipt) + receipt.getIntExtra("studentId", -1));
        Intent invoice = started(schedule, id, R.id.context_student_reciept, R.id.context_invoice);
        assertEquals(List.of(invoiceScreen.class.getName(), student, 1, 1f), List.of(screen(invoice),
                invoice.getIntExtra("studentId", -1), invoice.getIntExtra("itemId", -1), invoice.getFloatExtra("itemAmount", 0)));
    }

    @Test
    public void mapPrefersTheLessonsPickupPlaceMissingValuesStartNothingAndAnExternalTeachersCardIsItsOwn() {
        int id = lessonAt(unique("NoHome"), tomorrowAt(10).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();
        shadowOf(schedule.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);

        clearStarted(schedule);
        // Without an address the map item shows the no-address dialog, and without a home number
        // the call item shows a toast. Neither starts an activity.
        tapRow(menuOf(schedule, id).get(R.id.context_student_map));
        assertEquals(schedule.getString(R.string.studentsNoAddressMessage),
                ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        tapRow(menuOf(schedule, id).get(R.id.context_student_call_home));
        assertEquals(schedule.getString(R.string.studentsNoNumberMessage), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(schedule).getNextStartedActivity());

        send("PUT", "adi/api/lessons", ((com.fasterxml.jackson.databind.node.ObjectNode) server("adi/api/lessons/" + id))
                .put("pickupPlace", "Harbour gate").toString());
        // Once the lesson has a pickup place, the navigate link is built from that place.
        assertEquals("https://waze.com/ul?q=Harbour%20gate&navigate=yes", started(schedule, id, R.id.context_student_map).getDataString());

        int student = server("adi/api/lessons/" + id).path("studentId").asInt();
        send("PUT", "adi/api/students", ((com.fasterxml.jackson.databind.node.ObjectNode) server("adi/api/students/" + student))
                .put("externalTeacher", true).toString());
        // After the student is marked as an external teacher's, the student card item opens
        // ExternalTeacherCardActivity instead.
        assertEquals(com.draviria.mobile.screens.ExternalTeacherCardActivity.class.getName(),
                started(schedule, id, R.id.context_student_card).getComponent().getClassName());
    }
}
