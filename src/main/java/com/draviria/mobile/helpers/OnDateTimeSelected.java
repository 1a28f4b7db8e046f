/*
 * Callback that receives the date and time a user picked, as a Calendar.
 */
package com.draviria.mobile.helpers;

import java.util.Calendar;

public interface OnDateTimeSelected {
    void onDate(Calendar date);
}
