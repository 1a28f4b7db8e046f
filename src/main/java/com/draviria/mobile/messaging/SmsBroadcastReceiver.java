package com.draviria.mobile.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles incoming texts and only acts on those whose sender address is exactly "DMVSystem".
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsBroadcastReceiver";
    private final String DMVNumber = "DMVSystem";

    /**
     * Replaced each time a message from that sender is handled.
     */
    private UserDTO mContextUser;

    public SmsBroadcastReceiver() { super(); }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only process the message if the user didn't tell us not to via settings
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("Settings",
                Context.MODE_PRIVATE);
        // Defaults to true, so syncing stays on until the user turns it off.
        if (!sharedPreferences.getBoolean("sync_with_dmv", true)) {
            return;
        }

        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            String bodyText = "";
            String address = "";
            SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            // A long text arrives as several parts; their bodies are joined in order, and the
            // sender is taken from the last part.
            for (SmsMessage msg : msgs) {
                address = msg.getDisplayOriginatingAddress();
                bodyText += msg.getMessageBody();
            }
            handleMessage(context, address, bodyText);
        }
    }

    private void handleMessage(Context context, String senderNumber, String messageBody) {
        // Exact, case-sensitive match against the sender name.
        if (!senderNumber.equals(DMVNumber)) {
            // If this message was not sent by the DMV we will not report it
            Log.d(TAG, "Ignoring messages that were not sent by the DMV");
            return;
        }
        // Make sure a user is logged in
        mContextUser = UsersDataHelper.getCurrentUser(context);
        // getCurrentUser gives an empty user (no username) when nobody is logged in.
        if (mContextUser == null || mContextUser.getUsername() == null) {
            Log.w(TAG, "No logged in user detected. DMV message will not be processed");
            // Let the user know that the message will not be processed.
            String message = context.getString(R.string.notificationSyncUserLoggedOff);
            sendNotification(context, message, null, false);
        } else {
            new DmvSmsHandler(context, true).handleMessage(messageBody, null);
        }
    }

    private void sendNotification(Context context, String message, Date lessonDate, boolean success) {
        // Show the user a notification of what happened
        String notificationTitle;
        int icon;
        if (success) {
            notificationTitle = context.getString(R.string.notificationSuccessTitle);
            icon = R.drawable.sendsuccess;
        } else {
            notificationTitle = context.getString(R.string.notificationErrorTitle);
            icon = R.drawable.sendfailed;
        }
        Map<String, String> notificationParams = new HashMap<String, String>();
        notificationParams.put("notificationType", "brosh");
        if (lessonDate != null) {
            // Sent in whole seconds since the epoch, for example 1700000000123 ms becomes
            // "1700000000".
            notificationParams.put("lessonDate", lessonDate.getTime()/1000 + "");
        }

        NotificationHelper.sendNotification(context, notificationTitle, message, icon, notificationParams);

    }
}
