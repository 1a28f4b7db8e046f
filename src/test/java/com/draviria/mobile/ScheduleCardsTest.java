/*
 * Robolectric tests that drive the week schedule's context menus and details sheet into the event
 * and lesson cards. Each test creates its own uniquely named data through server calls and opens
 * the schedule. It then long-presses or clicks a slot or a shown event, follows the card that
 * starts, edits fields and saves through the card's options menu, and returns to the schedule.
 * Results are checked on the stub server and in the events the WeekView currently shows. Stored
 * events and lessons are found by name or start time over a day or a wide date range, so unique
 * names keep the tests apart.
 */
package com.draviria.mobile;

import android.content.Intent;
import android.graphics.RectF;
import android.widget.EditText;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.draviria.mobile.Entities.agenda.EventWeekViewEvent;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.screens.EventScreen;
import com.draviria.mobile.screens.WeekScheduleActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.draviria.mobile.ScheduleMenuTest.menuRows;
import static com.draviria.mobile.ScheduleMenuTest.onLesson;
import static com.draviria.mobile.ScheduleMenuTest.tapRow;
import static com.draviria.mobile.ScheduleMenuTest.unique;
import static com.draviria.mobile.ScheduleTest.choose;
import static com.draviria.mobile.ScheduleTest.lessonAt;
import static com.draviria.mobile.ScheduleTest.openSchedule;
import static com.draviria.mobile.ScheduleTest.tomorrowAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cards the schedule opens: a new or edited event (EventScreen), a new lesson of each kind and an existing lesson (lessonCardScreen); canceling a repeating event. */
public class ScheduleCardsTest extends ScreenSteps {

