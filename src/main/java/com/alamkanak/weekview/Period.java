/*
 * Holds an inclusive range of whole days as two Calendar copies with the time of day cleared, and
 * tests whether a day or another range falls within it. WeekPeriod builds the week containing a
 * given day, and the add methods return new shifted periods, since the final bounds are never
 * reassigned.
 */
package com.alamkanak.weekview;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Period implements Cloneable {

	private final Calendar start;
	public Calendar getStart(){
		return start;
	}
	
	private final Calendar end;
	public Calendar getEnd(){
		return end;
	}
	
	
	public Period(Calendar start, Calendar end) {
		super();

		// Equal start and end pass this check because before is strict, which gives a one-day
		// period.
		if(start == null  || end == null || end.before(start)) throw new IllegalArgumentException("Start and End must not be null and end must be after start!");
		
		// Keeps cleared copies, so later changes to the caller's Calendars do not move this
		// period.
		this.start = clearTime(start);
		this.end = clearTime(end);
	}

	
	public static Period WeekPeriod(Calendar day) {
		
		if(day == null) throw new IllegalArgumentException("day may not be null!");
		
		Calendar start = clearTime(day);
		// The week starts on the Calendar's own first day of week; if that is Monday, end is the
		// following Sunday, one week minus one day later, seven days inclusive.
		start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());

		Calendar end = (Calendar) start.clone();
		end.add(Calendar.WEEK_OF_YEAR, 1);
		end.add(Calendar.DATE, -1);
		return new Period(start, end);
	}
	
	/**
	 * Clones first, so the argument is untouched; setting the hour to zero and clearing smaller
	 * fields makes comparisons work per day.
	 */
	private static Calendar clearTime(Calendar time) {
		Calendar result =(Calendar) time.clone();
		result.set(Calendar.HOUR_OF_DAY, 0);
		result.clear(Calendar.MINUTE);
		result.clear(Calendar.SECOND);
		result.clear(Calendar.MILLISECOND);
		return result;
	}
	
	public boolean isInPeriod(Calendar time){
		time = clearTime(time);
		if(time == null) {
			return false;
		}
		return time.equals(start) || time.equals(end) || (time.after(start) &&  time.before(end));
	}
	
	/**
	 * True when an endpoint of either period lies within the other, covering partial overlap and
	 * full enclosure.
	 */
	public boolean intersects(Period other){
		return other.equals(this) 
				|| other.isInPeriod(start) || other.isInPeriod(end) 
				|| this.isInPeriod(other.getStart()) || this.isInPeriod(other.getEnd());
	}

	@Override
	public int hashCode() {
		int hash = 7;

		hash = 53 * hash + (this.start != null ? this.start.hashCode() : 0);
		hash = 53 * hash + (this.end != null ? this.end.hashCode() : 0);
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		Period other = (Period) obj;

		return other.start.equals(this.start) && other.end.equals(this.end);
	}
	
	public Period addDays(int days){
	
		Calendar start = (Calendar) this.start.clone();
		Calendar end = (Calendar) this.end.clone();
		
		start.add(Calendar.DATE, days);
		end.add(Calendar.DATE, days);
		
		return new Period(start, end);
	}
	
	public Period addWeeks(int weeks){
		
		Calendar start = (Calendar) this.start.clone();
		Calendar end = (Calendar) this.end.clone();
		
		start.add(Calendar.WEEK_OF_YEAR, weeks);
		end.add(Calendar.WEEK_OF_YEAR, weeks);
		
		return new Period(start, end);
	}
	
	
	public Period addMonths(int months){
		
		Calendar start = (Calendar) this.start.clone();
		Calendar end = (Calendar) this.end.clone();
		
		start.add(Calendar.MONTH, months);
		end.add(Calendar.MONTH, months);
		
		return new Period(start, end);
	}
	
	/**
	 * The constructor clears the time again, so adding three hours to a midnight start leaves it
	 * on the same day.
	 */
	public Period addTime(long millisSeconds){
		
		Calendar start = (Calendar) this.start.clone();
		start.setTimeInMillis(this.start.getTimeInMillis() + millisSeconds);
		
		Calendar end = (Calendar) this.end.clone();
		end.setTimeInMillis(this.end.getTimeInMillis() + millisSeconds);
		
		return new Period(start, end);
	}
	
	@Override
	public String toString() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(start.getTime()) + " - " + df.format(end.getTime());
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {

		Period p =(Period) super.clone();

		return new Period((Calendar)p.start.clone(), (Calendar )p.end.clone());
		
	}
	
}
