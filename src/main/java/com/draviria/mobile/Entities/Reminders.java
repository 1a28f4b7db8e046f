/*
 * Stores one reminder tied to an item, with event and due dates, a days-left count, a group and a
 * description. toString builds a localized sentence from string resources through
 * SettingsHelper.appContext, choosing the wording by whether the description matches the birthday
 * label and by the sign of daysLeft; equality and hashing use reminderId alone.
 */
package com.draviria.mobile.Entities;

import android.content.Context;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.SettingsHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * The Reminders entity stores the different Reminders used in the application
 * 
 */

public class Reminders implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer reminderId;
	private Date eventDate;
	private Date dueDate;
	private Integer itemId;
	private String itemName;
	/**
	 * toString treats zero, positive and negative values as three separate cases.
	 */
	private Integer daysLeft;
	private String reminderGroup;
	private String reminderDescription;
	/**
	 * Boxed, so it is null until set.
	 */
	private Boolean active;
	
	public Reminders() {
	}

	public Reminders(Integer reminderId)
	{
		this.reminderId = reminderId;
	}

	public Integer getReminderId() {
		return reminderId;
	}

	public void setReminderId(Integer reminderId) {
		this.reminderId = reminderId;
	}

	public Date getEventDate() {
		return eventDate;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public Integer getDaysLeft() {
		return daysLeft;
	}

	public void setDaysLeft(Integer daysLeft) {
		this.daysLeft = daysLeft;
	}

	public String getReminderGroup() {
		return reminderGroup;
	}

	public void setReminderGroup(String reminderGroup) {
		this.reminderGroup = reminderGroup;
	}

	public String getReminderDescription() {
		return reminderDescription;
	}

	public void setReminderDescription(String reminderDescription) {
		this.reminderDescription = reminderDescription;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id hashes to 0, matching equals, where two null ids are equal.
		hash += (reminderId != null ? reminderId.hashCode() : 0);
		return hash;
	}
	
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Reminders)) {
			return false;
		}
		Reminders other = (Reminders) object;
		if ((this.reminderId == null && other.reminderId != null) || (this.reminderId != null && !this.reminderId.equals(other.reminderId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		
		// Requires appContext, a non-null description and a non-null daysLeft, since the
		// description is compared with equals and daysLeft is unboxed.
		Context context = SettingsHelper.appContext;
		String message;
		
		// Birthday reminders give the today's-birthday wording with the item name when daysLeft is
		// 0; otherwise they give the item name and the days count, printing a negative count as it
		// stands.
		if (getReminderDescription().equals(context.getString(R.string.remindersBirthday)))
			if (getDaysLeft() == 0)
				message = context.getString(R.string.remindersTodayBirthday) +" "+ getItemName() + "!";
			else
				message = context.getString(R.string.remindersBirthdayOf) + " " + itemName + context.getString(R.string.remindersAccure)
						+ " " + daysLeft + " " + context.getString(R.string.remindersDays);
		else {

			// Other reminders use three wordings: ending today at 0, ending in N days when
			// positive, and ended N days ago when negative, with the count printed as a positive
			// number, e.g. -3 shows 3.
			if (daysLeft == 0)
				message = context.getString(R.string.remindersValid) + getReminderDescription()
						+ " " + context.getString(R.string.remindersOf) + " " + itemName + " " + context.getString(R.string.remindersOverToday);
			else if (getDaysLeft() > 0)
				message = context.getString(R.string.remindersValid) + getReminderDescription()
						+ " " + context.getString(R.string.remindersOf) + " " + itemName + " " + context.getString(R.string.remindersWillBeOver) + " " + getDaysLeft()
						+ " " + context.getString(R.string.remindersDays);
			else
				message = context.getString(R.string.remindersValid) + getReminderDescription()
						+ " " + context.getString(R.string.remindersOf) + " " + itemName + " " + context.getString(R.string.remindersOverBefore) + " "
						+ (-getDaysLeft()) + " " + context.getString(R.string.remindersDays);

		}
		
		return message;
		
	}

}