    /**
     * Reads tomorrow's events from the server, with both range ends formatted as yyyy-MM-dd in US
     * digits, and picks the one with the name. Callers assert that the result is not null.
     */
    static JsonNode storedEvent(String name) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrowAt(0).getTime());
        return find(server("dao.events/" + day + "/" + day), "eventName", name);
    }

    static EventWeekViewEvent shownEvent(WeekScheduleActivity schedule, long id) {
        WeekView view = schedule.findViewById(R.id.weekView);
        // The first getCurrentPeriodEvents call and idle() come before the loop that reads the
        // events. The result is the EventWeekViewEvent with this id, or null, which lets tests
        // assert that a canceled occurrence is no longer shown.
        view.getCurrentPeriodEvents();
        idle();
        for (WeekViewEvent e : view.getCurrentPeriodEvents())
            if (e instanceof EventWeekViewEvent && e.getId() == id) return (EventWeekViewEvent) e;
        return null;
    }

    @Test
    public void eventCreatedFromAnEmptySlotIsStoredThereAndEditedFromItsMenu() {
        String name = unique("Meeting");
        WeekScheduleActivity schedule = openSchedule();

        // A long press on tomorrow's 09:00 slot opens the menu whose new-event item starts
        // EventScreen.
        schedule.onEmptyViewLongPress(tomorrowAt(9));
        choose(schedule, R.id.context_event_new);
        EventScreen card = follow(schedule, EventScreen.class);
        ((EditText) card.findViewById(R.id.etEventName)).setText(name);
        menu(card, R.id.action_save);
        returnTo(schedule, card);

        JsonNode event = storedEvent(name);
        assertNotNull("the event was not stored", event);
        // The stored event starts at the pressed slot and lasts 40 minutes: a 09:00 start gives a
        // 09:40 end.
        assertEquals(tomorrowAt(9).getTimeInMillis(), event.path("eventStart").asLong());
        Calendar end = tomorrowAt(9);
        end.add(Calendar.MINUTE, 40);
        assertEquals(end.getTimeInMillis(), event.path("eventEnd").asLong());

        // Editing goes through the shown event, so this also checks that the schedule picked up
        // the newly stored event.
        EventWeekViewEvent shown = shownEvent(schedule, event.path("id").asLong());
        assertNotNull("the schedule does not show the event", shown);
        schedule.onEventLongPress(shown, new RectF());
        idle();
        choose(schedule, R.id.context_event_card);
        EventScreen edit = follow(schedule, EventScreen.class);
        assertEquals(name, ((EditText) edit.findViewById(R.id.etEventName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etEventName)).setText(name + " moved");
        menu(edit, R.id.action_save);
        returnTo(schedule, edit);
        assertEquals(name + " moved", server("dao.events/" + event.path("id").asInt()).path("eventName").asText());
    }

    @Test
    public void eventWithoutANameIsNotSaved() {
        WeekScheduleActivity schedule = openSchedule();
        schedule.onEmptyViewLongPress(tomorrowAt(9));
        choose(schedule, R.id.context_event_new);
        EventScreen card = follow(schedule, EventScreen.class);
        menu(card, R.id.action_save);
        // Saving with an empty name must leave the card open, so isFinishing stays false.
        assertEquals(false, card.isFinishing());
    }

    @Test
    public void lessonEditedThroughItsCardKeepsTheNewPickupAndNotes() {
        // The lesson is at 06:00 tomorrow. After the pickup place and notes are edited, the stored
        // date must still be that exact millisecond.
        int id = lessonAt(unique("Card"), tomorrowAt(6).getTimeInMillis());
        WeekScheduleActivity schedule = openSchedule();

        onLesson(schedule, id, R.id.context_lesson_card);
        lessonCardScreen card = follow(schedule, lessonCardScreen.class);
        ((android.widget.AutoCompleteTextView) card.findViewById(R.id.etLessonPickup)).setText("Old port");
        ((EditText) card.findViewById(R.id.etLessonMore)).setText("Parking practice");
        menu(card, R.id.save);
        returnTo(schedule, card);

        JsonNode stored = server("adi/api/lessons/" + id);
        assertEquals("Old port", stored.path("pickupPlace").asText());
        assertEquals("Parking practice", stored.path("notes").asText());
        assertEquals(tomorrowAt(6).getTimeInMillis(), stored.path("lessonDate").asLong());
    }

    /** The student's lesson at the time, as the server stores it, or null. */
    static JsonNode lessonOf(String student, long when) {
        // Scans every lesson from 2000 to 2100 and matches on both student name and exact start
        // millis. The first match is returned.
        for (JsonNode l : server("adi/api/lessons/2000-01-01/2100-01-01"))
            if (student.equals(l.path("studentName").asText()) && l.path("lessonDate").asLong() == when) return l;
        return null;
    }

    @Test
    public void newItemsOfAnEmptySlotOpenTheLessonCardWithTheirTypeAndLengthAndAreStored() {
        String student = unique("Variant");
        newStudent(student);
        WeekScheduleActivity schedule = openSchedule();
        // menu item, hour, lesson type, length (minutes)
        int[][] items = {{R.id.context_lesson_new_double, 5, 1, 80}, {R.id.context_lesson_new_half, 7, 1, 60},
                {R.id.context_test_new, 9, 2, 40}, {R.id.context_in_test_new, 11, 3, 40}, {R.id.context_in_exam_new, 13, 6, 40}};
        // Each row holds the menu item, hour, lesson type id and length in minutes. Every kind is
        // made at its own hour so lessonOf can tell them apart by time. For example, the double
        // item at 05:00 must be stored with length 80.
        for (int[] item : items) {
            schedule.onEmptyViewLongPress(tomorrowAt(item[1]));
            idle();
            // The slot menu must not offer the outside-lesson item outside a motorcycle column.
            assertFalse("outside lessons need a motorcycle column", menuRows().containsKey(R.id.context_outside_lesson_new));
            tapRow(menuRows().get(item[0]));
            lessonCardScreen card = follow(schedule, lessonCardScreen.class);
            // Chooses the first suggestion offered for the student's name in the card.
            pickSuggestion(card.findViewById(R.id.etLessonStudentName), student, 0);
            Object type = ((android.widget.Spinner) card.findViewById(R.id.spLessonType)).getSelectedItem();
            // The card's type spinner holds BusinessItemDTO items, and the preselected one's id
            // must equal the menu item's type.
            assertEquals(item[2], (int) ((com.draviria.mobile.Entities.dto.BusinessItemDTO) type).getItemId());
            assertEquals(String.valueOf(item[3]), ((EditText) card.findViewById(R.id.etLessonLength)).getText().toString());
            menu(card, R.id.save);
            returnTo(schedule, card);

            JsonNode stored = lessonOf(student, tomorrowAt(item[1]).getTimeInMillis());
            assertNotNull("not stored: item " + item[1], stored);
            assertEquals(item[2], stored.path("lessonTypeId").asInt());
            assertEquals(item[3], stored.path("lessonLength").asInt());
        }
    }

    /** A daily event of three occurrences from today at the hour, stored on the server; the occurrences' ids. */
    static java.util.List<Integer> dailySeries(String name, int hour) {
        // tomorrowAt moved back one day gives today at the hour. The event lasts 2,400,000 ms,
        // which is 40 minutes, and repeats daily three times.
        Calendar today = tomorrowAt(hour);
        today.add(Calendar.DATE, -1);
        post("dao.events", "{\"eventName\":\"" + name + "\",\"eventStart\":" + today.getTimeInMillis() + ",\"eventEnd\":"
                + (today.getTimeInMillis() + 2_400_000) + ",\"repeatType\":\"DAY\",\"repeats\":3}");
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        // Collects the ids of every stored event with the name, in the server's order. Tests
        // expect three, and expect every occurrence's repeatingEventId to equal the first id.
        for (JsonNode e : server("dao.events/2000-01-01/2100-01-01"))
            if (name.equals(e.path("eventName").asText())) ids.add(e.path("id").asInt());
        return ids;
    }

    @Test
    public void canceledOccurrenceOfARepeatingEventLeavesTheOthersAndCancelingTheSeriesRemovesThemAll() {
        String name = unique("Daily");
        java.util.List<Integer> ids = dailySeries(name, 22);
        assertEquals(3, ids.size());
        WeekScheduleActivity schedule = openSchedule();

        // Canceling the middle occurrence alone must remove exactly one stored event and also its
        // shown entry.
        schedule.onEventLongPress(shownEvent(schedule, ids.get(1)), new RectF());
        idle();
        tapRow(menuRows().get(R.id.context_schedule_cancel));
        tapRow(menuRows().get(R.id.context_schedule_cancel_event_single));
        assertEquals(ids.size() - 1, count(name));
        assertNull("the canceled occurrence is still shown", shownEvent(schedule, ids.get(1)));

        // Choosing the series item from the first occurrence must leave no event with that name at
        // all.
        schedule.onEventLongPress(shownEvent(schedule, ids.get(0)), new RectF());
        idle();
        tapRow(menuRows().get(R.id.context_schedule_cancel));
        tapRow(menuRows().get(R.id.context_schedule_cancel_event_series));
        assertEquals(0, count(name));
        assertNull(shownEvent(schedule, ids.get(0)));
    }

    /** Opens the card of the shown event from its context menu, types the name and saves. */
    static void rename(WeekScheduleActivity schedule, int id, String name, boolean all) {
        schedule.onEventLongPress(shownEvent(schedule, id), new RectF());
        idle();
        choose(schedule, R.id.context_event_card);
        EventScreen card = follow(schedule, EventScreen.class);
        // When all is true, the card's edit-all item is chosen before typing, so that the save
        // covers the whole series.
        if (all) menu(card, R.id.event_action_edit_all);
        ((EditText) card.findViewById(R.id.etEventName)).setText(name);
        menu(card, R.id.action_save);
        returnTo(schedule, card);
    }

    @Test
    public void anOccurrenceEditedAloneKeepsTheSeriesAndEditingAllRenamesEveryOccurrence() {
        String name = unique("Series");
        java.util.List<Integer> ids = dailySeries(name, 21);
        WeekScheduleActivity schedule = openSchedule();

        // Renaming the middle occurrence alone must leave the first occurrence's name unchanged.
        rename(schedule, ids.get(1), name + " once", false);
        assertEquals(name + " once", server("dao.events/" + ids.get(1)).path("eventName").asText());
        assertEquals(name, server("dao.events/" + ids.get(0)).path("eventName").asText());

        rename(schedule, ids.get(0), name + " all", true);
        for (int id : ids) {
            JsonNode e = server("dao.events/" + id);
            assertEquals(name + " all", e.path("eventName").asText());
            // After the edit-all rename, every occurrence still refers to the first occurrence's
            // id as its repeating event.
            assertEquals(ids.get(0).intValue(), e.path("repeatingEventId").asInt());
        }
    }

    static int count(String eventName) {
        // Counts server events with exactly this name over the same wide range that dailySeries
        // reads.
        int n = 0;
        for (JsonNode e : server("dao.events/2000-01-01/2100-01-01")) if (eventName.equals(e.path("eventName").asText())) n++;
        return n;
    }

    @Test
    public void outsideLessonIsOfferedOnAMotorcycleColumnOfTheAvailabilityTableAndStoredForThatCar() {
        String car = unique("Moto");
        // The new car has displayId 77 and licenseTypeId 12, and the test later finds its column
        // by name.
        int carId = post("adi/api/cars", "{\"carName\":\"" + car + "\",\"displayId\":77,\"active\":true,\"licenseTypeId\":12}");
        String student = unique("Outside");
        newStudent(student);
        // a motorcycle school has the outside lesson type active
        JsonNode presets = server("adi/api/lessons/lessonTypesPreset");
        // The presets are kept as JSON text so that the finally block can PUT the original set
        // back.
        String before = presets.toString();
        for (JsonNode p : presets)
            if (p.path("item").path("itemId").asInt() == 13) ((com.fasterxml.jackson.databind.node.ObjectNode) p).put("itemActive", true);
        send("PUT", "adi/api/lessons/lessonTypesPreset", presets.toString());
        // the app keeps the cars and lesson types it loaded: the user clears its cache and logs in again
        menu(login(), R.id.clearCache);
        mainMenuScreen menu = login();
        try {
            click(menu, R.id.llAvailabilityTable);
            com.draviria.mobile.screens.ResourceTableActivity table = follow(menu, com.draviria.mobile.screens.ResourceTableActivity.class);
            com.draviria.mobile.screens.ResourceTableView view = table.findViewById(R.id.tableView);
            int column = 0;
            while (!car.equals(view.getResourceAdapter().getResourceName(column))) column++;
            Calendar today = tomorrowAt(15);
            today.add(Calendar.DATE, -1);
            // Long-presses today at 15:00 in the car's column, and that menu offers the
            // outside-lesson item.
            view.getEmptyViewClickListener().onEmptyViewLongPressed(today, column);
            idle();
            tapRow(menuRows().get(R.id.context_outside_lesson_new));
            lessonCardScreen card = follow(table, lessonCardScreen.class);
            pickSuggestion(card.findViewById(R.id.etLessonStudentName), student, 0);
            menu(card, R.id.save);

            JsonNode stored = lessonOf(student, today.getTimeInMillis());
            assertNotNull("the outside lesson was not stored", stored);
            assertEquals(13, stored.path("lessonTypeId").asInt());
            assertEquals(carId, stored.path("carId").asInt());
        } finally {
            send("PUT", "adi/api/lessons/lessonTypesPreset", before);
            menu(menu, R.id.clearCache);
        }
    }

    /** Taps the shown lesson and presses the button of the details sheet that opens. */
    static void pressOnSheet(WeekScheduleActivity schedule, int lessonId, int button) {
        // Clicking the shown lesson opens the LessonDetailsBottomSheet fragment. The button is
        // then found in its view and clicked, with idle() after each step.
        schedule.onEventClick(ScheduleTest.shown(schedule, lessonId), new RectF());
        idle();
        schedule.getSupportFragmentManager().findFragmentByTag("LessonDetailsBottomSheet").requireView().findViewById(button).performClick();
        idle();
    }

    @Test
    public void detailsSheetButtonsOpenTheStudentsCallMessagingMapAndCardsAndCompleteStoresTheLesson() {
        // The lesson starts a minute in the past, and the student's address is set to Haifa for
        // the navigate button.
        int id = lessonAt(unique("Buttons"), System.currentTimeMillis() - 60_000);
        int student = server("adi/api/lessons/" + id).path("studentId").asInt();
        send("PUT", "adi/api/students", ((com.fasterxml.jackson.databind.node.ObjectNode) server("adi/api/students/" + student))
                .put("address", "Haifa").toString());
        // The package manager is made to report telephony before any press, since the call check
        // expects a tel: intent.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        WeekScheduleActivity schedule = openSchedule();

        pressOnSheet(schedule, id, R.id.btnCall);
        // Each press starts one activity, which is read right afterwards, so the checks follow the
        // order of the presses.
        assertEquals("tel:0541112233", shadowOf(schedule).getNextStartedActivity().getDataString());
        pressOnSheet(schedule, id, R.id.btnSMS);
        Intent sms = shadowOf(schedule).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("0541112233", ((MessagingParams) sms.getSerializableExtra("params")).getMessages()[0].getRecipientPhone());
        pressOnSheet(schedule, id, R.id.btnNavigate);
        assertEquals("https://waze.com/ul?q=Haifa&navigate=yes", shadowOf(schedule).getNextStartedActivity().getDataString());
        pressOnSheet(schedule, id, R.id.btnEdit);
        Intent edit = shadowOf(schedule).getNextStartedActivity();
        assertEquals(lessonCardScreen.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, ((LessonDTO) edit.getSerializableExtra("lesson")).getId().intValue());
        pressOnSheet(schedule, id, R.id.btnGoals);
        Intent goals = shadowOf(schedule).getNextStartedActivity();
        assertEquals(studentCardScreen.class.getName(), goals.getComponent().getClassName());
        assertEquals(student, goals.getIntExtra("studentId", -1));
        // The goals button opens the lesson's student card on tab 2.
        assertEquals(2, goals.getIntExtra("tab", -1));

        pressOnSheet(schedule, id, R.id.btnComplete);
        // Completion is checked on the server and by the title of the latest alert dialog.
        assertTrue(server("adi/api/lessons/" + id).path("complete").asBoolean());
        assertEquals(schedule.getString(R.string.scheduleLessonCompleted),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
