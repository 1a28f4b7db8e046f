/*
 * Sends a text message through the platform SmsManager and reports the outcome with toasts.
 * canSendSMS combines the telephony feature check with the SEND_SMS permission check, and
 * sendSMS_Deprecated relies on it before doing anything else. When both pass, sendSMS_Deprecated
 * builds broadcast PendingIntents for the sent and delivered actions and registers a fresh
 * instance of this receiver on the application context for both. It then splits the message, sends
 * the parts and unregisters that instance ten seconds later. onReceive turns the result codes of
 * those broadcasts into toasts, while getDefaultSmsPackageName separately resolves which app
 * handles smsto: links.
 */
package com.draviria.mobile.messaging;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.draviria.mobile.R;

import java.util.ArrayList;

public class SMSUtils extends BroadcastReceiver {

    /**
     * These action strings must match between the PendingIntents and the IntentFilters built in
     * sendSMS_Deprecated, since onReceive tells the two broadcasts apart only by action.
     */
    public static final String SENT_SMS_ACTION_NAME = "SMS_SENT";
    public static final String DELIVERED_SMS_ACTION_NAME = "SMS_DELIVERED";

    public SMSUtils() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SENT_SMS_ACTION_NAME)) {
            // Result codes other than the five listed fall out of the switch with no toast.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    // SMS sent
                    Toast.makeText(context, context.getString(R.string.smsSuccess), Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    // SMS sent failed
                    Toast.makeText(context, context.getString(R.string.smsFailedMessage), Toast.LENGTH_LONG).show();
                    break;
            }
        }
        else if(intent.getAction().equals(DELIVERED_SMS_ACTION_NAME)){
            // For delivery reports only RESULT_CANCELED shows a toast; any other code is silent.
            if (getResultCode() == Activity.RESULT_CANCELED) {
                // SMS delivery failed
                Toast.makeText(context, context.getString(R.string.smsFailedMessage), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean isSmsPermissionGranted(Context context) {
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false on a device without telephony even when the permission is granted.
     */
    public static boolean canSendSMS(Context context) {
        boolean hasTelephonyFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        return hasTelephonyFeature && isSmsPermissionGranted(context);
    }

    public static String getDefaultSmsPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent defaultSmsAppIntent = new Intent(Intent.ACTION_SENDTO);
        defaultSmsAppIntent.setData(Uri.parse("smsto:"));
        // Returns null when no activity resolves for the smsto: intent.
        ResolveInfo resolveInfo = packageManager.resolveActivity(defaultSmsAppIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.packageName;
        }
        return null; // No default SMS app found
    }

    public static void sendSMS_Deprecated(Context context, String dmvNum, String msg) {
        // Each early return shows a toast before any receiver is registered, so nothing needs
        // unregistering.
        if(!canSendSMS(context))
        {
            Toast.makeText(context, context.getString(R.string.smsFailedMessage), Toast.LENGTH_LONG).show();
            return;
        }

        if (dmvNum == null || dmvNum.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.smsInvalidNumber), Toast.LENGTH_LONG).show();
            return;
        }

        // Configure our SMS sending intent
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT_SMS_ACTION_NAME), PendingIntent.FLAG_IMMUTABLE);
        // Both PendingIntents use request code 0 but carry different actions, so they remain
        // separate intents.
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,  new Intent(DELIVERED_SMS_ACTION_NAME), PendingIntent.FLAG_IMMUTABLE);
        // A single instance is registered under both filters, so the one unregister call below
        // removes it for both actions.
        final SMSUtils smsUtils = new SMSUtils();
        context.getApplicationContext().registerReceiver(smsUtils,
                new IntentFilter(SENT_SMS_ACTION_NAME));
        context.getApplicationContext().registerReceiver(smsUtils,
                new IntentFilter(DELIVERED_SMS_ACTION_NAME));

        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage may split a long text into several parts, all sent to the same number.
        ArrayList<String> parts = smsManager.divideMessage(msg);
        ArrayList<PendingIntent> sentPIList = new ArrayList<PendingIntent>();
        sentPIList.add(sentPI);
        ArrayList<PendingIntent> deliveredPIList = new ArrayList<PendingIntent>();
        deliveredPIList.add(deliveredPI);
        smsManager.sendMultipartTextMessage(dmvNum, null, parts, sentPIList, deliveredPIList);

        // Unregister the receiver
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 10000 ms after sending on the Handler's looper; sent or delivered
                // broadcasts arriving later reach no receiver and show no toast.
                try
                {
                context.getApplicationContext().unregisterReceiver(smsUtils);
                } catch (Exception e)
                {
                //Throws if the receiver is already unregistered
                }
            }
        }, 10000);
    }
}
