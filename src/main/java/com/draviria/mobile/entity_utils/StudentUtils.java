/*
 * Static entry points that turn a student or contact value into an Android action: opening
 * student, external-teacher and account screens through explicit intents with id extras, placing
 * calls, opening the messaging screen, WhatsApp or a map, and fetching reports. Each report method
 * builds a date range, asks AdiReportsRESTClient for the report and hands the request to
 * ReportsHelper.getAndShowReport, returning its Disposable so the caller can cancel it. No state
 * is kept between calls. The report methods cast the context to Activity, so they need an Activity
 * context.
 */
package com.draviria.mobile.entity_utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.screens.ExternalTeacherCardActivity;
import com.draviria.mobile.screens.StudentAccountActivity;
import com.draviria.mobile.studentCardScreen;
import com.google.common.base.Strings;

import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

public class StudentUtils {


    /**
     * Opens the card in edit mode on tab 0 through the three-argument overload.
     */
    public static void showStudentCard(Activity activity, Integer studentId) {
        showStudentCard(activity, studentId, 0);
    }

    public static void showExternalTeacherCard(Activity activity, Integer studentId) {
        Intent editStudent = new Intent(activity, ExternalTeacherCardActivity.class);
        // This screen gets only "studentId", without the "edit" and "tab" extras the student card
        // receives.
        editStudent.putExtra("studentId", studentId);
        activity.startActivity(editStudent);
    }

    public static void showStudentCard(Activity activity, Integer studentId, int tabNumber) {
        Intent editStudent = new Intent(activity, studentCardScreen.class);
        editStudent.putExtra("studentId", studentId);
        editStudent.putExtra("edit", true);
        // tabNumber is passed through unchecked; the card screen decides which tab each index
        // selects.
        editStudent.putExtra("tab", tabNumber);
        activity.startActivity(editStudent);
    }

    public static void showStudentAccount(Activity activity, Integer studentId) {

        final Intent activityIntent = new Intent(activity, StudentAccountActivity.class);
        // The account screen uses the key "student_id", not the "studentId" key used by the card
        // screens.
        activityIntent.putExtra("student_id", studentId);
        activity.startActivity(activityIntent);

    }

    private static boolean isCallPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(
                context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks for telephony as well as the permission, so ACTION_CALL is chosen only when both
     * hold.
     */
    private static boolean canCallPhone(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) &&
                isCallPermissionGranted(context);
    }


