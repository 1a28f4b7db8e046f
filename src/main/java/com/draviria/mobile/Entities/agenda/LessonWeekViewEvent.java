/*
 * Builds a week-view event from a LessonDTO, using the student's name as the title, the pickup
 * place as the location and a color chosen by the caller. The end time is the start plus the
 * lesson length in minutes. Lesson type, notes, completion, car name and teacher name are kept
 * alongside the event. toString adds the notes on a new line when there are any.
 */
package com.draviria.mobile.Entities.agenda;

import com.draviria.mobile.Entities.dto.LessonDTO;
import com.alamkanak.weekview.WeekViewEvent;

import java.util.Calendar;

public class LessonWeekViewEvent extends WeekViewEvent {

    private boolean complete;
    private int lessonTypeId;
    private int studentId;
    private String notes;
    private String carName;
    private String teacherName;

    public LessonWeekViewEvent(LessonDTO lessonDTO, int color) {
        super();
        setAllDay(false);
        // A lesson that has no id yet gets id 0.
        setId(lessonDTO.getId() == null ? 0 : lessonDTO.getId().intValue());
        setStudentId(lessonDTO.getStudentId());
        setLocation(lessonDTO.getPickupPlace());
        setName(lessonDTO.getStudentName());

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(lessonDTO.getLessonDate());
        // The end is cloned from the start so that adding the length does not shift the start as
        // well. For example, a 10:00 start with length 45 ends at 10:45. A missing length gives a
        // zero-minute lesson that ends when it starts.
        Calendar calendarEnd = (Calendar) calendarStart.clone();
        calendarEnd.add(Calendar.MINUTE, lessonDTO.getLessonLength() == null ? 0 : lessonDTO.getLessonLength().intValue());

        setStartTime(calendarStart);
        setEndTime(calendarEnd);
        setColor(color);

        setLessonTypeId(lessonDTO.getLessonTypeId());
        setNotes(lessonDTO.getNotes());
        setComplete(lessonDTO.getComplete());
        setCarName(lessonDTO.getCarName());
        setTeacherName(lessonDTO.getTeacherName());
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getLessonTypeId() {
        return lessonTypeId;
    }

    public void setLessonTypeId(int lessonTypeId) {
        this.lessonTypeId = lessonTypeId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    @Override
    public String toString() {
        String retVal = super.toString();

        // Null or empty notes leave the base text unchanged.
        if (notes != null && !notes.isEmpty())
            retVal += "\n" + notes;

        return retVal;
    }
}
