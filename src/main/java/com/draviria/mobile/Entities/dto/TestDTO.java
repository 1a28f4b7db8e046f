/*
 * Holds one test record with a date, result, tester, notes and canceled flag. It has fields for a
 * student, given by studentId and studentName, and for an external student, given by id, name and
 * license type. It is a serializable Jackson bean filled through the no-argument constructor and
 * the setters, and it skips unknown keys.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TestDTO implements Serializable {
    /**
     * All fields are boxed, so each may be null. Nothing here controls which of studentId and
     * externalStudentId is set, so both can be present, or both absent, at the same time.
     */
    private Integer id;
    /**
     * The getter returns the stored Date itself, so a caller that changes it also changes this
     * test's date.
     */
    private Date testDate;
    private Integer studentId;
    private String studentName;
    /**
     * result and canceled are Boolean, so each has three states: true, false, or null when the key
     * is missing or null. Unboxing a null one in a condition throws NullPointerException.
     */
    private Boolean result;
    private String notes;
    private String testerName;
    private Boolean canceled;
    private String externalStudentName;
    private Integer externalStudentId;
    private Integer lessonTypeId;
    /**
     * The external student's license type is kept both as an id and as a category string, and
     * nothing here keeps the two consistent.
     */
    private Integer externalStudentLicenseTypeId;
    private String externalStudentLicenseTypeCategory;

    public TestDTO() {
    }

    // Getters and Setters
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getTestDate() {
        return testDate;
    }

    public void setTestDate(Date testDate) {
        this.testDate = testDate;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTesterName() {
        return testerName;
    }

    public void setTesterName(String testerName) {
        this.testerName = testerName;
    }

    public Boolean getCanceled() {
        return canceled;
    }

    public void setCanceled(Boolean canceled) {
        this.canceled = canceled;
    }

    public String getExternalStudentName() {
        return externalStudentName;
    }

    public void setExternalStudentName(String externalStudentName) {
        this.externalStudentName = externalStudentName;
    }

    public Integer getExternalStudentId() {
        return externalStudentId;
    }

    public void setExternalStudentId(Integer externalStudentId) {
        this.externalStudentId = externalStudentId;
    }

    public Integer getLessonTypeId() {
        return lessonTypeId;
    }

    public void setLessonTypeId(Integer lessonTypeId) {
        this.lessonTypeId = lessonTypeId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Integer getExternalStudentLicenseTypeId() {
        return externalStudentLicenseTypeId;
    }

    public void setExternalStudentLicenseTypeId(Integer externalStudentLicenseTypeId) {
        this.externalStudentLicenseTypeId = externalStudentLicenseTypeId;
    }

    public String getExternalStudentLicenseTypeCategory() {
        return externalStudentLicenseTypeCategory;
    }

    public void setExternalStudentLicenseTypeCategory(String externalStudentLicenseTypeCategory) {
        this.externalStudentLicenseTypeCategory = externalStudentLicenseTypeCategory;
    }
}
