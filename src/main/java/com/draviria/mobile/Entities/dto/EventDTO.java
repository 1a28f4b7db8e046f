/*
 * A plain data holder for one calendar event that Jackson fills from JSON and writes back through
 * its getters and setters. It holds the event's name, start and end, notes, and references to a
 * car and a teacher by id. It also carries repeat settings: a unit from EventRepeatType, a count,
 * and an optional id linking related occurrences. It implements Serializable, so it can also be
 * passed whole between components.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * Unrecognized JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventDTO implements Serializable {

    private Integer id;

    private String eventName;

    private Date eventStart;

    private Date eventEnd;

    /**
     * Jackson exposes this through getIsAllDay/setIsAllDay as a property named "isAllDay". Being
     * primitive, it reads false when the key is absent.
     */
    private boolean isAllDay;

    private EventRepeatType repeatType;

    /**
     * Starts at 1, so a payload without "repeats" keeps 1 rather than 0.
     */
    private int repeats = 1;

    /**
     * Boxed, so it stays null when the JSON gives no value.
     */
    private Integer repeatingEventId;

    private String eventNotes;

    private Integer carId;

    private Integer teacherId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Date getEventStart() {
        return eventStart;
    }

    public void setEventStart(Date eventStart) {
        this.eventStart = eventStart;
    }

    public Date getEventEnd() {
        return eventEnd;
    }

    public void setEventEnd(Date eventEnd) {
        this.eventEnd = eventEnd;
    }

    public boolean getIsAllDay() {
        return isAllDay;
    }

    public void setIsAllDay(boolean allDay) {
        this.isAllDay = allDay;
    }

    public EventRepeatType getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(EventRepeatType repeatType) {
        this.repeatType = repeatType;
    }

    public int getRepeats() {
        return repeats;
    }

    public void setRepeats(int repeats) {
        this.repeats = repeats;
    }

    public Integer getRepeatingEventId() {
        return repeatingEventId;
    }

    public void setRepeatingEventId(Integer repeatingEventId) {
        this.repeatingEventId = repeatingEventId;
    }

    public String getEventNotes() {
        return eventNotes;
    }

    public void setEventNotes(String eventNotes) {
        this.eventNotes = eventNotes;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }
}
