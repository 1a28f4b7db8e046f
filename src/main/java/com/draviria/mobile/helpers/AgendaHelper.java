/*
 * Shows schedule feedback: a snackbar with event details plus a finance summary for the matching
 * student, and a two-step dialog flow after a lesson that leads to the invoice or receipt screen.
 * showEventDetailsPopup and showEmptySlotPopup both render through showSnackbarText, and
 * createInvoiceForLesson leads into showInvoiceOrReceiptScreen, which reports the end of the flow
 * through Callback. The popup methods cast the context to Activity, because the snackbar attaches
 * to its window.
 */
package com.draviria.mobile.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.draviria.mobile.Entities.agenda.LessonWeekViewEvent;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.StudentFinanceInfoDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.entity_utils.BookkeepingUtils;
import com.alamkanak.weekview.WeekViewEvent;
import com.google.android.material.snackbar.Snackbar;

public class AgendaHelper {

    public static void showEventDetailsPopup(Context context, WeekViewEvent event, StudentDTO studentDTO) {
        StringBuilder sb = new StringBuilder(event.toString());
        // The student's address is used only when the event has no location of its own; with no
        // student nothing is added.
        if ((event.getLocation() == null || event.getLocation().isEmpty()) && studentDTO != null){

            sb.append("\n");
            sb.append(studentDTO.getAddress());
        }

        sb.append("\n");

        StudentFinanceInfoDTO studentFinanceInfoDTO = studentDTO == null? null : studentDTO.getFinanceInfo();

        // Finance lines appear only for lesson events whose studentId equals the finance info id;
        // other event types, or another student's lesson, show only the event text.
        if (studentFinanceInfoDTO != null && studentFinanceInfoDTO.getId() != null && event instanceof LessonWeekViewEvent){
            LessonWeekViewEvent lessonEvent = (LessonWeekViewEvent) event;

            if (studentFinanceInfoDTO.getId() != null && studentFinanceInfoDTO.getId().equals(lessonEvent.getStudentId())){
                sb.append(context.getString(R.string.lessonStudentLessons))
                        .append(": ")
                        .append(studentFinanceInfoDTO.getTotalLessons());
                sb.append(", ");
                sb.append(context.getString(R.string.lessonStudentTests))
                        .append(": ")
                        .append(studentFinanceInfoDTO.getTotalTests());
                sb.append("\n");
                sb.append(context.getString(R.string.lessonStudentBalance))
                        .append(": ")
                        .append(studentFinanceInfoDTO.getTotalBalance());
                sb.append("\n");

            }
        }

        // The longer duration is used whenever finance info exists, even if its lines were not
        // appended.
        showSnackbarText((Activity) context, sb.toString(), studentFinanceInfoDTO != null?Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);

    }
    public static void showEmptySlotPopup(Context context, String message) {
        showSnackbarText((Activity) context, message, Snackbar.LENGTH_SHORT);
    }

    private static void showSnackbarText(Activity context, String message, int length) {
        Snackbar bar = Snackbar.make(context.getWindow().getDecorView().getRootView(), message, length);
        TextView textView = bar.getView().findViewById(R.id.snackbar_text);
        // The raised line limit lets the multi-line details show without being cut short.
        textView.setMaxLines(8);
        bar.show();

    }

    public static void createInvoiceForLesson(Activity activity, StudentDTO client, Callback callback) {

        // Positive opens the invoice or receipt choice and leaves the callback to it; negative
        // calls back at once; any other button value never calls the callback.
        DialogHelper.ShowQuestion(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        showInvoiceOrReceiptScreen(activity, client, callback);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        callback.OnResult();
                     break;
                }
            }
        }, activity.getString(R.string.scheduleLessonCompleted), client.getFinanceInfo() == null ?
                activity.getString(R.string.scheduleReceiptQuestion) :
                client.getName() + " " + activity.getString(R.string.scheduleFinanceInfo1) + " " + client.getFinanceInfo().getTotalLessons() +
                        " " + activity.getString(R.string.scheduleFinanceInfo2) + client.getFinanceInfo().getTotalTests() +
                        " " + activity.getString(R.string.scheduleFinanceInfo3) + " " + client.getFinanceInfo().getTotalBalance() +
                        " " + activity.getString(R.string.generalNis) + "\n\n" +
                        activity.getString(R.string.scheduleReceiptQuestion));


    }

    private static void showInvoiceOrReceiptScreen(Activity activity, StudentDTO client, Callback callback) {
        DialogHelper.ShowInvoiceReceiptChoice(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int newType) {
                // Every button other than positive, negative included, opens the receipt screen,
                // and the callback runs after either screen is launched.
                boolean isInvoice = newType == DialogInterface.BUTTON_POSITIVE;
                if (isInvoice) {
                    BookkeepingUtils.showInvoiceScreen(activity, client.getId());
                } else {
                    BookkeepingUtils.showReceiptScreen(activity, client.getId());
                }
                callback.OnResult();


            }
        }, activity.getString(R.string.studentsContextReceipt), activity.getString(R.string.generalContextTitle));

    }

    /**
     * Called when the post-lesson flow ends on the negative answer or after a screen is chosen.
     */
    public interface Callback {
        void OnResult();
    }
}
