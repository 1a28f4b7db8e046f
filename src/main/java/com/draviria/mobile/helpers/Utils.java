/*
 * Static helpers for the app's screens: picking a display color for a car, building, trimming,
 * comparing and formatting java.util.Date values, detecting horizontal swipes, wiring spinners and
 * autocomplete fields to item callbacks, and packing string lists into one '#'-separated string.
 * The only shared state is the two static SimpleDateFormat instances. The day-name display modes
 * read SettingsHelper.appContext, so it must be set before DateToDisplay uses them. Most date
 * helpers work in the device's local time zone through Date's deprecated field accessors.
 */
package com.draviria.mobile.helpers;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.draviria.mobile.AppFrameWork.OnItemSelectedAdapter;
import com.draviria.mobile.AppFrameWork.SimpleTextWatcher;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
	/**
	 * Indexed directly by Date.getDay(), which returns 0 for Sunday through 6 for Saturday, so the
	 * order of these entries must stay Sunday-first.
	 */
	public static final int[] mDays = { R.string.kilometersSunday, R.string.kilometersMonday, R.string.kilometersTusday,
			R.string.kilometersWednesday, R.string.kilometersThursday, R.string.kilometersFriday,
			R.string.kilometersSaturday };
	/**
	 * Mode codes for DateToDisplay; only their distinctness matters, and an unknown code makes it
	 * return an empty string.
	 */
	public static final int DATE_FULL = 0;
	public static final int DATE_EXTENDED = 6;
	public static final int DATE_NORMAL = 2;
	public static final int DATE_MINIMAL = 3;
	public static final int DATE_FULL_SHORT_YEAR = 1;
	public static final int DATE_DAY = 4;
	public static final int DATE_MONTH = 5;
	public static final int DATE_TIME = 7;
	public static final int DATE_YEAR = 8;
	
	/**
	 * Mode codes for RemoveFromDate.
	 */
	public static final int REMOVE_DATE = 0;
	public static final int REMOVE_TIME = 1;
	public static final int REMOVE_DAY = 2;
	
	/**
	 * Results of CheckForFling; LEFT_FLING means the finger moved from right to left.
	 */
	public static final int NO_FLING = 0;
	public static final int RIGHT_FLING = 1;
	public static final int LEFT_FLING = -1;

	/**
	 * Distances are compared against MotionEvent coordinates in pixels, and the velocity against
	 * the magnitude of the velocityX the caller passes in.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Placeholder that replaces each literal '#' inside an item, so the item survives being joined
	 * and split on '#'.
	 */
	private static final String HashTag = "HASHTAG";
	private static final int DEFAULT_PICKUP_PLACES = 4;
	
	/**
	 * SimpleDateFormat keeps mutable parsing state, so callers sharing these instances must not
	 * run at the same time.
	 */
	private static final SimpleDateFormat longFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private static final SimpleDateFormat restFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Fallback colors, picked by the car's position in its list and wrapped with modulo when there
	 * are more than ten cars.
	 */
	public static int[] DefaultCarColors = { 
			R.color.color1, 
			R.color.color2, 
			R.color.color3, 
			R.color.color4, 
			R.color.color5, 
			R.color.color6, 
			R.color.color7, 
			R.color.color8, 
			R.color.color9, 
			R.color.color10
	};
	
	/**
	 * An unknown id or a null list gives colorNoCar; a stored color is returned as-is, otherwise
	 * the default color for its position is resolved, e.g. a colorless car at index 12 gets
	 * DefaultCarColors[12 % 10] = color3.
	 */
	public static int getCarColor(Context context, int carId, List<CarDTO> cars){
		int carIndex = findCarIndex(carId, cars);
		if(carIndex == -1)
			return context.getResources().getColor(R.color.colorNoCar);
		
		CarDTO car = cars.get(carIndex);
		if(car.getColor() == null || car.getColor() == 0)
			return context.getResources().getColor(DefaultCarColors[carIndex % DefaultCarColors.length]);
		
		return car.getColor();
	}
	
	/**
	 * Search a car by it's ID in the given car list, and return it's index.
	 */
	private static int findCarIndex(Integer carId, List<CarDTO> cars){
		// A null list counts as not found; equals compares the boxed ids by value, which plain ==
		// would not do for larger Integer values.
		if(cars != null)
			for(int i = 0; i < cars.size(); i++)
				if(cars.get(i).getId().equals(carId))
					return i;
		return -1;
	}

	/**
	 * Year, month and day come from datePart and hours, minutes and seconds from timePart, all
	 * read and written as local-time fields.
	 */
	public static Date GetDateFromTwoDates(Date datePart, Date timePart)
	{
		// Starting from the epoch leaves the millisecond part at zero.
		Date currentTime = new Date(0);
		
		currentTime.setYear(datePart.getYear());
		currentTime.setMonth(datePart.getMonth());
		currentTime.setDate(datePart.getDate());
		
		currentTime.setHours(timePart.getHours());
		currentTime.setMinutes(timePart.getMinutes());
		currentTime.setSeconds(timePart.getSeconds());
		
		return currentTime;
	}
	
	/**
	 * Only hour and minute are set; the day stays the local day of the epoch instant.
	 */
	public static Date GetDateFromTime(int hours, int minutes)
	{
		Date returnValue = new Date(0);
		
		returnValue.setHours(hours);	
		returnValue.setMinutes(minutes);
		
		return returnValue;
	}
	
	/**
	 * Expects two-digit hours at positions 0–1 and minutes from position 3 on, e.g. "07:45" gives
	 * 7 h 45 min; a null, short or non-numeric string is caught and gives null.
	 */
	public static Date GetDateFromTimeString(String time)
	{
		try
		{
			Date returnValue = new Date(0);
			
			returnValue.setHours(Integer.valueOf(time.substring(0, 2)));	
			returnValue.setMinutes(Integer.valueOf(time.substring(3)));
			
			return returnValue;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Keeps time's hour, minute, second and milliseconds and replaces its calendar day with day's,
	 * then tests strictly later than afterDate.
	 */
	public static boolean isAfter(Date day, Date time, Date afterDate){
		Date combined = new Date(time.getTime());
		// Moving to day 1 first stops rollover when the new month is shorter, e.g. a time on day
		// 31 would otherwise spill into the next month when setMonth picks a 30-day month.
		combined.setDate(1);
		combined.setYear(day.getYear());
		combined.setMonth(day.getMonth());
		combined.setDate(day.getDate());

		return combined.after(afterDate);
	}
	
	public static boolean isAfterNow(Date day, Date time){
		return isAfter(day, time, new Date());
	}

	/**
	 * Remove the date part, keeping only the time part inside the UNIX epoch.
	 */
	public static Date truncateDate(Date date) {
		// Hour and minute are kept, while seconds and milliseconds are cleared as well as the
		// date.
		Calendar calender = Calendar.getInstance();
		calender.setTime(date);
		calender.set(Calendar.YEAR, 1970);
		calender.set(Calendar.MONTH, 0);
		calender.set(Calendar.DATE, 1);
		calender.set(Calendar.SECOND, 0);
		calender.set(Calendar.MILLISECOND, 0);
		return calender.getTime();
	}

	/**
	 * Remove the time part of the date, keeping only the day, month & year.
	 */
	public static Date truncateTime(Date date) {
		// Gives local midnight of the same day.
		Calendar calender = Calendar.getInstance();
		calender.setTime(date);
		calender.set(Calendar.HOUR_OF_DAY, 0);
		calender.set(Calendar.MINUTE, 0);
		calender.set(Calendar.SECOND, 0);
		calender.set(Calendar.MILLISECOND, 0);
		return calender.getTime();
	}
	
	/**
	 * Works on a clone, so the caller's Date is not changed; an unknown mode returns the unchanged
	 * copy.
	 */
	public static Date RemoveFromDate(Date date, int mode){
		date = (Date) date.clone();
		switch(mode){
		case Utils.REMOVE_DAY:
			date.setDate(1);
			break;
		case Utils.REMOVE_DATE:
			// Date years count from 1900, so 0 means 1900, and the lenient setDate(0) then rolls
			// back one day from the first of the month.
			date.setYear(0);
			date.setMonth(0);
			date.setDate(0);
			break;
		case Utils.REMOVE_TIME:
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			// Drops the leftover milliseconds, e.g. 1234 ms past the second becomes 1000.
			date.setTime(date.getTime() / 1000 * 1000);
			break;
		}
		
		return date;
	}
	
	/**
	 * If the date is this month then return today,
	 * otherwise return the last day of the month.
	 */
	public static Date getLastOfMonthOrToday(Date month){
		Calendar cal = Calendar.getInstance();
		// The month and year are compared. When they match the current month, the current moment
		// is returned.
		if(month.getMonth() != new Date().getMonth() || month.getYear() != new Date().getYear()){
			cal.setTime(month);
			// Jumps to the first of the following month (month 11 + 1 rolls into January of the
			// next year) and steps back one day, giving the last day of the given month with its
			// time of day kept.
			cal.set(Calendar.MONTH, month.getMonth() + 1);
			cal.set(Calendar.DATE, 1);
			cal.add(Calendar.DATE, -1);
		}
		return cal.getTime();
	}
	
	/**
	 * First day of the current month at local 00:00:00.
	 */
	public static Date getThisMonth(){
		return RemoveFromDate(RemoveFromDate(new Date(), Utils.REMOVE_TIME), Utils.REMOVE_DAY);
	}

	/**
	 * Return if the day, month and year of the given date are the same.
	 * means that the dates represent the same day, even if the time is different.
	 */
	public static boolean isSameDate(Date d1, Date d2) {
		// Compares local-time fields only, so times of day are ignored.
		return d1.getDate() == d2.getDate() && 
				d1.getMonth() == d2.getMonth() && 
				d1.getYear() == d2.getYear();
	}

	/**
	 * Returns if the given date is today, not checking the time part. 
	 */
	public static boolean isToday(Date date) {
		return isSameDate(date, new Date());
	}

	/**
	 * isSameDate ignores the time, so only year and month decide the result.
	 */
	public static boolean isThisMonth(Date date) {
		// Moves the date to the first of its month and compares that day with the first of this
		// month.
		return isSameDate(RemoveFromDate(date, Utils.REMOVE_DAY), getThisMonth());
	}
	
	/**
	 * unit is a Calendar field constant such as Calendar.DATE and number may be negative;
	 * Calendar.add clamps the day, so adding one month to day 31 gives the last day of the next
	 * month.
	 */
	public static Date AddToDate(Date date, int unit, int number){
		if(date == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(unit, number);
		return calendar.getTime();
	}
	
	/**
	 * Each field is read in its Calendar's own time zone.
	 */
	public static boolean isSameDay(Calendar date1, Calendar date2){
		return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) 
				&& date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Synchronized because every call formats through the one shared restFormat; yields
	 * "yyyy-MM-dd", or "" for null.
	 */
	public static synchronized String DateToRest(Date date){
		if (date == null)
			return "";
		
		return restFormat.format(date);
	}
	
	/**
	 * Yields "dd/MM/yyyy HH:mm" with 24-hour time, or "" for null.
	 */
	public static String DateToLongForm(Date date){
		if (date == null)
			return "";
			
		return longFormat.format(date);
	}
	
	/**
	 * A null date or an unknown mode gives ""; the modes that append a day name look it up in
	 * mDays through SettingsHelper.appContext.
	 */
	public static String DateToDisplay(Date date, int mode) {
		if (date != null)
			switch (mode) {
			case DATE_FULL:
				String s = "";
				s += (DateFormat.format("dd/MM/yyyy", date));
				s += (" " + SettingsHelper.appContext.getResources().getString(mDays[date.getDay()]));
				return s;
			case DATE_FULL_SHORT_YEAR:
				s = "";
				s += (DateFormat.format("dd/MM/yy", date));
				s += (" " + SettingsHelper.appContext.getResources().getString(mDays[date.getDay()]));
				return s;
			case DATE_NORMAL:
				return DateFormat.format("dd/MM/yyyy", date).toString();
			case DATE_MINIMAL:
				s = "";
				s += (DateFormat.format("dd/MM", date));
				s += (" " + SettingsHelper.appContext.getResources().getString(mDays[date.getDay()]));
				return s;
			case DATE_DAY:
				return SettingsHelper.appContext.getResources().getString(mDays[date.getDay()]);
			case DATE_MONTH:
				return DateFormat.format("MM/yyyy", date).toString();
			case DATE_EXTENDED:
				// These two modes use a Hebrew locale, so the EEE day name is in Hebrew whatever
				// the device locale.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy EEE", new Locale("he"));
				return dateFormat.format(date).toString();
			case DATE_TIME:
				SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE, dd/MM/yyyy, HH:mm", new Locale("he"));
				return dateTimeFormat.format(date).toString();
			case DATE_YEAR:
				return DateFormat.format("yyyy", date).toString();
			}
		return "";
	}
	public static String DateToDisplay(Date date) {
		return DateToDisplay(date, Utils.DATE_NORMAL);
	}
	
	/**
	 * The millisecond gap is divided by one day's length and truncated toward zero, e.g. 36 hours
	 * gives 1 and minus 36 hours gives -1.
	 */
	public static int daysBetween(Date start, Date end){
		return (int) ((end.getTime() - start.getTime()) / (1000l * 60l * 60l * 24l));
	}
	
	/**
	 * Parses day/month/year with day first; the month is shifted to 0-based and the year to Date's
	 * 1900-based count; a non-numeric part throws NumberFormatException.
	 */
	public static Date StringToDate(String date){
		// Null, empty or fewer than three parts return this epoch day at local midnight.
		Date returnDate = RemoveFromDate(new Date(0), Utils.REMOVE_TIME);
		if(date == null || date.equals(""))
			return returnDate;
		
		String[] dateSplit = date.split("/");
		if(dateSplit.length < 3)
			return returnDate;
		
		returnDate.setYear(Integer.valueOf(dateSplit[2]) - 1900);
		returnDate.setMonth(Integer.valueOf(dateSplit[1]) - 1);
		returnDate.setDate(Integer.valueOf(dateSplit[0]));
		return returnDate;
	}
	
	/**
	 * Parses "H:mm"; null, empty or a string without ':' returns the epoch instant.
	 */
	public static Date StringToTime(String time){
		Date returnDate = new Date(0);
		if(time == null || time.equals(""))
			return returnDate;
		
		String[] timeSplit = time.split(":");
		if(timeSplit.length < 2)
			return returnDate;
		
		returnDate.setHours(Integer.valueOf(timeSplit[0]));
		returnDate.setMinutes(Integer.valueOf(timeSplit[1]));
		return returnDate;
	}

	/**
	 * A new formatter per call keeps this off the shared instances; null gives "".
	 */
	public static String TimeToDisplay(Date time) {
		if(time == null)
			return "";
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(time); 
	}
	
	/**
	 * 24-hour time with seconds.
	 */
	public static String TimeToRest(Date time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		return formatter.format(time);
	}	
	
	/**
	 * One detector serves every given view; each touch event first reaches onPreGesture, and the
	 * detector's return value decides whether the view consumes the event.
	 */
	public static void addFlingListener(final FlingGestureListener.onFlingListener onFlingListener, View... views){
		final GestureDetector gestureDetector = new GestureDetector(new FlingGestureListener(onFlingListener));
		
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	onFlingListener.onPreGesture(event);
	            return gestureDetector.onTouchEvent(event);
	        }
	    };
	    
	    for(View view : views)
	    	view.setOnTouchListener(gestureListener);
	}
	
	/**
	 * Example: a swipe from x=500 to x=350 moves 150 > 120 pixels; with velocityX -300, whose
	 * magnitude exceeds 200, it gives LEFT_FLING, and vertical drift over 250 gives NO_FLING. Only
	 * the speed's magnitude is checked, not its sign, and any exception thrown here gives
	 * NO_FLING.
	 */
	public static int CheckForFling(MotionEvent e1, MotionEvent e2, float velocityX) {
		try {
			// Don't fling if the first touch was too far vertically of the second one.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return NO_FLING;
			
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				return LEFT_FLING;
			// left to right swipe
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				return RIGHT_FLING;

		} catch (Exception e) {}
		
		return NO_FLING;
	}
	
	/**
	 * Whitespace-only strings count as presentable.
	 */
	public static boolean isStringPresentable(String string){
		return !(string == null || string.length() == 0);
	}

	/**
	 * Notes are kept as one '#'-joined string; a missing key reads as "" and so gives an empty
	 * list.
	 */
	public static List<String> getNotesList(Context c){
		return splitHasTagSeparatedStringList(c.getSharedPreferences("notes", Context.MODE_PRIVATE).getString("notes_list",""));
	}
	
	/**
	 * Four pickup-place resource strings in a fixed order.
	 */
	public static String[] getDefaultPlacesList(Context c){
		return new String[]{
				c.getString(R.string.pickupDefault1), c.getString(R.string.pickupDefault2), 
				c.getString(R.string.pickupDefault3), c.getString(R.string.pickupDefault4)
		};
	}
	
	public static <T> ArrayAdapter<T> setSpinnerAdapter(Spinner spinner, final T[] array) {
		return setSpinnerAdapter(spinner, array, null);
	}
	
	/**
	 * The closed spinner uses spinner_item and the drop-down uses R.layout.spinner; without a
	 * listener no selection callback is set.
	 */
	public static <T> ArrayAdapter<T> setSpinnerAdapter(Spinner spinner, final T[] array, 
			final OnViewItemClickListener<T> listener) {
		ArrayAdapter<T> arrayAdapter = new ArrayAdapter<T>(
				spinner.getContext(),R.layout.spinner_item, array);
		arrayAdapter.setDropDownViewResource(R.layout.spinner);
		spinner.setAdapter(arrayAdapter);
		if(listener != null){
			spinner.setOnItemSelectedListener(new OnItemSelectedAdapter() { 
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					listener.onClick(view, pos, array[pos]);
				}
			});
		}
		return arrayAdapter;
	}
	
	public static <T> ArrayAdapter<T> setSpinnerAdapter(Spinner spinner, final List<T> array) {
		return setSpinnerAdapter(spinner, array, null);
	}
	
	public static <T> ArrayAdapter<T> setSpinnerAdapter(Spinner spinner, final List<T> array, boolean transparent) {
		return setSpinnerAdapter(spinner, array, null, transparent);
	}
	
	public static <T> ArrayAdapter<T> setSpinnerAdapter(Spinner spinner, final List<T> array, 
			final OnViewItemClickListener<T> listener) {
		return setSpinnerAdapter(spinner, array, listener, false);

	}
	
	/**
	 * transparent swaps only the closed-view layout; the drop-down layout stays the same.
	 */
	public static <T> ArrayAdapter<T> setSpinnerAdapter(Spinner spinner, final List<T> array, 
			final OnViewItemClickListener<T> listener, boolean transparent) {
		int spinner_id = transparent ? R.layout.transparent_spinner : R.layout.spinner_item;
		
		ArrayAdapter<T> arrayAdapter = new ArrayAdapter<T>(
				spinner.getContext(), spinner_id, array);
		arrayAdapter.setDropDownViewResource(R.layout.spinner);
		spinner.setAdapter(arrayAdapter);
		if(listener != null){
			spinner.setOnItemSelectedListener(new OnItemSelectedAdapter() { 
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					listener.onClick(view, pos, array.get(pos));
				}
			});
		}
		return arrayAdapter;
	}
	
	/**
	 * listener must not be null, since both the selection and the clear-text callbacks call it.
	 */
	public static <T> void setupAutoCompleteTextView(AutoCompleteTextView tv, 
			List<T> list, OnViewItemClickListener<T> listener){
		final ArrayAdapter<T> adapter = new ArrayAdapter<T>(tv.getContext(), 
				android.R.layout.simple_dropdown_item_1line, list);
		tv.setAdapter(adapter);
		tv.setOnItemClickListener((parent, v, pos, i)-> {
			// Hide the keyboard when the user selects something
			InputMethodManager imm = (InputMethodManager)tv.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
			
			// The adapter, not the list, supplies the item, because pos indexes the filtered
			// suggestions currently shown.
			if(pos < 0) return;
			listener.onClick(v, pos, adapter.getItem(pos));
		});
		tv.addTextChangedListener(new SimpleTextWatcher() {
			public void afterTextChanged(Editable s) {
				// If the text is erased, notify of the change
				if(s != null && s.length() == 0)
					listener.onClick(tv, -1, null);
			}
		});
		
		// Little hack to fit autocomplete drop-down correctly on some manufacturers' devices
		String s = Build.MANUFACTURER;
		if(!s.equalsIgnoreCase("HUAWEI") && !s.equalsIgnoreCase("ONEPLUS")) return;
		
		View parent = (View)tv.getParent();
		// Before layout the parent measures 0, so fixed pixel sizes are used instead.
		tv.setDropDownWidth(parent.getWidth() > 0 ? parent.getWidth() : 1080);
		tv.setDropDownHeight(parent.getHeight() > 0 ? parent.getHeight() : 1480);
	}

	/**
	 * In autocomplete use, pos -1 with null data signals that the text was cleared.
	 */
	public interface OnViewItemClickListener<T> {
		public void onClick(View view, int pos, T data);
	}

	/**
	 * Two nulls are equal and one null is unequal; otherwise o2's equals decides.
	 */
	public static boolean safeEquals(Object o1, Object o2){
		if((o1 == null && o2 != null) || (o1 != null && o2 == null)){
			return false;
		}
		else if(o1 == null && o2 == null){
			return true;
		}
		
		return o2.equals(o1);
	}
	
	/**
	 * Without the empty check, "".split would give one empty item; split also drops trailing empty
	 * items. Round trip: ["x#y","z"] joins to "xHASHTAGy#z" and splits back to ["x#y","z"].
	 */
	public static List<String> splitHasTagSeparatedStringList(String string){
		List<String> list = new ArrayList<String>();
		String[] splitString = string.length() == 0 ? new String[]{} : string.split("#");
		for(String s : splitString)
			list.add(s.replaceAll(Utils.HashTag, "#"));
		return list;
	}
	
	/**
	 * Null or empty lists give "", and so does a list holding one empty string; the trailing '#'
	 * is removed.
	 */
	public static String combineHashTagSeparatedStrings(List<String> list){
		if(list == null)
			return "";
		
		StringBuilder s = new StringBuilder();
		for(String string : list){
			string = string.replaceAll("#", Utils.HashTag);
			s.append(string);
			s.append('#');
		}
		if(s.length() > 0)
			s.deleteCharAt(s.length() - 1);
		return s.toString();
	}
	
	/**
	 * Returns the given date unchanged.
	 */
	public static Date normalizeDate(Date date) {
		return date;
	}  
}
