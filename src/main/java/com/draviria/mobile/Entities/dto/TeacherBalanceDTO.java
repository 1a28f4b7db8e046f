/*
 * Carries a teacher id, a start balance and a balanceUpToDate date as a serializable Jackson bean
 * that skips unknown keys.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeacherBalanceDTO implements Serializable {
    /**
     * Primitive, so a missing teacherId reads as 0, while startBalance and balanceUpToDate stay
     * null.
     */
    private int teacherId;
    private Float startBalance;
    private Date balanceUpToDate;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public Float getStartBalance() {
        return startBalance;
    }

    public void setStartBalance(Float startBalance) {
        this.startBalance = startBalance;
    }

    public Date getBalanceUpToDate() {
        return balanceUpToDate;
    }

    public void setBalanceUpToDate(Date balanceUpToDate) {
        this.balanceUpToDate = balanceUpToDate;
    }
}
