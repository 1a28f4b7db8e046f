/*
 * Carries a student's registration fee and two paid flags, keyed by student id, as a Jackson bean
 * that ignores unknown keys.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentRegistrationDTO {
    /**
     * Boxed, so a missing fee stays null and can be told apart from a fee of 0. The two flags
     * below are primitives and default to false.
     */
    private Long registrationFee;
    private boolean registrationFeePayed;
    private boolean testFeePayed;
    private Integer studentId;

    public Long getRegistrationFee() {
        return registrationFee;
    }

    public void setRegistrationFee(Long registrationFee) {
        this.registrationFee = registrationFee;
    }

    public boolean isRegistrationFeePayed() {
        return registrationFeePayed;
    }

    public void setRegistrationFeePayed(boolean registrationFeePayed) {
        this.registrationFeePayed = registrationFeePayed;
    }

    public boolean isTestFeePayed() {
        return testFeePayed;
    }

    public void setTestFeePayed(boolean testFeePayed) {
        this.testFeePayed = testFeePayed;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }
}
