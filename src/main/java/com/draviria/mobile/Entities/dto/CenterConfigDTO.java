/*
 * Holds the settings of one center as read from JSON. These cover contact details, default lesson
 * and internal-test lengths, reminder lead times, working hours and schedule interval, tax,
 * default prices and debt limits, the messaging plan and the dealer type. Jackson ignores JSON
 * properties the class does not declare, so new fields in the input do not break parsing. Each
 * field is a plain property with a getter and setter and no checks. Unlike the car and item DTOs,
 * this class is not Serializable.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CenterConfigDTO {

    /**
     * The dealer type is a free String and is not checked against any set of values.
     */
    private String dealerType;
    /**
     * Typed as MessagingPlanType, so Jackson must be able to build that type from the JSON value.
     */
    private MessagingPlanType messagingPlanType;
    private Integer id;
    private String centerName;
    /**
     * license is the only primitive number here, so it reads as 0 when the JSON lacks it. Every
     * other number is a wrapper and stays null.
     */
    private int license;
    private String ownerName;
    private String address;
    private String telephone;
    private String cellphone;
    private String email;
    private String website;
    /**
     * Separate from the lesson length each CarDTO carries.
     */
    private Integer lessonLength;
    private Integer workDays;
    /**
     * The remind-days fields are nullable Integers. A null means no value was sent, and unboxing
     * it throws.
     */
    private Integer theoryRemindDays;
    private Integer medicalExamRemindDays;
    private Integer eyeExamRemindDays;
    private Integer medicalCertificateRemindDays;
    private Integer medicalCenterRemindDays;
    private Integer honestyCertificateRemindDays;
    private Integer birthdayRemindDays;
    private Integer carTestRemindDays;
    private Integer carInsuranceRemindDays;
    /**
     * The day start and end are held as full Date values.
     */
    private Date dayStartTime;
    private Date dayEndTime;
    /**
     * A nullable Integer like the other counts, so it must be checked before it is used as a step.
     */
    private Integer scheduleInterval;
    /**
     * Tax, default prices and debt limits are Float, so they are subject to binary rounding. For
     * example, 0.1 is not held exactly.
     */
    private Float tax;
    private Float defPriceLesson;
    private Float defPriceInternalTest;
    private Float defPriceTest;
    /**
     * maxDebt and maxFutureDebt are independent fields, and neither is checked against the other.
     */
    private Float maxDebt;
    private Float defPriceRegistrationFee;
    private Float maxFutureDebt;
    private String tranzillaUsername;
    private Integer internalTestLength;
    /**
     * A Boolean rather than a boolean, so it can be true, false or null when absent.
     */
    private Boolean autoCompleteTeachingGoals;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    /**
     * Returns 0 when the license was never set.
     */
    public int getLicense() {
        return license;
    }

    public void setLicense(int license) {
        this.license = license;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Integer getLessonLength() {
        return lessonLength;
    }

    public void setLessonLength(Integer lessonLength) {
        this.lessonLength = lessonLength;
    }

    public Integer getWorkDays() {
        return workDays;
    }

    public void setWorkDays(Integer workDays) {
        this.workDays = workDays;
    }

    public Integer getTheoryRemindDays() {
        return theoryRemindDays;
    }

    public void setTheoryRemindDays(Integer theoryRemindDays) {
        this.theoryRemindDays = theoryRemindDays;
    }

    public Integer getMedicalExamRemindDays() {
        return medicalExamRemindDays;
    }

    public void setMedicalExamRemindDays(Integer medicalExamRemindDays) {
        this.medicalExamRemindDays = medicalExamRemindDays;
    }

    public Integer getEyeExamRemindDays() {
        return eyeExamRemindDays;
    }

    public void setEyeExamRemindDays(Integer eyeExamRemindDays) {
        this.eyeExamRemindDays = eyeExamRemindDays;
    }

    public Integer getMedicalCertificateRemindDays() {
        return medicalCertificateRemindDays;
    }

    public void setMedicalCertificateRemindDays(Integer medicalCertificateRemindDays) {
        this.medicalCertificateRemindDays = medicalCertificateRemindDays;
    }

    public Integer getMedicalCenterRemindDays() {
        return medicalCenterRemindDays;
    }

    public void setMedicalCenterRemindDays(Integer medicalCenterRemindDays) {
        this.medicalCenterRemindDays = medicalCenterRemindDays;
    }

    public Integer getHonestyCertificateRemindDays() {
        return honestyCertificateRemindDays;
    }

    public void setHonestyCertificateRemindDays(Integer honestyCertificateRemindDays) {
        this.honestyCertificateRemindDays = honestyCertificateRemindDays;
    }

    public Integer getBirthdayRemindDays() {
        return birthdayRemindDays;
    }

    public void setBirthdayRemindDays(Integer birthdayRemindDays) {
        this.birthdayRemindDays = birthdayRemindDays;
    }

    public Integer getCarTestRemindDays() {
        return carTestRemindDays;
    }

    public void setCarTestRemindDays(Integer carTestRemindDays) {
        this.carTestRemindDays = carTestRemindDays;
    }

    public Integer getCarInsuranceRemindDays() {
        return carInsuranceRemindDays;
    }

    public void setCarInsuranceRemindDays(Integer carInsuranceRemindDays) {
        this.carInsuranceRemindDays = carInsuranceRemindDays;
    }

    public Date getDayStartTime() {
        return dayStartTime;
    }

    public void setDayStartTime(Date dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public Date getDayEndTime() {
        return dayEndTime;
    }

    public void setDayEndTime(Date dayEndTime) {
        this.dayEndTime = dayEndTime;
    }

    public Integer getScheduleInterval() {
        return scheduleInterval;
    }

    public void setScheduleInterval(Integer scheduleInterval) {
        this.scheduleInterval = scheduleInterval;
    }

    public Float getTax() {
        return tax;
    }

    public void setTax(Float tax) {
        this.tax = tax;
    }

    public Float getDefPriceLesson() {
        return defPriceLesson;
    }

    public void setDefPriceLesson(Float defPriceLesson) {
        this.defPriceLesson = defPriceLesson;
    }

    public Float getDefPriceInternalTest() {
        return defPriceInternalTest;
    }

    public void setDefPriceInternalTest(Float defPriceInternalTest) {
        this.defPriceInternalTest = defPriceInternalTest;
    }

    public Float getDefPriceTest() {
        return defPriceTest;
    }

    public void setDefPriceTest(Float defPriceTest) {
        this.defPriceTest = defPriceTest;
    }

    public Float getMaxDebt() {
        return maxDebt;
    }

    public void setMaxDebt(Float maxDebt) {
        this.maxDebt = maxDebt;
    }

    public Float getDefPriceRegistrationFee() {
        return defPriceRegistrationFee;
    }

    public void setDefPriceRegistrationFee(Float defPriceRegistrationFee) {
        this.defPriceRegistrationFee = defPriceRegistrationFee;
    }

    public Float getMaxFutureDebt() {
        return maxFutureDebt;
    }

    public void setMaxFutureDebt(Float maxFutureDebt) {
        this.maxFutureDebt = maxFutureDebt;
    }

    public Integer getInternalTestLength() {
        return internalTestLength;
    }

    public void setInternalTestLength(Integer internalTestLength) {
        this.internalTestLength = internalTestLength;
    }

    /**
     * Returns the wrapper, and testing it directly in a condition throws when it is null.
     */
    public Boolean getAutoCompleteTeachingGoals() {
        return autoCompleteTeachingGoals;
    }

    public void setAutoCompleteTeachingGoals(Boolean autoCompleteTeachingGoals) {
        this.autoCompleteTeachingGoals = autoCompleteTeachingGoals;
    }

    public MessagingPlanType getMessagingPlanType() {
        return messagingPlanType;
    }

    public void setMessagingPlanType(MessagingPlanType messagingPlanType) {
        this.messagingPlanType = messagingPlanType;
    }

    public String getTranzillaUsername() {
        return tranzillaUsername;
    }

    public void setTranzillaUsername(String tranzillaUsername) {
        this.tranzillaUsername = tranzillaUsername;
    }

    public String getDealerType() {
        return dealerType;
    }

    public void setDealerType(String dealerType) {
        this.dealerType = dealerType;
    }
}
