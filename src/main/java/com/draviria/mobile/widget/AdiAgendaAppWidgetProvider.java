/*
 * Builds the agenda home-screen widget and refreshes its lesson list. For each widget instance,
 * onUpdate fills one RemoteViews layout. A header tap opens the week schedule. The list is bound
 * to AgendaWidgetRemoteViewsService, which supplies the rows, and each row's fill-in intent
 * completes a shared template that opens the student card. The layout also shows the current date
 * and an add button that opens the lesson screen with a new lesson. sendRefreshBroadcast and
 * onReceive let the rest of the app make the list reload its data.
 */
package com.draviria.mobile.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.TaskStackBuilder;

import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.lessonCardScreen;
import com.draviria.mobile.screens.WeekScheduleActivity;
import com.draviria.mobile.studentCardScreen;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdiAgendaAppWidgetProvider extends AppWidgetProvider {

    /**
     * Keys shared with AgendaWidgetRemoteViewsFactory, whose per-row fill-in intents put their
     * values into the template intent built below.
     */
    public static final String EXTRA_ID = "lessonId";
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_STUDENT = "studentId";
    public static final String EXTRA_EDIT = "edit";
    public static final String EXTRA_LESSON = "lesson";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.agenda_widget);

            Intent headerTapIntent = new Intent(context, WeekScheduleActivity.class);
            views.setOnClickPendingIntent(R.id.widgetTitleLabel,
                    PendingIntent.getActivity(context, 0,
                            headerTapIntent, PendingIntent.FLAG_IMMUTABLE));

            // The service hands the list a factory that loads today's lessons and builds each row.
            Intent svcIntent = new Intent(context, AgendaWidgetRemoteViewsService.class);

            views.setRemoteAdapter(R.id.widgetListView, svcIntent);

            // Base intent of the list's template, so a row tap opens studentCardScreen and rows
            // only add extras to it.
            Intent launchIntent = new Intent(context, studentCardScreen.class);

            final Intent onClickIntent = new Intent(context, lessonCardScreen.class);
            // The lesson is built during onUpdate, so its date is the time of the last update, not
            // the time of the tap.
            onClickIntent.putExtra(EXTRA_LESSON, generateNewLesson());

            int flags = PendingIntent.FLAG_UPDATE_CURRENT;

            // From Android 12 (S) a PendingIntent must state its mutability; the mutable template
            // lets the rows' fill-in extras be merged in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_MUTABLE;
            } else {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }

            // addNextIntentWithParentStack places the activity's declared parents beneath it, so
            // Back leads through them rather than out of the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(launchIntent);
            PendingIntent launchPendingIntent = stackBuilder.getPendingIntent(0, flags);
            views.setPendingIntentTemplate(R.id.widgetListView, launchPendingIntent);
            // The date is fixed when the layout is built and changes only when onUpdate runs
            // again.
            String currentDate = new SimpleDateFormat("E, dd MMM", Locale.getDefault()).format(new Date());
            views.setTextViewText(R.id.widgetTitleDateLabel, currentDate);

            PendingIntent launchAddPendingIntent = PendingIntent.getActivity(context, 0, onClickIntent, flags);
            views.setOnClickPendingIntent(R.id.btnWidgetAdd, launchAddPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    private LessonDTO generateNewLesson() {
        LessonDTO newLesson = new LessonDTO();
        newLesson.setLessonDate(Calendar.getInstance().getTime());
        return newLesson;
    }

    /**
     * Sends an explicit update to this provider only. It carries no widget ids, so
     * AppWidgetProvider skips onUpdate and only the list refresh in onReceive takes effect.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, AdiAgendaAppWidgetProvider.class));

        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any update action marks the list data as changed for every instance of this provider, so
        // the factory's onDataSetChanged fetches again.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            mgr.notifyAppWidgetViewDataChanged(
                    mgr.getAppWidgetIds(
                            new ComponentName(context, AdiAgendaAppWidgetProvider.class)),
                    R.id.widgetListView);
        }

        // The superclass calls onUpdate only when the intent carries widget ids.
        super.onReceive(context, intent);
    }
}
