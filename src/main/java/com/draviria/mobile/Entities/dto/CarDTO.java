/*
 * Carries one car's data as a serializable bean. It holds the car's id and display id, its name,
 * its license category and type, and its production, insurance and license dates. It also holds
 * per-car prices for lessons, tests, internal tests and exams, rent and registration, along with
 * the lesson length and unit, a day start and a color. Every field is read and written only
 * through its own getter and setter, with no checks or conversions. toString returns the car name.
 */
package com.draviria.mobile.Entities.dto;

import java.io.Serializable;
import java.util.Date;

public class CarDTO implements Serializable {

    private Integer id;
    private String carName;
    /**
     * The production year is held as a full Date, not as a year number.
     */
    private Date productionYear;
    private Date insuranceDate;
    private Date licenseDate;
    /**
     * A new car starts active. This is the only primitive field; every other field starts as null
     * until it is set.
     */
    private boolean active = true;
    /**
     * Prices here are whole Long values, unlike the Float amounts used by the treatment and center
     * DTOs.
     */
    private Long price;
    private Long registrationFee;
    /**
     * Can be null, so callers must check it before unboxing to do arithmetic with it.
     */
    private Integer lessonLength;
    private Date dayStart;
    private Long testPrice;
    private Long internalTestPrice;
    private Long internalExamPrice;
    private Long rentPrice;
    private Integer lessonUnit;
    private Integer displayId;
    private String licenseCategory;
    private Integer licenseTypeId;
    /**
     * The color is an Integer and stays null until one is set.
     */
    private Integer color;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public Date getProductionYear() {
        return productionYear;
    }

    public void setProductionYear(Date productionYear) {
        this.productionYear = productionYear;
    }

    public Date getInsuranceDate() {
        return insuranceDate;
    }

    public void setInsuranceDate(Date insuranceDate) {
        this.insuranceDate = insuranceDate;
    }

    public Date getLicenseDate() {
        return licenseDate;
    }

    public void setLicenseDate(Date licenseDate) {
        this.licenseDate = licenseDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Integer getLessonLength() {
        return lessonLength;
    }

    public void setLessonLength(Integer lessonLength) {
        this.lessonLength = lessonLength;
    }

    public Date getDayStart() {
        return dayStart;
    }

    public void setDayStart(Date dayStart) {
        this.dayStart = dayStart;
    }

    public Long getTestPrice() {
        return testPrice;
    }

    public void setTestPrice(Long testPrice) {
        this.testPrice = testPrice;
    }

    public Long getInternalTestPrice() {
        return internalTestPrice;
    }

    public void setInternalTestPrice(Long internalTestPrice) {
        this.internalTestPrice = internalTestPrice;
    }

    public Long getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(Long rentPrice) {
        this.rentPrice = rentPrice;
    }

    public Integer getLessonUnit() {
        return lessonUnit;
    }

    public void setLessonUnit(Integer lessonUnit) {
        this.lessonUnit = lessonUnit;
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return carName;
    }

    public Integer getLicenseTypeId() {
        return licenseTypeId;
    }

    public void setLicenseTypeId(Integer licenseTypeId) {
        this.licenseTypeId = licenseTypeId;
    }

    /**
     * internalExamPrice and internalTestPrice are separate fields with their own getters, so
     * setting one does not change the other.
     */
    public Long getInternalExamPrice() {
        return internalExamPrice;
    }

    public void setInternalExamPrice(Long internalExamPrice) {
        this.internalExamPrice = internalExamPrice;
    }

    public Long getRegistrationFee() {
        return registrationFee;
    }

    public void setRegistrationFee(Long registrationFee) {
        this.registrationFee = registrationFee;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public String getLicenseCategory() {
        return licenseCategory;
    }

    public void setLicenseCategory(String licenseCategory) {
        this.licenseCategory = licenseCategory;
    }

    public Integer getDisplayId() {
        return displayId;
    }

    public void setDisplayId(Integer displayId) {
        this.displayId = displayId;
    }
}
