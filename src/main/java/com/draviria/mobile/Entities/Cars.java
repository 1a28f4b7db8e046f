/*
 * Describes one vehicle: its name, several dates, per-service prices held as Long, lesson length
 * and unit, a licence category, a colour and a display id. The setters for production year,
 * insurance date and licence date pass the value through Utils.normalizeDate before storing it,
 * while dayStart is stored as given. As in the other entities, equals and hashCode use only id,
 * and toString returns carName for display.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.helpers.Utils;

import java.io.Serializable;
import java.util.Date;

public class Cars implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String carName;
    /**
     * These three dates hold whatever Utils.normalizeDate returned when they were set, not the raw
     * argument.
     */
    private Date productionYear;
    private Date insuranceDate;
    private Date licenseDate;
    /**
     * Primitive, so it defaults to false; only the no-arg constructor sets it to true.
     */
    private boolean active;
    /**
     * The price fields are boxed Long and stay null until set, so callers must check them before
     * unboxing.
     */
    private Long price;
    private Integer lessonLength;
    private Date dayStart;
    private Long testPrice;
    private Long internalTestPrice;
    private Long rentPrice;
    /**
     * Named as an id but holds the whole LicenseTypes object.
     */
    private LicenseTypes categoryId;
    private Integer lessonUnit;
    private Long internalExamPrice;
    private Long registrationFee;
    private Integer color;
    private Integer displayId;

    /**
     * A blank car built here starts active.
     */
    public Cars() {
        active = true;
    }

    /**
     * active keeps its default false here, unlike the no-arg constructor, so a car built from an
     * id alone reads as inactive until setActive is called.
     */
    public Cars(Integer id) {
        this.id = id;
    }

    public Cars(Integer id, String carName) {
        this.id = id;
        this.carName = carName;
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
        // Stores the result of Utils.normalizeDate, so getProductionYear returns that result
        // rather than the argument itself; the insurance and licence setters below work the same
        // way.
        this.productionYear = Utils.normalizeDate(productionYear);
    }

    public Date getInsuranceDate() {
        return insuranceDate;
    }

    public void setInsuranceDate(Date insuranceDate) {
        this.insuranceDate = Utils.normalizeDate(insuranceDate);
    }

    public Date getLicenseDate() {
        return licenseDate;
    }

    public void setLicenseDate(Date licenseDate) {
        this.licenseDate = Utils.normalizeDate(licenseDate);
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean isActive) {
        this.active = isActive;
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
        // Stored unchanged, unlike the three normalized date setters.
        this.dayStart = dayStart;
    }

    public LicenseTypes getCategoryId() {
        return categoryId;
    }

    /**
     * Takes a LicenseTypes object despite the Id in its name.
     */
    public void setCategoryId(LicenseTypes licenseTypes) {
        this.categoryId = licenseTypes;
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

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's hash, or 0 for a null id, matching equals.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Cars)) {
            return false;
        }
        Cars other = (Cars) object;
        // Fails when exactly one id is null or when both are set and differ; two cars with null
        // ids compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns carName, so it is null when no name was set.
        return this.carName;
    }

}
