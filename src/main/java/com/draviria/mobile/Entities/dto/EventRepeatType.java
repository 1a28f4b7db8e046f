/*
 * The units an event can repeat in, stored in EventDTO.repeatType.
 */
package com.draviria.mobile.Entities.dto;

public enum EventRepeatType {
    DAY,
    WEEK,
    MONTH,
    YEAR
}
