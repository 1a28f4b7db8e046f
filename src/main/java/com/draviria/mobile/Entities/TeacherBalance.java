/*
 * Holds a teacher's opening balance together with the date it runs up to. Unlike the serializable
 * entities, it does not implement Serializable and keeps Object's identity-based equals and
 * hashCode.
 */
package com.draviria.mobile.Entities;

import java.util.Date;

public class TeacherBalance {

    private Date balanceUpToDate;
    private float startBalance;
    private int teacherId;

    public TeacherBalance() {
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public float getStartBalance() {
        return startBalance;
    }

    public void setStartBalance(float startBalance) {
        this.startBalance = startBalance;
    }

    public Date getBalanceUpToDate() {
        return balanceUpToDate;
    }

    public void setBalanceUpToDate(Date balanceUpToDate) {
        this.balanceUpToDate = balanceUpToDate;
    }
}
