/*
 * Wraps Android dialogs, toasts and third-party date and time pickers behind static calls so a
 * screen can ask the user something in one line. Callback methods report the answer through a
 * listener, while the Async variants wrap the same dialogs in an RxJava Single that emits once the
 * user answers. Some variants reuse others: showTextPromptAsync delegates to showTextPrompt, and
 * showDateTimePicker chains the date picker into the time picker. The shared state is a static
 * FIFO of open progress dialogs, which ShowProgress fills and HideProgress drains one at a time,
 * plus the last custom toast. Several builders catch BadTokenException, so a dialog requested for
 * a window that has already closed is dropped.
 */
package com.draviria.mobile.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.draviria.mobile.R;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.common.base.Strings;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DialogHelper {

    /**
     * Oldest-first queue of progress dialogs still on screen; it is created lazily by the first
     * ShowProgress, so it stays null until then.
     */
    private static Queue<ProgressDialog> currentProgressDialogs;
    /**
     * Holds the most recent custom toast; each ShowToast call replaces it.
     */
    private static Toast toast;

    /**
     * Returns an onError consumer for RxJava subscriptions that shows the throwable's localized
     * message under the generic error title, using ctx both to resolve the string and to host the
     * dialog.
     */
    public static Consumer<Throwable> getDefaultRxErrorHandler(Context ctx){
        return throwable -> DialogHelper.ShowInfo(ctx,
                ctx.getString(R.string.generalErrorTitle),
                throwable.getLocalizedMessage());
    }

    /**
     * Shows a short toast centred on screen, built from the custom toast layout with text from a
     * string resource; the String overload below does the same with literal text.
     */
    public static void ShowToast(Activity activity, int resId) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,(ViewGroup)activity.
                findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.toast_text);

        text.setText(resId);
        toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static void ShowLongToast(Context context, String text) {
        // Null or empty text shows nothing, so callers may pass an optional message straight
        // through.
        if(!Strings.isNullOrEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void ShowToast(Activity activity, String string) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,(ViewGroup)activity.
                findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(string);
        toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Opens a progress dialog with the indeterminate and cancelable flags both false and queues
     * it, so the user cannot dismiss it and each call needs a matching HideProgress.
     */
    public static void ShowProgress(Context context, String title, String message) {
        if(currentProgressDialogs==null)
            currentProgressDialogs = new ConcurrentLinkedQueue<>();

        currentProgressDialogs.add(ProgressDialog.show(context, title, message, false, false));
    }

    /**
     * Dismisses the oldest open progress dialog: after ShowProgress A then B, one call closes A
     * and leaves B showing. With nothing queued it does nothing.
     */
    public static void HideProgress() {
        try{
            if (currentProgressDialogs != null && !currentProgressDialogs.isEmpty()) {
                // poll removes the dialog before dismiss runs, so a dialog whose window is gone,
                // where dismiss throws IllegalArgumentException, still leaves the queue.
                currentProgressDialogs.poll().dismiss();
            }
        }catch (IllegalArgumentException ignored){
            currentProgressDialogs.toString();
        }
    }

    /**
     * Shows a message with a single OK button whose listener does nothing, so tapping it just
     * closes the dialog.
     */
    public static void ShowInfo(Context activity, String title, String message) {
        ShowInfo(activity, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }, title, message);
    }

    /**
     * Emits true when OK is tapped and false when the dialog is cancelled or dismissed some other
     * way. Tapping OK also dismisses the dialog, so the dismiss listener fires after the click,
     * but only the first onSuccess reaches the subscriber.
     */
    public static Single<Boolean> ShowInfoAsync(Context activity, String title, String message) {
        return Single.create(emitter -> {
            try {
               new AlertDialog.Builder(activity)
                        .setPositiveButton(activity.getString(R.string.dialogOkButton), (dialog, which) -> emitter.onSuccess(true))
                        .setTitle(title)
                        .setMessage(message)
                        .setOnCancelListener((dialog) -> emitter.onSuccess(false))
                        .setOnDismissListener((dialog)-> emitter.onSuccess(false))
                        .create()
                        .show();
            }catch (WindowManager.BadTokenException ex){
                //window is closed ignore this
            }
        });
    }

    /**
     * Same single-button dialog, but the caller's listener receives the OK click; it is built with
     * create() and setButton rather than the builder chain.
     */
    public static void ShowInfo(Context activity, final DialogInterface.OnClickListener buttonListener, String title, String message) {
        try{
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(activity.getResources().getString(R.string.dialogOkButton), buttonListener);
            alertDialog.show();
        }catch (WindowManager.BadTokenException ex){
            //window is closed ignore this
        }
    }

    /**
     * Callback for showTextPrompt; it receives the typed text on OK and null on Cancel.
     */
    public interface onTextRecieved {
        void Recieve(String text);
    }
    /**
     * Convenience overload with no starting text; the null initialText becomes "" in the field.
     */
    public static void showTextPrompt(Context activity, String title, final onTextRecieved recieved)
    {
        showTextPrompt(activity,title,recieved,null);
    }
    /**
     * Text prompt whose Single emits the entered text when Next is tapped and "" when the dialog
     * is cancelled, e.g. by back. The dialog has no negative button.
     */
    public static Single<String> ShowNotesPromptAsync(Context activity, String title, String initialText)
    {
        return Single.create(emitter -> {
            try {
                final EditText input = new EditText(activity);
                input.setText(initialText==null ? "" : initialText);
                // selectAll makes the first keystroke replace the initial text instead of
                // appending to it.
                input.selectAll();
                input.requestFocus();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                AlertDialog dialog = builder
                        .setPositiveButton(activity.getString(R.string.dialogNextButton), (dialog1, which) -> {
                            String value = input.getText().toString();
                            emitter.onSuccess(value);
                        })
                        .setView(input)
                        .setTitle(title)
                        .setOnCancelListener(dialog1 -> emitter.onSuccess(""))
                        .create();
                // Requesting a visible soft keyboard on the window before show() makes the
                // keyboard open together with the dialog.
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }catch (WindowManager.BadTokenException ex){
                //window is closed ignore this
            }
        });
    }

    /**
     * Callback form of the prompt: OK passes the field's text, possibly "", and Cancel passes
     * null, so the receiver can tell an explicit cancel from an empty answer.
     */
    public static void showTextPrompt(Context activity, String title, final onTextRecieved recieved, String initialText)
    {
        try {
            final EditText input = new EditText(activity);
            input.setText(initialText==null ? "" : initialText);
            input.selectAll();
            input.requestFocus();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog dialog =
                    builder
                            .setPositiveButton(activity.getString(R.string.dialogOkButton), (dialog1, which) -> {
                                String value = input.getText().toString();
                                recieved.Recieve(value);
                            })
                            .setNegativeButton(activity.getString(R.string.dialogCancelButton), (dialog1, which) -> recieved.Recieve(null))
                            .setView(input)
                            .setTitle(title)
                            .create();
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }catch (WindowManager.BadTokenException ex){
            //window is closed ignore this
        }
    }

    /**
     * Adapts showTextPrompt to a Single and maps Cancel's null to "", so subscribers get "" both
     * for Cancel and for an empty entry.
     */
    public static Single<String> showTextPromptAsync(Context activity, String title, String initialText)
    {
        return Single.create(emitter -> showTextPrompt(activity,title,text -> {
            emitter.onSuccess(text!=null ? text : "");
        },initialText));

    }

    /**
     * Two-button question: button1String becomes the positive button and button2String the
     * negative one. Both go to the same listener, which tells them apart by the which argument,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static void ShowCustomButtonQuestion(Context activity, final DialogInterface.OnClickListener buttonListener, String title, String message, String button1String, String button2String) {
        Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(button2String, buttonListener);
        builder.setPositiveButton(button1String, buttonListener);
        // A cancel by back or an outside tap is reported as BUTTON_NEGATIVE, so listeners treat it
        // exactly like the second button; a null listener is skipped here.
        builder.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (buttonListener != null) {
                    buttonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        try {
            builder.create().show();
        }catch (WindowManager.BadTokenException ex){
            //window is closed ignore this
        }
    }

    /**
     * Yes/No form of ShowCustomButtonQuestion: Yes arrives as BUTTON_POSITIVE, while No and a
     * cancel both arrive as BUTTON_NEGATIVE.
     */
    public static void ShowQuestion(Context activity, final DialogInterface.OnClickListener buttonListener,
                                    String title, String message) {
        ShowCustomButtonQuestion(activity, buttonListener, title, message, activity.getResources().getString(R.string.dialogYesButton), activity.getResources().getString(R.string.dialogNoButton));
    }

    public interface OnQuitAccepted {
        void onQuit();
    }

    /**
     * Shows a single-choice list and emits the string of the tapped item, looked up in items by
     * the clicked position.
     */
    public static Single<String> showItemsDialogAsync(Context activity, String[] items, String title){
        return Single.create(emitter -> {
            new AlertDialog.Builder(activity).setItems(items, (dialog, position) -> {
                if(position >= 0) {
                    emitter.onSuccess(items[position]);
                } else {
                    emitter.onSuccess(null);
                }
            })
                    .setTitle(title)
                    .setNegativeButton(activity.getString(R.string.dialogCancelButton), (dialog, which) -> {
                    })
                    .show();
        });
    }


    /**
     * Invoice or receipt choice: invoice arrives as BUTTON_POSITIVE and receipt as
     * BUTTON_NEGATIVE. A cancel is also reported as BUTTON_NEGATIVE, so back means receipt, and
     * the listener must be non-null for that path.
     */
    public static void ShowInvoiceReceiptChoice(Context activity, final DialogInterface.OnClickListener listener, String title, String message) {
        Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(activity.getResources().getString(R.string.arrangmentReciept), listener);
        builder.setPositiveButton(activity.getResources().getString(R.string.arrangmentInvoice), listener);
        builder.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        builder.create().show();
    }

    /**
     * Opens the third-party date picker on selectedDate, or on today when it is null. The listener
     * writes year, month and day into that same Calendar, so its time of day survives: starting
     * from 3 May 14:30 and picking 10 June yields 10 June 14:30.
     */
    public static void ShowDatePicker(FragmentActivity activity, OnDateTimeSelected dateSelected, Date selectedDate){
        Calendar calendar = Calendar.getInstance();
        if(selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                 @Override
                  public void onDateSet(DatePickerDialog v, int year, int month, int day) {
                     calendar.set(Calendar.YEAR, year);
                     calendar.set(Calendar.MONTH, month);
                     calendar.set(Calendar.DAY_OF_MONTH, day);

                     dateSelected.onDate(calendar);
                      }
                 }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.setVibrate(false);
            dialog.setCloseOnSingleTapDay(true);
            // The picker is a fragment, so it needs the FragmentActivity's support fragment
            // manager.
            dialog.show(activity.getSupportFragmentManager(), "DatePicker");
    }

    /**
     * Picks a date and then a time for a clone of calendar, so the caller's instance is not
     * changed here, and calendar must be non-null. Seconds and milliseconds are zeroed, the chosen
     * date is merged into the clone, and ShowTimePicker then hands the final Calendar to
     * dateSelected.
     */
    public static void showDateTimePicker(final FragmentActivity ctx, final OnDateTimeSelected dateSelected, Calendar calendar)
    {
        Calendar cal = (Calendar)calendar.clone();
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);

        ShowDatePicker(ctx, new OnDateTimeSelected() {
            @Override
            public void onDate(Calendar calendar) {
                cal.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
                cal.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
                cal.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH));

                // The time picker opens only after a date is chosen, and it starts from the
                // original time of day.
                ShowTimePicker(ctx, dateSelected, cal.getTime());
            }
        }, cal.getTime());
    }

    /**
     * Wraps showDateTimePicker in a Single that emits the picked date and time as a Date once the
     * time picker reports a selection.
     */
    public static Single<Date> showDateTimePickerAsync(final FragmentActivity ctx, final Calendar inputDate)
    {
         return Single.create(new SingleOnSubscribe<Date>() {
             @Override
             public void subscribe(final SingleEmitter<Date> emitter) throws Exception {
                 showDateTimePicker(ctx, new OnDateTimeSelected() {
                     @Override
                     public void onDate(Calendar calendar) {
                         emitter.onSuccess(calendar.getTime());
                     }
                 },inputDate);
             }
         });
    }

    /**
     * Opens the third-party time picker on selectedDate's hour and minute, or on the current time
     * when it is null. The callback sets hour and minute on the same Calendar and keeps its date,
     * with seconds already cleared: 10 June 14:30:45 with 09:15 chosen gives 10 June 09:15:00.
     */
    public static void ShowTimePicker(FragmentActivity activity, OnDateTimeSelected dateSelected, Date selectedDate) {
        Calendar calendar = Calendar.getInstance();
        if(selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        TimePickerDialog dialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                dateSelected.onDate(calendar);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),true);
            dialog.setVibrate(false);
        dialog.setCloseOnSingleTapMinute(false);
            dialog.show(activity.getSupportFragmentManager(), "TimePicker");
    }

    /**
     * Month and year picker: only year and month are read from calendar, which must be non-null,
     * and the day is fixed at 1. The result starts from Calendar.getInstance(), so its time of day
     * is the current time, not that of calendar.
     */
    public static void showExpirationDatePicker(Context context, OnDateTimeSelected dateSelected, Calendar calendar) {
        ExpirationDatePickerDialog datePickerDialog =
                new ExpirationDatePickerDialog(context,
                        new android.app.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                Calendar c = Calendar.getInstance();
                                c.set(year, month, day);
                                dateSelected.onDate(c);
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        1
                );

        datePickerDialog.show();
    }

    /**
     * Tells the user that mandatory data is missing, using the generic title and message
     * resources.
     */
    public static void ShowMandatoryError(Context activity) {
        DialogHelper.ShowInfo(activity, OnEmptyClickAdapter.getAdapter(),
                activity.getString(R.string.generalMandatoryTitle), activity.getString(R.string.generalMandatoryMessage));
    }

    /**
     * Asks before leaving a screen. Yes calls quit.onQuit(), while No, back or an outside tap
     * finish the activity, because ShowCustomButtonQuestion reports a cancel as BUTTON_NEGATIVE.
     */
    public static void ShowQuitQuestion(final Activity activity, final OnQuitAccepted quit) {
        DialogHelper.ShowQuestion(activity, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int buttonNum) {
                switch (buttonNum) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        activity.finish();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        quit.onQuit();
                        break;
                }
            }
        }, activity.getString(R.string.generalMandatoryTitle), activity.getString(R.string.generalMenuQuitMessage));
    }

    /**
     * Callback for showLongTextInputDialog; the text it receives keeps any spans.
     */
    public interface OnTextEnteredListener {
        void onTextEntered(Spanned text);
    }

    /**
     * Multi-line editor showing 5 to 10 lines inside a ScrollView, prefilled with suggestedText
     * when that is non-empty. OK passes the field's Editable to the listener, the neutral button
     * passes the agreement terms resource parsed as HTML instead of the field's content, and
     * Cancel passes nothing. A null listener is tolerated.
     */
    public static void showLongTextInputDialog(Context activity, String title, String subtitle, Spanned suggestedText, OnTextEnteredListener listener) {
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(params);

        final EditText input = new EditText(activity);
        input.setHint(subtitle);
        input.setMinLines(5);
        input.setMaxLines(10);
        input.setGravity(Gravity.TOP);
        input.setSingleLine(false);
        // The multi-line flag on a text input type lets Enter insert line breaks.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        if(suggestedText != null&&suggestedText.length()>0) input.setText(suggestedText);
        scrollView.addView(input);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setView(scrollView)
                .setNeutralButton(activity.getString(R.string.resetText),(dialog, which) -> {
                    if(listener!=null) {
                        final Spanned termsText;
                        // The HTML mode flag exists only from API 24. Below that, the resource
                        // text is parsed with the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            termsText =Html.fromHtml(activity.getString(R.string.agreement_terms),Html.FROM_HTML_MODE_COMPACT);
                        } else{
                            termsText = Html.fromHtml(activity.getString(R.string.agreement_terms));
                        }

                        listener.onTextEntered(termsText);
                    }
                })
                .setPositiveButton(activity.getString(R.string.dialogOkButton), (dialog, which) -> {
                    Editable value = input.getText();
                    if(listener!=null)listener.onTextEntered(value);
                })
                .setNegativeButton(activity.getString(R.string.dialogCancelButton), (dialog, i) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
