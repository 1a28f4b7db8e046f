/*
 * Holds a per-student summary of money and test counts as a plain serializable bean with no logic
 * beyond its accessors. Only the last-test date is passed through Utils.normalizeDate on the way
 * in; the other dates are stored exactly as given.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.helpers.Utils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * Jackson skips JSON properties that have no matching field or setter instead of failing, so
 * incoming data may carry extra fields without breaking deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentFinanceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer studentId;
    private float contractSum;
    private int internalTestsTotalCount;
    private float lessonsTotalCount;
    private int testsTotalCount;
    private float totalBalance;
    /**
     * The other money fields are float, but this one is a long, so it holds only whole values.
     */
    private long totalCharge;
    /**
     * The accessors are named getTotalpaid and setTotalpaid, so bean-based mappers such as Jackson
     * read and write this field under the property name totalpaid, with a lowercase p.
     */
    private float totalpaid;
    private Date lastTestDate;
    private Date lastInternalTestDate;
    private int orderedTests;
    private Date nextTestDate;
    private boolean testFeePayed;


    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public float getContractSum() {
        return contractSum;
    }

    public void setContractSum(float contractSum) {
        this.contractSum = contractSum;
    }

    public int getInternalTestsTotalCount() {
        return internalTestsTotalCount;
    }

    public void setInternalTestsTotalCount(int internalTestsTotalCount) {
        this.internalTestsTotalCount = internalTestsTotalCount;
    }

    public float getLessonsTotalCount() {
        return lessonsTotalCount;
    }

    public void setLessonsTotalCount(float lessonsTotalCount) {
        this.lessonsTotalCount = lessonsTotalCount;
    }

    public int getTestsTotalCount() {
        return testsTotalCount;
    }

    public void setTestsTotalCount(int testsTotalCount) {
        this.testsTotalCount = testsTotalCount;
    }

    public float getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(float totalBalance) {
        this.totalBalance = totalBalance;
    }

    public long getTotalCharge() {
        return totalCharge;
    }

    public void setTotalCharge(long totalCharge) {
        this.totalCharge = totalCharge;
    }

    public float getTotalpaid() {
        return totalpaid;
    }

    public void setTotalpaid(float totalpaid) {
        this.totalpaid = totalpaid;
    }

    public Date getLastTestDate() {
        return lastTestDate;
    }

    public void setLastTestDate(Date lastTestDate) {
        // The value is stored after passing through Utils.normalizeDate, so the getter returns
        // that result rather than the object the caller passed in.
        this.lastTestDate = Utils.normalizeDate(lastTestDate);
    }

    public Date getLastInternalTestDate() {
        return lastInternalTestDate;
    }

    public void setLastInternalTestDate(Date lastInternalTestDate) {
        // Stored as given, without the normalization applied to the last test date;
        // setNextTestDate does the same.
        this.lastInternalTestDate = lastInternalTestDate;
    }

    public int getOrderedTests() {
        return orderedTests;
    }

    public void setOrderedTests(int orderedTests) {
        this.orderedTests = orderedTests;
    }

    public Date getNextTestDate() {
        return nextTestDate;
    }

    public void setNextTestDate(Date nextTestDate) {
        this.nextTestDate = nextTestDate;
    }

    public boolean isTestFeePayed() {
        return testFeePayed;
    }

    public void setTestFeePayed(boolean testFeePayed) {
        this.testFeePayed = testFeePayed;
    }
}
