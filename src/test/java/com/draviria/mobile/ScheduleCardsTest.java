package com.draviria.mobile;

import android.graphics.RectF;
import android.widget.EditText;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.draviria.mobile.Entities.agenda.EventWeekViewEvent;
import com.draviria.mobile.screens.EventScreen;
import com.draviria.mobile.screens.WeekScheduleActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.draviria.mobile.ScheduleMenuTest.onLesson;
import static com.draviria.mobile.ScheduleMenuTest.unique;
import static com.draviria.mobile.ScheduleTest.choose;
import static com.draviria.mobile.ScheduleTest.lessonAt;
import static com.draviria.mobile.ScheduleTest.openSchedule;
import static com.draviria.mobile.ScheduleTest.tomorrowAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The cards the schedule opens: a new or edited event (EventScreen) and an existing lesson (lessonCardScreen). */
public class ScheduleCardsTest extends ScreenSteps {

    static JsonNode storedEvent(String name) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrowAt(0).getTime());
        return find(server("dao.events/" + day + "/" + day), "eventName", name);
    }

    static EventWeekViewEvent shownEvent(WeekScheduleActivity schedule, long id) {
        WeekView view = schedule.findViewById(R.id.weekView);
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

        schedule.onEmptyViewLongPress(tomorrowAt(9));
        choose(schedule, R.id.context_event_new);
        EventScreen card = follow(schedule, EventScreen.class);
        ((EditText) card.findViewById(R.id.etEventName)).setText(name);
        menu(card, R.id.action_save);
        returnTo(schedule, card);

        JsonNode event = storedEvent(name);
        assertNotNull("the event was not stored", event);
        assertEquals(tomorrowAt(9).getTimeInMillis(), event.path("eventStart").asLong());
        Calendar end = tomorrowAt(9);
        end.add(Calendar.MINUTE, 40);
        assertEquals(end.getTimeInMillis(), event.path("eventEnd").asLong());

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
        assertEquals(false, card.isFinishing());
    }

    @Test
    public void lessonEditedThroughItsCardKeepsTheNewPickupAndNotes() {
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
}
