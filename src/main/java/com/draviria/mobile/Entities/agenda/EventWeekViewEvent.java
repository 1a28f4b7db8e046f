/*
 * Builds a week-view event from an EventDTO, copying its all-day flag, start and end times, id,
 * name, teacher id and car id. The event's notes are placed in the location field.
 */
package com.draviria.mobile.Entities.agenda;

import com.draviria.mobile.Entities.dto.EventDTO;
import com.alamkanak.weekview.WeekViewEvent;

import java.util.Calendar;

public class EventWeekViewEvent extends WeekViewEvent {

    private Integer teacherId;

    private Integer carId;

    public EventWeekViewEvent(EventDTO eventDTO) {
        super();
        setAllDay(eventDTO.getIsAllDay());
        // Each bound gets its own Calendar, so changing one later does not move the other.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(eventDTO.getEventStart());
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(eventDTO.getEventEnd());

        setStartTime(calendarStart);
        setEndTime(calendarEnd);
        // A null id in the DTO throws here when intValue is called.
        setId(eventDTO.getId().intValue());
        setLocation(eventDTO.getEventNotes());
        setName(eventDTO.getEventName());
        setTeacherId(eventDTO.getTeacherId());
        setCarId(eventDTO.getCarId());
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }
}
