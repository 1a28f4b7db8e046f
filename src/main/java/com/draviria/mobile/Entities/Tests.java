/*
 * Represents one test booking as a serializable bean. It links a Students record or an external
 * student id and name, and a BusinessItems lesson type. It also holds a date and a separate time,
 * a result, a cancel flag and the tester's name. Equality and hashing depend only on testId, and
 * toString joins the date and time through the Utils display helpers.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.helpers.Utils;

import java.io.Serializable;
import java.util.Date;

public class Tests implements Serializable {
    private static final long serialVersionUID = 1L;

    private BusinessItems lessonTypeId;
    private Students testStudentId;
    private Integer externalStudentId;
    private String externalStudentName;

    private Date testDate;
    private Date testTime;
    /**
     * A boxed Boolean, so it can be null as well as true or false; the no-argument constructor
     * leaves it null.
     */
    private Boolean testResult;
    private Boolean testCanceled;
    private Integer testId;
    private String testNotes;

    private Integer userId;
    private String testTesterName;




    public Tests() {
        // The cancel flag starts as false here. The id-only constructor does not call this one, so
        // there testCanceled stays null.
        testCanceled = false;
        testResult = null;
    }

    public Tests(Date aTestDate, Date aTestTime) {
        // Runs the default constructor first so the cancel flag and the result get their initial
        // values. It then assigns the dates directly, bypassing the normalization that setTestDate
        // applies.
        this();
        testDate = aTestDate;
        testTime = aTestTime;
    }

    public Tests(Integer testId) {
        this.testId = testId;
    }

    public Integer getTestId() {
        return testId;
    }

    public void setTestId(Integer testId) {
        this.testId = testId;
    }

    public Date getTestDate() {
        return testDate;
    }

    public void setTestDate(Date testDate) {
        // Normalized through Utils.normalizeDate, while setTestTime stores the time as given.
        this.testDate = Utils.normalizeDate(testDate);
    }

    public Date getTestTime() {
        return testTime;
    }

    public void setTestTime(Date testTime) {
        this.testTime = testTime;
    }

    public String getTestNotes() {
        return testNotes;
    }

    public void setTestNotes(String testNotes) {
        this.testNotes = testNotes;
    }

    public Boolean getTestResult() {
        return testResult;
    }

    public void setTestResult(Boolean testResult) {
        this.testResult = testResult;
    }

    public Boolean getTestCanceled() {
        return testCanceled;
    }

    public void setTestCanceled(Boolean testCanceled) {
        this.testCanceled = testCanceled;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }



    /**
     * The accessor pair is named for studentId but reads and writes the testStudentId field, so
     * bean mappers see a property named studentId.
     */
    public Students getStudentId() {
        return testStudentId;
    }

    public void setStudentId(Students studentId) {
        this.testStudentId = studentId;
    }

    public String getTestTesterName() {
        return testTesterName;
    }

    public void setTestTesterName(String testTesterName) {
        this.testTesterName = testTesterName;
    }

    public BusinessItems getLessonTypeId() {
        return lessonTypeId;
    }

    public void setLessonTypeId(BusinessItems lessonTypeId) {
        this.lessonTypeId = lessonTypeId;
    }

    public Integer getExternalStudentId() {
        return externalStudentId;
    }

    public void setExternalStudentId(Integer externalStudentId) {
        this.externalStudentId = externalStudentId;
    }

    public String getExternalStudentName() {
        return externalStudentName;
    }

    public void setExternalStudentName(String externalStudentName) {
        this.externalStudentName = externalStudentName;
    }

    // method overrides
    @Override
    public int hashCode() {
        int hash = 0;
        // Equals the Integer value of testId, for example 21 gives 21, or 0 when it is unset.
        hash += (testId != null ? testId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tests)) {
            return false;
        }
        Tests other = (Tests) object;
        // Two tests without an id count as equal; a set id must match exactly.
        if ((this.testId == null && other.testId != null) || (this.testId != null && !this.testId.equals(other.testId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return Utils.DateToDisplay(testDate) + " - " + Utils.TimeToDisplay(testTime);
    }
}
