/*
 * Maps one reminder from JSON, skipping unknown keys: the item it concerns, the item's name, a
 * description and a signed count of days.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A reminder about an item (a student or a car). daysLeft is negative once the date has passed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReminderDTO {
    /**
     * Boxed, so an absent id stays null.
     */
    private Integer itemId;
    private String itemName;
    /**
     * A primitive, so a reply without this key reads as 0, the same as a reminder with zero days
     * left; -3 means three days past the date.
     */
    private int daysLeft;
    private String reminderDescription;

    public ReminderDTO() {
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

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public String getReminderDescription() {
        return reminderDescription;
    }

    public void setReminderDescription(String reminderDescription) {
        this.reminderDescription = reminderDescription;
    }
}
