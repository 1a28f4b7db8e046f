/*
 * Grid adapter for one month. refreshDays fills days with one string per cell, padding with days
 * of the neighbouring months marked by an "L" prefix, so the grid holds whole weeks starting on
 * Sunday. getView turns each string into a cell. The constructor moves the given Calendar to day 1
 * of its month and keeps a copy of the original date as the highlighted day. getCount follows the
 * length of days, so refreshDays must run again after the month changes.
 */
package com.draviria.mobile.helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draviria.mobile.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter {

    static final int FIRST_DAY_OF_WEEK = 0;
    private Calendar month;
    private Calendar selectedDate;
    public String[] days;
    private Context mContext;
    private ArrayList<String> items;

    public CalendarAdapter(Context c, Calendar monthCalendar) {

        // The caller's Calendar is stored, not copied, so setting day 1 below changes the caller's
        // object too.
        month = monthCalendar;
        selectedDate = (Calendar)monthCalendar.clone();
        mContext = c;
        month.set(Calendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<>();
        refreshDays();
    }

    /**
     * Pads one-character entries with a leading zero, so "5" becomes "05", writing into the passed
     * list itself.
     */
    public void setItems(ArrayList<String> items) {

        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }


    public int getCount() {
        return days.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {

            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);

        }

        TextView dayView = v.findViewById(R.id.date);

// checking whether the day is in current month or not.
        if(days[position].startsWith("L")){
            v.setClickable(true);
            v.setFocusable(true);
            v.setEnabled(true);
            // substring(1) drops the L prefix, so "L30" is shown as 30.
            dayView.setText(days[position].substring(1) );
            // setting off days to lite color
            dayView.setTextColor(Color.LTGRAY);
            v.setBackgroundResource(R.drawable.item_background_inactive);

        }
        else {
            v.setClickable(false);
            v.setFocusable(false);

            v.setEnabled(false);
            // The focused background needs the same year and month and a matching day number; L
            // cells never reach this test.
            if (month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                    && month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                    && days[position].equals("" + selectedDate.get(Calendar.DAY_OF_MONTH))) {
                v.setBackgroundResource(R.drawable.item_background_focused);
            } else {
                v.setBackgroundResource(R.drawable.list_item_background);
            }

            dayView.setText(days[position]);
            dayView.setTextColor(mContext.getResources().getColor(R.color.colorGeneralBlack));


            // Positions 6, 13, 20 and so on form the last column, Saturday in this Sunday-first
            // grid, and get red numbers.
            if ((position+1) % 7 == 0)
            {
                dayView.setTextColor(Color.RED);
            }
        }

        String sday = days[position];

        if (sday.length() == 2) {
        }
        String monthStr = month.get(Calendar.MONTH) + 1 + "";
        if (monthStr.length() == 1)
        {
        }

        return v;
    }

    public void refreshDays()
    {
        // clear items
        items.clear();

        // figure size of the array
        int daysLenth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: a 31-day month starting on Wednesday gives firstDay 4, so 31 + 3 = 34 cells,
        // and 34 % 7 = 6 rounds that up to 35, five full weeks.
        int day1InWeekNumber = month.get(Calendar.DAY_OF_WEEK);// returns value between 1 = Sunday - > 7 = Saturday
        int firstDay = day1InWeekNumber;
        int actualLength = daysLenth;
        if(firstDay != 1) {
            actualLength = actualLength + firstDay -1;
        }
        int mod = actualLength % 7;
        if (mod != 0) {
            actualLength = actualLength + (7-mod);
        }

        days = new String[actualLength];

// fill the leading cells with the last days of the previous month.
        if(firstDay > 1) {
            // Walks backwards from the previous month's last day: with firstDay 4 and a 30-day
            // previous month, indices 2, 1 and 0 get L30, L29 and L28.
            Calendar lastMonth = (Calendar) month.clone();
            lastMonth.add(Calendar.MONTH, -1);
            lastMonth.set(Calendar.DAY_OF_MONTH,lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

            for (int i = firstDay - 2; i>=0; i-- )
            {
                days[i] = "L" + String.valueOf(lastMonth.get(Calendar.DAY_OF_MONTH));
                lastMonth.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        // Day 1 sits at index firstDay - 1, the column of its weekday.
        int x=day1InWeekNumber-1;
        for (int i = 1; i<daysLenth + 1; i++) {
            days[x] = "" + i;
            x++;
        }

        int lastDay = 1;
        // Cells after the last day are numbered L1, L2 and so on; in the example only index 34
        // gets L1.
        for (x=firstDay-1 + daysLenth; x<days.length; x++ ) {
            days[x] = "L" + String.valueOf(lastDay++);
        }
    }
}
