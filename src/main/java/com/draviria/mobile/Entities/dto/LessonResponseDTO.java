package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LessonResponseDTO {

    /**
     * Each list starts empty, so a missing JSON key leaves an empty list rather than null. A
     * setter given null replaces that.
     */
    private List<LessonDTO> createdLessons = new ArrayList<>();

    private List<LessonDTO> canceledLessons = new ArrayList<>();

    private List<LessonDTO> editedLessons = new ArrayList<>();

    /**
     * A separate list; nothing here ties its entries to editedLessons by position or id.
     */
    private List<LessonDTO> editedLessonsOriginal = new ArrayList<>();

    private List<TestDTO> editedTests = new ArrayList<>();

    /**
     * The getters return the held list itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<LessonDTO> getCreatedLessons() {
        return createdLessons;
    }

    public void setCreatedLessons(List<LessonDTO> createdLessons) {
        this.createdLessons = createdLessons;
    }

    public List<LessonDTO> getCanceledLessons() {
        return canceledLessons;
    }

    public void setCanceledLessons(List<LessonDTO> canceledLessons) {
        this.canceledLessons = canceledLessons;
    }

    public List<LessonDTO> getEditedLessons() {
        return editedLessons;
    }

    public void setEditedLessons(List<LessonDTO> editedLessons) {
        this.editedLessons = editedLessons;
    }

    public List<TestDTO> getEditedTests() {
        return editedTests;
    }

    public void setEditedTests(List<TestDTO> editedTests) {
        this.editedTests = editedTests;
    }

    public List<LessonDTO> getEditedLessonsOriginal() {
        return editedLessonsOriginal;
    }

    public void setEditedLessonsOriginal(List<LessonDTO> editedLessonsOriginal) {
        this.editedLessonsOriginal = editedLessonsOriginal;
    }
}
