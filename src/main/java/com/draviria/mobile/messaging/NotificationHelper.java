package com.draviria.mobile.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.draviria.mobile.R;
import com.draviria.mobile.loginScreen;
import com.draviria.mobile.screens.WeekScheduleActivity;

import java.util.Date;
import java.util.Map;

/**
 * Posts notifications on the app's channel and resolves the screen a notification's data points to.
 * Known data: "notificationType" ("brosh": a DMV schedule change) and "lessonDate" (epoch seconds).
 */
public class NotificationHelper {
    private static final String TYPE_KEY = "notificationType";
    private static final String LESSON_DATE_KEY = "lessonDate";
    private static final String TYPE_DMV = "brosh";
    private static int lastId;

    /**
     * Returns the intent of the screen the data names, or null when it names none. A DMV
     * notification opens the week schedule, at the lesson date when one is given.
     */
    public static Intent getNotificationTargetIntent(Context context, Map<String, String> data) {
        if (data == null || !TYPE_DMV.equals(data.get(TYPE_KEY))) {
            return null;
        }

        Intent intent = new Intent(context, WeekScheduleActivity.class);
        String lessonDate = data.get(LESSON_DATE_KEY);
        if (lessonDate != null) {
            try {
                intent.putExtra(WeekScheduleActivity.DATE_EXTRA, new Date(Long.parseLong(lessonDate) * 1000));
            } catch (NumberFormatException ignored) {
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** A notification id and request code from the clock, never at or below the last one given. */
    static synchronized int nextId() {
        return lastId = Math.max(lastId + 1, (int) (System.currentTimeMillis() % Integer.MAX_VALUE));
    }

    /**
     * Shows a notification that opens the data's target screen, or the login screen when there is
     * none.
     */
    public static void sendNotification(Context context, String title, String body, int icon, Map<String, String> data) {
        Intent intent = getNotificationTargetIntent(context, data);
        if (intent == null) {
            intent = new Intent(context, loginScreen.class);
        }

        int id = nextId();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getString(R.string.default_notification_channel_id))
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
