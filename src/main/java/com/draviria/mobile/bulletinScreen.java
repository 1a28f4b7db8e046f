/*
 * A list screen that fetches reminders from a REST service when created and shows each one as a
 * row with a coloured background and a generated sentence; a long press on a birthday row opens an
 * SMS template chooser for that student. onCreate reads the saved SMS template, creates the REST
 * clients, attaches the adapter and only then starts the fetch. The adapter reads mRemindersList
 * directly, so replacing that field and calling notifyDataSetChanged redraws the rows. Every
 * subscription goes into one CompositeDisposable that is cleared in onDestroy, and the screen
 * closes itself when the fetch fails or returns no reminders.
 */
package com.draviria.mobile;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.ReminderDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.messaging.Message;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class bulletinScreen extends ListActivity {
    private ArrayList<ReminderDTO> mRemindersList = new ArrayList<>();
    private RemindersListAdapter mListAdapter;
    private AdiStudentsRESTClient mStudentsRest;
    private AdiCommonRESTClient mCommonService;
    /**
     * Holds the reminder fetch and any student lookups started from the SMS dialog; clearing it in
     * onDestroy disposes them so their callbacks do not run against a finished activity.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Dialog entries for the SMS chooser: the saved template, then the empty-message label, whose
     * index sendSms maps to empty text.
     */
    private String[] smsTemplates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulletin);
        SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String localBirthdayString = getString(R.string.settingsLocalBirthdayString);
        String smsTemplate = settings.getString("sms_template", localBirthdayString);
        // Keep the empty-message label last: sendSms treats index length - 1 as "send empty text",
        // so a new template added after it would be sent as an empty message.
        smsTemplates = new String[] {smsTemplate, getString(R.string.messagesEmptyMessage)};
        mStudentsRest = new AdiStudentsRESTClient(this);
        mCommonService = new AdiCommonRESTClient(this);

        // The adapter is attached before the fetch starts because onSuccess calls
        // mListAdapter.notifyDataSetChanged.
        setListenersAndAdapters();
        getRemindersList();
    }

    @Override
    protected void onDestroy() {
        disposable.clear();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void setListenersAndAdapters() {
        mListAdapter = new RemindersListAdapter(this);
        setListAdapter(mListAdapter);
    }


    /**
     * Builds the row sentence from localized strings: a birthday (matched by comparing the
     * description with the localized birthday text) reads as today or in N days; other reminders
     * read as over today for 0, will be over in N days for a positive count, or over N days ago
     * for a negative count with the sign flipped, so daysLeft -3 prints 3.
     */
    private String reminderToString(ReminderDTO reminder) {
        String reminderDescBirthday = getString(R.string.remindersBirthday);

        if (reminder.getReminderDescription().equals(reminderDescBirthday)) {
            if (reminder.getDaysLeft() == 0)
                return getString(R.string.remindersTodayBirthday) + " " + reminder.getItemName() + "!";
            else
                return getString(R.string.remindersBirthdayOf) + " " + reminder.getItemName()
                        + getString(R.string.remindersAccure) + " " + reminder.getDaysLeft() + " " + getString(R.string.remindersDays);
        } else {
            if (reminder.getDaysLeft() == 0)
                return getString(R.string.remindersValid) + reminder.getReminderDescription() + " " + getString(R.string.remindersOf) + " " + reminder.getItemName() + " " + getString(R.string.remindersOverToday);
            else if (reminder.getDaysLeft() > 0)
                return getString(R.string.remindersValid) + reminder.getReminderDescription() + " " + getString(R.string.remindersOf) + " " + reminder.getItemName() + " " + getString(R.string.remindersWillBeOver) + " " + reminder.getDaysLeft() + " " + getString(R.string.remindersDays);
            else
                return getString(R.string.remindersValid) + reminder.getReminderDescription() + " " + getString(R.string.remindersOf) + " " + reminder.getItemName() + " " + getString(R.string.remindersOverBefore) + " " + (-reminder.getDaysLeft()) + " " + getString(R.string.remindersDays);
        }
    }

    private void getRemindersList() {
        disposable.add(mCommonService.findReminders()
                .subscribeWith(new CallbackWrapper<List<ReminderDTO>>(this) {
                    @Override
                    protected void onSuccess(List<ReminderDTO> list) {
                        // A new list replaces the field, and the adapter's getCount and getView
                        // read the field on each call, so the refresh sees the new data.
                        mRemindersList = new ArrayList<>(list);
                        mListAdapter.notifyDataSetChanged();

                        if (mRemindersList.size() > 0) {
                            findViewById(R.id.tvEmpty).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
                            // An empty result shows the empty label and then closes the screen at
                            // once.
                            finish();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // After the wrapper's own error handling, a failed fetch also closes the
                        // screen.
                        super.onError(e);
                        finish();
                    }
                })
        );
    }

    /**
     * The id is the reminder's item id from a birthday row and is used as a student id. Picking a
     * dialog entry fetches the student and then hands a Message with the chosen text, phone and
     * email to StudentUtils.sendSMS; a failed lookup only shows a toast.
     */
    private void sendSms(final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.studentsContextSms));

        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            disposable.add(mStudentsRest.getStudent(id, false)
                            .subscribe(response -> {
                                StudentDTO student = response.response().body();

                                // Prefers the cell number, then the phone number, then an empty
                                // string.
                                String phone = student.getCellNum() != null ? student.getCellNum() : (student.getPhoneNum() != null ? student.getPhoneNum() : "");
                                String[] smsTemplates = bulletinScreen.this.smsTemplates;
                                // The last entry stands for an empty message
                                String text = which == smsTemplates.length - 1 ? "" : smsTemplates[which];
                                String email = student.getEmail() != null ? student.getEmail() : "";
                                StudentUtils.sendSMS(this, new Message(text, phone, email));
            }, throwable -> DialogHelper.ShowToast(this, R.string.datestoreGeneralError)));
        };

        builder.setItems(smsTemplates, onClickListener);

        AlertDialog alert = builder.create();
        alert.show();
    }

    private class RemindersListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public RemindersListAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns the position rather than the reminder; listeners read the reminder from the
         * row's tag instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return mRemindersList.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bulletin_row, parent, false);
            }
            // Row views are recycled, so the long-click listener is cleared first; otherwise a
            // view reused from a birthday row would keep opening the SMS dialog for a different
            // reminder.
            convertView.setOnLongClickListener(null);
            String type = mRemindersList.get(position).getReminderDescription();
            // The background is chosen by comparing the description with localized strings;
            // medical and eyes share one drawable, and any unmatched type gets note_else.
            if (
                    type.equals(getString(R.string.remindersMedical)) ||
                            type.equals(getString(R.string.remindersEyes)))
                ((TextView) convertView.findViewById(R.id.tvReminder)).setBackgroundResource(R.drawable.note_medical);
            else if (type.equals(getString(R.string.remindersTheory)))
                ((TextView) convertView.findViewById(R.id.tvReminder)).setBackgroundResource(R.drawable.note_test);
            else if (type.equals(getString(R.string.remindersBirthday))) {
                ((TextView) convertView.findViewById(R.id.tvReminder)).setBackgroundResource(R.drawable.note_birthday);
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Reads the reminder from the tag set below on each getView, so a recycled
                        // view acts on the reminder it currently shows, not the one it was created
                        // for.
                        ReminderDTO reminder = (ReminderDTO) view.getTag();
                        sendSms(reminder.getItemId());
                        return true;
                    }
                });
            } else
                ((TextView) convertView.findViewById(R.id.tvReminder)).setBackgroundResource(R.drawable.note_else);
            ((TextView) convertView.findViewById(R.id.tvReminder)).setText(reminderToString(mRemindersList.get(position)));
            // Right-align the text on Android 2.3.3
            if (Build.VERSION.RELEASE.equals("2.3.3"))
                ((TextView) convertView.findViewById(R.id.tvReminder)).setGravity(Gravity.RIGHT);
            convertView.setTag(mRemindersList.get(position));

            return convertView;
        }

    }
}
