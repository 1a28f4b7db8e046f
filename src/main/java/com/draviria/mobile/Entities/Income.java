/*
 * Holds one income record: reference document and type, date, the after-tax, total and tax sums
 * with the VAT percent, a description, a status, a movement category, the paying student and a
 * per-user sequence. The copy constructor creates either a plain duplicate or, with isReverse, a
 * reversing record. A reversing record has its three sums negated and a description made of a
 * fixed text followed by the source id. Either way the new record starts OPEN with no id, document
 * type or sequence. equals and hashCode use only incomeId.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;
import java.util.Date;

public class Income implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer incomeId;
    private String referenceDocumentId;
    private Date incomeDate;
    /**
     * Primitive floats default to 0; the three sums are stored as given and are not checked
     * against each other or against vatPercent.
     */
    private float sumAfterTax;
    private float totalSum;
    private float taxSum;
    private float vatPercent;
    private String description;
    private IncomeStatus status;//open-closed-canceled-credited
    /**
     * Held as objects despite the Id names; each stays null until set.
     */
    private ReferenceDocumentTypes referenceDocumentType;
    private MovementCategories movementCategoryId;
    private Students clientId;
    private Integer uniqueUserSequence;

    public Income() {
    }

    /**
     * Example: reversing a source with id 42, sumAfterTax 100, totalSum 117 and taxSum 17 gives
     * -100, -117 and -17, and the description is the fixed text ending in 42. vatPercent is copied
     * unsigned.
     */
    public Income(Income proto, boolean isReverse) {
        this.clientId = proto.getClientId();
        // The literal is used only in the reverse case; a plain copy keeps the source description.
        this.description = isReverse
                ? "\u05f3\u2013\u05f3\u2122\u05f3\u203a\u05f3\u2022\u05f3\u2122 \u05f3\u00a2\u05f3\u2018\u05f3\u2022\u05f3\u00a8 \u05f3\u00d7\u05f3\u00a0\u05f3\u2022\u05f3\u00a2\u05f3\u201d \u05f3\ufffd\u05f3\u00a1' "
                + proto.getIncomeId() : proto.getDescription();
        this.incomeDate = proto.getIncomeDate();
        this.movementCategoryId = proto.getMovementCategoryId();
        this.referenceDocumentId = proto.getReferenceDocumentId();
        // Reset to OPEN whatever the source status was.
        this.status = IncomeStatus.OPEN;
        float sum = proto.getSumAfterTax();
        // Negates the sum only when reversing, so the reversing record and the source together net
        // to zero.
        this.sumAfterTax = isReverse ? -sum : sum;
        this.taxSum = isReverse ? -proto.getTaxSum() : proto.getTaxSum();
        this.totalSum = isReverse ? -proto.getTotalSum() : proto.getTotalSum();
        // The reference document type and the unique sequence are not copied, and incomeId stays
        // null, so the copy is a new record.
        this.vatPercent = proto.getVatPercent();
    }

    public Income(Integer incomeId) {
        this.incomeId = incomeId;
    }

    /**
     * Sets only these fields; status, description and links stay null, and sumAfterTax stays 0.
     */
    public Income(Integer incomeId, Date incomeDate, float totalSum, float taxSum, float vatPercent) {
        this.incomeId = incomeId;
        this.incomeDate = incomeDate;
        this.totalSum = totalSum;
        this.taxSum = taxSum;
        this.vatPercent = vatPercent;
    }

    public Integer getIncomeId() {
        return incomeId;
    }

    public void setIncomeId(Integer incomeId) {
        this.incomeId = incomeId;
    }

    public String getReferenceDocumentId() {
        return referenceDocumentId;
    }

    public void setReferenceDocumentId(String referenceDocumentId) {
        this.referenceDocumentId = referenceDocumentId;
    }

    public Date getIncomeDate() {
        return incomeDate;
    }

    public void setIncomeDate(Date incomeDate) {
        this.incomeDate = incomeDate;
    }

    public float getSumAfterTax() {
        return sumAfterTax;
    }

    public void setSumAfterTax(float sumAfterTax) {
        this.sumAfterTax = sumAfterTax;
    }

    public float getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(float totalSum) {
        this.totalSum = totalSum;
    }

    public float getTaxSum() {
        return taxSum;
    }

    public void setTaxSum(float taxSum) {
        this.taxSum = taxSum;
    }

    public float getVatPercent() {
        return vatPercent;
    }

    public void setVatPercent(float vatPercent) {
        this.vatPercent = vatPercent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public IncomeStatus getStatus() {
        return status;
    }

    public void setStatus(IncomeStatus status) {
        this.status = status;
    }

    public ReferenceDocumentTypes getReferenceDocumentType() {
        return referenceDocumentType;
    }

    public void setReferenceDocumentType(ReferenceDocumentTypes referenceDocumentType) {
        this.referenceDocumentType = referenceDocumentType;
    }

    public MovementCategories getMovementCategoryId() {
        return movementCategoryId;
    }

    public void setMovementCategoryId(MovementCategories movementCategoryId) {
        this.movementCategoryId = movementCategoryId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's hash, or 0 for a null id, matching equals.
        hash += (incomeId != null ? incomeId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Income)) {
            return false;
        }
        Income other = (Income) object;
        // Fails when exactly one id is null or when both are set and differ; two null ids compare
        // equal.
        if ((this.incomeId == null && other.incomeId != null) || (this.incomeId != null && !this.incomeId.equals(other.incomeId))) {
            return false;
        }
        return true;
    }

    public Students getClientId() {
        return clientId;
    }

    public void setClientId(Students clientId) {
        this.clientId = clientId;
    }

    public Integer getUniqueUserSequence() {
        return uniqueUserSequence;
    }

    public void setUniqueUserSequence(Integer uniqueUserSequence) {
        this.uniqueUserSequence = uniqueUserSequence;
    }

    @Override
    public String toString() {
        // Debug text such as DAO.accounting.Income[ incomeId=9 ]; a null id prints as null.
        return "DAO.accounting.Income[ incomeId=" + incomeId + " ]";
    }

}
