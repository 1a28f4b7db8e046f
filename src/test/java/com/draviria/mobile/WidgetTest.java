/*
 * Robolectric tests of the home-screen agenda widget. A lesson is created on the server today, the
 * user logs in, and a widget is created through the shadow AppWidgetManager. The test checks its
 * header, its add button, and the rows its list service builds. rows() builds a fresh
 * AgendaWidgetRemoteViewsService and factory on every call, so each call reflects the current
 * login state. The second test shows the list emptying after logout.
 */
package com.draviria.mobile;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.widget.AdiAgendaAppWidgetProvider;
import com.draviria.mobile.widget.AgendaWidgetRemoteViewsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget: today's lessons of the user's teacher, from the server. */
public class WidgetTest extends ScreenSteps {

    @Test
    public void widgetListsTodaysLessonsOfTheLoggedInTeacher() {
        // A random six-character suffix keeps the name unique, so the row search below can only
        // match this lesson.
        String student = "Widget " + UUID.randomUUID().toString().substring(0, 6);
        Calendar today = Calendar.getInstance();
        // Today at 08:20, which the row's time label must show as "08:20".
        today.set(Calendar.HOUR_OF_DAY, 8);
        today.set(Calendar.MINUTE, 20);
        ScheduleTest.lessonAt(student, today.getTimeInMillis());
        login();

        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Creates a widget instance with the agenda_widget layout and lets the provider fill it.
        // getViewFor then gives the inflated view.
        int widget = shadowOf(manager).createWidget(AdiAgendaAppWidgetProvider.class, R.layout.agenda_widget);
        View shownWidget = shadowOf(manager).getViewFor(widget);
        assertFalse(((TextView) shownWidget.findViewById(R.id.widgetTitleDateLabel)).getText().toString().isEmpty());

        // the add button opens a new lesson's card, dated today
        shownWidget.findViewById(R.id.btnWidgetAdd).performClick();
        // The add button's launch is read from the application's shadow, not from an activity's.
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(lessonCardScreen.class.getName(), add.getComponent().getClassName());
        LessonDTO lesson = (LessonDTO) add.getSerializableExtra(AdiAgendaAppWidgetProvider.EXTRA_LESSON);
        // A null id marks the lesson passed to the card as a new one.
        assertEquals(null, lesson.getId());
        // Only the calendar day is compared, through yyyyMMdd, so the hour given to the new lesson
        // does not matter.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), new SimpleDateFormat("yyyyMMdd").format(lesson.getLessonDate()));

        RemoteViewsService.RemoteViewsFactory rows = rows();
        int row = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            // Each RemoteViews row is inflated into a real view under a throwaway FrameLayout so
            // its TextViews can be read.
            View v = rows.getViewAt(i).apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
            if (student.equals(((TextView) v.findViewById(R.id.agendaWidgetItemLabel)).getText().toString())) {
                row = i;
                assertEquals("08:20", ((TextView) v.findViewById(R.id.agendaWidgetEventTime)).getText().toString());
                assertEquals("Demo Car", ((TextView) v.findViewById(R.id.agendaWidgetItemCar)).getText().toString());
            }
        }
        // row stays -1 when no row's label matched the student's name.
        assertTrue("the widget does not list the lesson", row >= 0);
    }

    /** The rows the widget's list service gives its host after a data change. */
    private static RemoteViewsService.RemoteViewsFactory rows() {
        AgendaWidgetRemoteViewsService service = Robolectric.buildService(AgendaWidgetRemoteViewsService.class).create().get();
        // The intent names the service itself, as a widget host would when binding it.
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(
                new Intent(RuntimeEnvironment.getApplication(), AgendaWidgetRemoteViewsService.class));
        // onCreate comes before onDataSetChanged, in the order a host calls them. getCount
        // reflects whatever onDataSetChanged loaded.
        rows.onCreate();
        rows.onDataSetChanged();
        return rows;
    }

    @Test
    public void widgetListsNothingOnceTheUserLoggedOut() {
        // A lesson at the current time makes sure there is something to list while logged in.
        ScheduleTest.lessonAt("Gone " + UUID.randomUUID().toString().substring(0, 6), System.currentTimeMillis());
        mainMenuScreen menu = login();
        assertTrue(rows().getCount() > 0);
        menu(menu, R.id.logout);
        // A newly built factory, created after logout, must list no rows.
        assertEquals(0, rows().getCount());
    }
}
