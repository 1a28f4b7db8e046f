/*
 * Holds one student's record for a teaching goal, pairing a nested TeachingGoalDTO with the
 * student's id, a done flag, a timestamp and free-text notes. Jackson fills it through the setters
 * and skips unknown keys.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentGoalDTO  {
    private Integer studentGoalId;
    /**
     * Jackson maps isGoalDone to the key goalDone, and because the field is primitive it is false
     * when that key is absent.
     */
    private boolean goalDone;
    /**
     * The getter returns the stored Date itself, so a caller that changes it changes this object
     * too.
     */
    private Date goalTimestamp;
    /**
     * Although the name ends in Id, this field holds the whole nested goal, so the teachingGoalId
     * key is read as an object shaped like TeachingGoalDTO.
     */
    private TeachingGoalDTO teachingGoalId;
    private Integer studentId;
    private String notes;

    public Integer getStudentGoalId() {
        return studentGoalId;
    }

    public void setStudentGoalId(Integer studentGoalId) {
        this.studentGoalId = studentGoalId;
    }

    public boolean isGoalDone() {
        return goalDone;
    }

    public void setGoalDone(boolean goalDone) {
        this.goalDone = goalDone;
    }

    public Date getGoalTimestamp() {
        return goalTimestamp;
    }

    public void setGoalTimestamp(Date goalTimestamp) {
        this.goalTimestamp = goalTimestamp;
    }

    public TeachingGoalDTO getTeachingGoalId() {
        return teachingGoalId;
    }

    public void setTeachingGoalId(TeachingGoalDTO teachingGoalId) {
        this.teachingGoalId = teachingGoalId;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
