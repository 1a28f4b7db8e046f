/*
 * Platform date picker dialog using the app's dialog theme, which init sets up so only a month and
 * year from now on can be chosen.
 */
package com.draviria.mobile.helpers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;

import com.draviria.mobile.R;

public class ExpirationDatePickerDialog extends DatePickerDialog {

    public ExpirationDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, R.style.MyDialogTheme, listener, year, monthOfYear, dayOfMonth);
        init(context);
    }

    private void init(Context context){
        setTitle("");
        // Dates before now are blocked; the one-second margin puts the minimum just before the
        // current instant.
        getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        getDatePicker().setCalendarViewShown(false);

        // The day spinner is found by its framework id name, and getIdentifier returns 0 when
        // there is none. Hiding the spinner leaves only month and year.
        int daySpinnerId =
                context.getResources().getIdentifier("android:id/day", null, null);
        if(daySpinnerId != 0) {
            View daySpinner = getDatePicker().findViewById(daySpinnerId);
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
        }
    }
}