    /**
     * Returns silently on devices without telephony; a null or empty number shows a toast instead
     * of opening an empty dialer.
     */
    public static void makePhoneCall(Context context, String phoneNum) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return;
        }

        if (phoneNum == null || phoneNum.isEmpty()) {
            Toast.makeText(context, R.string.studentsNoNumberMessage, Toast.LENGTH_LONG).show();
            return;
        }

        // Call directly when permitted, otherwise open the dialer
        final String action = canCallPhone(context) ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        final Intent intent = new Intent(action);
        intent.setData(Uri.parse("tel:" + phoneNum));

        context.startActivity(intent);

    }


    /**
     * Opens MessagingActivity with a non-silent MessagingParams under the "params" extra; nothing
     * is sent from this method itself.
     */
    public static void sendSMS(Context context, Message... messages) {
        Intent intent = new Intent(context, MessagingActivity.class);
        MessagingParams messagingParams = new MessagingParams();
        messagingParams.setMessages(messages);
        messagingParams.setSilent(false);
        intent.putExtra("params", messagingParams);
        context.startActivity(intent);
    }

    public static void sendWhatsapp(Context context, String number, String text) {
        // No-op listener, since the info dialogs below only need to be dismissed.
        DialogInterface.OnClickListener dialogOnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        };
        if (number == null) {
            DialogHelper.ShowInfo(context, dialogOnClick, context.getString(R.string.studentsNoSMSNumberTitle), context.getString(R.string.studentsNoSMSNumberMessage));
            return;
        }

        // Only numbers starting with "05" pass; any other number gets the same no-number dialog as
        // a null one.
        if (!number.startsWith("05"))
        {
            DialogHelper.ShowInfo(context, dialogOnClick, context.getString(R.string.studentsNoSMSNumberTitle), context.getString(R.string.studentsNoSMSNumberMessage));
            return;
        }


        PackageManager pm = context.getPackageManager();
        Intent waIntent = new Intent(Intent.ACTION_VIEW);
        try {
            // Convert the local mobile prefix to the international form
            number = number.replaceFirst("^05", "9725");
            // Example: "05xxxxxxxx" becomes "9725xxxxxxxx" in the link, and the text is
            // URL-encoded as UTF-8 so spaces and non-Latin letters survive the query string.
            final String growUpMsgString = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(text, "UTF-8");
            waIntent.setPackage("com.whatsapp");
            waIntent.setData(Uri.parse(growUpMsgString));
            waIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // If no WhatsApp activity resolves, nothing is started and the user gets no message.
            if (waIntent.resolveActivity(pm) != null) {
                context.startActivity(waIntent);
            }

        } catch (Exception exc) {
            // Any exception thrown while building or starting the intent is only logged.
            exc.printStackTrace();
        }

    }





    public static void showAddressOnMap(Context context, StudentDTO student) {
        // Delegates with the student's address, so a student without an address gets the dialog
        // below.
        showAddressOnMap(context, student.getAddress());
    }

    public static void showAddressOnMap(Context context, String address) {
        if (address == null){
            DialogHelper.ShowInfo(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }, context.getString(R.string.studentsNoAddressTitle), context.getString(R.string.studentsNoAddressMessage));
            return;

        }
        try{
            // The Waze link is tried first; the geo: URI is used only when no installed app can
            // handle that https link and startActivity throws.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul?q=" + Uri.encode(address) + "&navigate=yes")));

        }
        catch (ActivityNotFoundException ex)
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));

        }

    }


    /**
     * The range runs from seven years back to the current moment, so lessons after now are left
     * out; both ends keep the current time of day.
     */
    public static Disposable showStudentCompletedLessonsReport(Context context, int id, boolean group) {

        Calendar calendarFrom = Calendar.getInstance();
        Calendar calendarTo = Calendar.getInstance();

        Calendar calendarFrom1 = (Calendar) calendarFrom.clone();
        calendarFrom1.add(Calendar.YEAR, -7);
        Calendar calendarTo1 = (Calendar) calendarTo.clone();

        AdiReportsRESTClient client = new AdiReportsRESTClient(context);

        // The cast throws ClassCastException when context is not an Activity.
        return ReportsHelper.getAndShowReport((Activity) context,
                client.getLessonsReport(calendarFrom1.getTime(), calendarTo1.getTime(), group, false, id, null, null, true));
    }


    public static Disposable showStudentCardReport(Context context, int id) {
        AdiReportsRESTClient client = new AdiReportsRESTClient(context);
        return ReportsHelper.getAndShowReport((Activity) context, client.getStudentCardReport(id));
    }

    /**
     * Same request as the completed-lessons report, but the range also reaches seven years
     * forward, so lessons after now are included.
     */
    public static Disposable showStudentAllLessonsReport(Context context, int id, boolean isGroup) {
        AdiReportsRESTClient client = new AdiReportsRESTClient(context);

        Calendar calendarFrom = Calendar.getInstance();
        Calendar calendarTo = Calendar.getInstance();

        Calendar calendarFrom1 = (Calendar) calendarFrom.clone();
        calendarFrom1.add(Calendar.YEAR, -7);
        Calendar calendarTo1 = (Calendar) calendarTo.clone();
        calendarTo1.add(Calendar.YEAR, 7);

        return ReportsHelper.getAndShowReport((Activity) context,
                client.getLessonsReport(calendarFrom1.getTime(), calendarTo1.getTime(), isGroup, false, id, null, null, true));
    }


    /**
     * The range is the current calendar month, from day 1 to its last day (28 to 31, from
     * getActualMaximum), each at the current time of day rather than midnight.
     */
    public static Disposable showExternalTeacherInternalExamsReport(Context context, int id) {

        Calendar calendarFrom = Calendar.getInstance();
        Calendar calendarTo = Calendar.getInstance();

        calendarFrom.set(Calendar.DAY_OF_MONTH, 1);
        calendarTo.set(Calendar.DAY_OF_MONTH, calendarTo.getActualMaximum(Calendar.DAY_OF_MONTH));

        AdiReportsRESTClient client = new AdiReportsRESTClient(context);

        return ReportsHelper.getAndShowReport((Activity) context, client.getInternalTestsReport(
                calendarFrom.getTime(), // from
                calendarTo.getTime(), // to
                null,
                id,
                null,
                "",
                6));
    }
    public static void showStudentHealthFormReport(Context context, Integer id, Date date) {

        Utils.DateToRest(date);
    }

    /**
     * Prefers the cell number, then the landline number, and returns an empty string rather than
     * null when neither is set; makePhoneCall turns that empty string into its no-number toast.
     */
    public static String getPhoneNumber(StudentDTO student)
    {
        if (!Strings.isNullOrEmpty(student.getCellNum())) {
            return student.getCellNum();
        } else if (!Strings.isNullOrEmpty(student.getPhoneNum())) {
            return student.getPhoneNum();
        }
        else
        {
            return "";
        }
    }

}
