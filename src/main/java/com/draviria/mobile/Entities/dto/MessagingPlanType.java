/*
 * Reminder plan settings, from INACTIVE to a combined option.
 */
package com.draviria.mobile.Entities.dto;

public enum MessagingPlanType {
    INACTIVE,
    ONE_HOUR,
    THREE_HOURS,
    TWENTY_FOUR_HOURS,
    TWENTY_FOUR_HOURS_AND_ONE_HOUR
}
