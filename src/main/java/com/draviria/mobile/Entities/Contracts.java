/*
 * Records a contract's purchased counts of lessons, internal tests and external tests, its price,
 * and how many of each have been used. The counts are primitives that default to 0, while
 * lessonsDone is a float. equals and hashCode rest only on contractId.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;

public class Contracts implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer contractId;
    /**
     * Purchased quantities; the done fields below track use against them, and no code here ties
     * the two together, so callers keep them consistent.
     */
    private int lessons;
    private int internalTests;
    private int externalTests;
    private Long price;
    /**
     * Float, unlike the other counts, so fractional values such as 1.5 can be stored.
     */
    private float lessonsDone;
    private int externalTestsDone;
    private int internalTestsDone;

    public Contracts() {
    }

    public Contracts(Integer contractId) {
        this.contractId = contractId;
    }

    public Integer getContractId() {
        return contractId;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }

    public int getLessons() {
        return lessons;
    }

    public void setLessons(int lessons) {
        this.lessons = lessons;
    }

    public int getInternalTests() {
        return internalTests;
    }

    public void setInternalTests(int internalTests) {
        this.internalTests = internalTests;
    }

    public int getExternalTests() {
        return externalTests;
    }

    public void setExternalTests(int externalTests) {
        this.externalTests = externalTests;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public float getLessonsDone() {
        return lessonsDone;
    }

    public void setLessonsDone(float lessonsDone) {
        this.lessonsDone = lessonsDone;
    }

    public int getExternalTestsDone() {
        return externalTestsDone;
    }

    public void setExternalTestsDone(int externalTestsDone) {
        this.externalTestsDone = externalTestsDone;
    }

    public int getInternalTestsDone() {
        return internalTestsDone;
    }

    public void setInternalTestsDone(int internalTestsDone) {
        this.internalTestsDone = internalTestsDone;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's hash, or 0 for a null id, matching equals.
        hash += (contractId != null ? contractId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Contracts)) {
            return false;
        }
        Contracts other = (Contracts) object;
        // Two contracts with null ids compare equal; otherwise the ids must be equal.
        if ((this.contractId == null && other.contractId != null) || (this.contractId != null && !this.contractId.equals(other.contractId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Debug text such as DAO.Contracts[ contractId=5 ]; a null id prints as null.
        return "DAO.Contracts[ contractId=" + contractId + " ]";
    }

}
