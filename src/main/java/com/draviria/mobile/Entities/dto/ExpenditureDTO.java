/*
 * A flat record of one expenditure that Jackson maps to and from JSON, ignoring unknown keys. It
 * holds the date, a reference document string, amounts before and after tax with the tax sum, the
 * payment date and details, and a recognized VAT percent. Links to the supplier, movement
 * category, car and bank account are integer ids. The supplier, car and category names travel
 * beside those ids as display text. No method here derives one amount from another, and nothing
 * here keeps the names in step with the ids; each field is just stored and returned.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpenditureDTO {

    private Integer expenditureId;

    private Date expenditureDate;

    private String referenceDocumentId;

    /**
     * Boxed Float, so an absent amount stays null. The VAT percent below is a primitive and reads
     * 0.0 instead.
     */
    private Float expenditureSumTotal;

    private Float expenditureSumAfterTax;

    private String expenditureDescription;

    /**
     * The JSON key follows the accessor spelling, so it must be exactly "datePayed".
     */
    private Date datePayed;

    private String paymentDetails;

    private Float expenditureTaxSum;

    private Integer supplierId;

    private Integer movementCategoryId;

    private Integer expenditureCarId;

    private Integer bankAccountId;

    /**
     * Primitive, so a payload without this key gives 0.0 rather than null. Callers can't tell "not
     * sent" from zero.
     */
    private float vatPercentRecognized;

    /**
     * Display name carried with supplierId. It is set independently, so it can disagree with the
     * id or be null while the id is set.
     */
    private String supplierName;

    private String carName;

    private String movementCategoryName;

    public Integer getExpenditureId() {
        return expenditureId;
    }

    public void setExpenditureId(Integer expenditureId) {
        this.expenditureId = expenditureId;
    }

    public Date getExpenditureDate() {
        return expenditureDate;
    }

    public void setExpenditureDate(Date expenditureDate) {
        this.expenditureDate = expenditureDate;
    }

    public String getReferenceDocumentId() {
        return referenceDocumentId;
    }

    public void setReferenceDocumentId(String referenceDocumentId) {
        this.referenceDocumentId = referenceDocumentId;
    }

    public Float getExpenditureSumTotal() {
        return expenditureSumTotal;
    }

    public void setExpenditureSumTotal(Float expenditureSumTotal) {
        this.expenditureSumTotal = expenditureSumTotal;
    }

    public Float getExpenditureSumAfterTax() {
        return expenditureSumAfterTax;
    }

    public void setExpenditureSumAfterTax(Float expenditureSumAfterTax) {
        this.expenditureSumAfterTax = expenditureSumAfterTax;
    }

    public String getExpenditureDescription() {
        return expenditureDescription;
    }

    public void setExpenditureDescription(String expenditureDescription) {
        this.expenditureDescription = expenditureDescription;
    }

    public Date getDatePayed() {
        return datePayed;
    }

    public void setDatePayed(Date datePayed) {
        this.datePayed = datePayed;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(String paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public Float getExpenditureTaxSum() {
        return expenditureTaxSum;
    }

    public void setExpenditureTaxSum(Float expenditureTaxSum) {
        this.expenditureTaxSum = expenditureTaxSum;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }

    public Integer getMovementCategoryId() {
        return movementCategoryId;
    }

    public void setMovementCategoryId(Integer movementCategoryId) {
        this.movementCategoryId = movementCategoryId;
    }

    public Integer getExpenditureCarId() {
        return expenditureCarId;
    }

    public void setExpenditureCarId(Integer expenditureCarId) {
        this.expenditureCarId = expenditureCarId;
    }

    public Integer getBankAccountId() {
        return bankAccountId;
    }

    public void setBankAccountId(Integer bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public float getVatPercentRecognized() {
        return vatPercentRecognized;
    }

    public void setVatPercentRecognized(float vatPercentRecognized) {
        this.vatPercentRecognized = vatPercentRecognized;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getMovementCategoryName() {
        return movementCategoryName;
    }

    public void setMovementCategoryName(String movementCategoryName) {
        this.movementCategoryName = movementCategoryName;
    }
}
