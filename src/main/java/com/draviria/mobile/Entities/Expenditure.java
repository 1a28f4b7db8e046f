/*
 * Holds one expenditure entry: its date, reference document, total, after-tax and tax sums,
 * description, payment date and details, two flags, and links to a supplier, a movement category
 * and a car. The sums are boxed Float and may be null, while the two flags are primitives that
 * default to false. Related records are held as whole objects even where the field name ends in
 * Id. equals and hashCode use only expenditureId, so entries with null ids all compare equal.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;
import java.util.Date;

public class Expenditure implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer expenditureId;
    private Date expenditureDate;
    private String referenceDocumentId;
    /**
     * The three sums are stored independently; nothing here derives the tax from the total or
     * checks that they add up.
     */
    private Float expenditureSumTotal;
    private Float expenditureSumAfterTax;
    private Float expenditureTaxSum;
    private String expenditureDescription;
    private Date datePayed;
    private String paymentDetails;
    /**
     * Primitive flags, so an entry that never sets them reads false rather than null.
     */
    private boolean isLessonType;
    private boolean isFinal;
    /**
     * Whole related objects despite the Id suffix; each is null until its setter is called.
     */
    private Suppliers supplierId;
    private MovementCategories movementCategoryId;
    private Cars expenditureCarId;

    public Expenditure() {
    }

    public Expenditure(Integer expenditureId) {
        this.expenditureId = expenditureId;
    }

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

    /**
     * Returns the boxed value, which is null if no tax sum was set, so unboxing it needs a null
     * check.
     */
    public Float getExpenditureTaxSum() {
        return expenditureTaxSum;
    }

    public void setExpenditureTaxSum(Float expenditureTaxSum) {
        this.expenditureTaxSum = expenditureTaxSum;
    }

    public boolean getIsLessonType() {
        return this.isLessonType;
    }

    public void setIsLessonType(boolean isLessonType) {
        this.isLessonType = isLessonType;
    }

    public boolean getIsFinal() {
        return this.isFinal;
    }

    public void setIsFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    public Suppliers getSupplierId() {
        return supplierId;
    }

    public MovementCategories getMovementCategoryId() {
        return movementCategoryId;
    }

    public void setMovementCategoryId(MovementCategories movementCategoryId) {
        this.movementCategoryId = movementCategoryId;
    }

    public Cars getExpenditureCarId() {
        return this.expenditureCarId;
    }

    public void setExpenditureCarId(Cars expenditureCarId) {
        this.expenditureCarId = expenditureCarId;
    }

    /**
     * Pairs with getSupplierId above; the car accessors sit between the two.
     */
    public void setSupplierId(Suppliers supplierId) {
        this.supplierId = supplierId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's hash, or 0 for a null id, matching equals.
        hash += (expenditureId != null ? expenditureId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Expenditure)) {
            return false;
        }
        Expenditure other = (Expenditure) object;
        // Fails when exactly one id is null or when both are set and differ; otherwise the entries
        // are equal.
        if ((this.expenditureId == null && other.expenditureId != null) || (this.expenditureId != null && !this.expenditureId.equals(other.expenditureId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Debug text such as DAO.Expenditure[ expenditureId=7 ]; a null id prints as null.
        return "DAO.Expenditure[ expenditureId=" + expenditureId + " ]";
    }
    
}
