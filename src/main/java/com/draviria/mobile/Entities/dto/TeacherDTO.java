/*
 * Maps one teacher record from JSON, skipping unknown keys. Because it is Serializable, the whole
 * object can be put into an Intent as an extra. Ids and colour are boxed and can be null, while
 * the three profit figures are floats that read as 0 when absent. toString gives the name for
 * display.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Teacher record, passed between screens as the "teacher" extra. A teacher with a supplierId is
 * salaried.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeacherDTO implements Serializable {
    private Integer id;
    private Integer displayId;
    private Integer licenseId;
    /**
     * Boxed, so an unset colour stays null instead of reading as 0.
     */
    private Integer color;
    private Integer supplierId;
    private String teacherName;
    private String phoneNum;
    /**
     * The profit figures are primitive floats, so a record without one of these keys reads as
     * 0.0f.
     */
    private float lessonProfit;
    private float internalTestProfit;
    private float testProfit;
    /**
     * Java serialization also writes this field when the teacher is put into an extra, so
     * SalaryType must be serializable too.
     */
    private SalaryType salaryType;
    /**
     * The isActive getter and setActive setter map this field to the JSON key active.
     */
    private boolean active;

    public TeacherDTO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDisplayId() {
        return displayId;
    }

    public void setDisplayId(Integer displayId) {
        this.displayId = displayId;
    }

    public Integer getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(Integer licenseId) {
        this.licenseId = licenseId;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public float getLessonProfit() {
        return lessonProfit;
    }

    public void setLessonProfit(float lessonProfit) {
        this.lessonProfit = lessonProfit;
    }

    public float getInternalTestProfit() {
        return internalTestProfit;
    }

    public void setInternalTestProfit(float internalTestProfit) {
        this.internalTestProfit = internalTestProfit;
    }

    public float getTestProfit() {
        return testProfit;
    }

    public void setTestProfit(float testProfit) {
        this.testProfit = testProfit;
    }

    public SalaryType getSalaryType() {
        return salaryType;
    }

    public void setSalaryType(SalaryType salaryType) {
        this.salaryType = salaryType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The teacher name is the display text in spinners.
     */
    @Override
    public String toString() {
        // Returns null when the name was never set.
        return teacherName;
    }
}
