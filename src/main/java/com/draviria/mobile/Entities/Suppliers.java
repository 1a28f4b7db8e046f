/*
 * Represents a supplier as a serializable bean with contact details, a VAT number, an opening
 * balance, a default MovementCategories link and an active flag. Identity is supplierId alone:
 * equals and hashCode use nothing else. Only the no-argument constructor marks the supplier active
 * and stamps the registration date with the current time. The id-based constructors leave active
 * false and the date null.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.helpers.Utils;

import java.io.Serializable;
import java.util.Date;

public class Suppliers implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date supplierRegistrationDate;
    private MovementCategories defaultMovementCategoryId;
    private Integer supplierId;
    private Integer supplierVatNumber;
    private boolean active;

    private String supplierAddress;
    private String supplierContactPersonFax;
    private String supplierContactPersonName;
    private String supplierContactPersonPhone1;
    private String supplierContactPersonPhone2;
    private String supplierEmail;
    private String supplierName;
    private String supplierNotes;
    /**
     * The spelling Openning is part of the accessor names getSupplierOpenningBalance and
     * setSupplierOpenningBalance, so bean-based mappers use it as the property name.
     */
    private float supplierOpenningBalance;


    public Suppliers() {
        this.active = true;
        // Sets the field directly with new Date(), so this initial value does not pass through
        // Utils.normalizeDate the way values given to the setter do.
        supplierRegistrationDate = new Date();
    }

    public Suppliers(Integer aSupplierId) {
        // Unlike the no-argument constructor, this leaves active false and the registration date
        // null; the two-argument constructor behaves the same way.
        supplierId = aSupplierId;
    }

    public Suppliers(Integer aSupplierId, String aSupplierName) {
        supplierId = aSupplierId;
        supplierName = aSupplierName;
    }


    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public Integer getSupplierVatNumber() {
        return supplierVatNumber;
    }

    public void setSupplierVatNumber(Integer supplierVatNumber) {
        this.supplierVatNumber = supplierVatNumber;
    }

    public Date getSupplierRegistrationDate() {
        return supplierRegistrationDate;
    }

    public void setSupplierRegistrationDate(Date supplierRegistrationDate) {
        // Later assignments pass through Utils.normalizeDate, so the getter returns the normalized
        // result rather than the caller's object.
        this.supplierRegistrationDate = Utils.normalizeDate(supplierRegistrationDate);
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public void setSupplierAddress(String supplierAddress) {
        this.supplierAddress = supplierAddress;
    }

    public String getSupplierEmail() {
        return supplierEmail;
    }

    public void setSupplierEmail(String supplierEmail) {
        this.supplierEmail = supplierEmail;
    }

    public String getSupplierContactPersonName() {
        return supplierContactPersonName;
    }

    public void setSupplierContactPersonName(String supplierContactPersonName) {
        this.supplierContactPersonName = supplierContactPersonName;
    }

    public String getSupplierContactPersonPhone1() {
        return supplierContactPersonPhone1;
    }

    public void setSupplierContactPersonPhone1(String supplierContactPersonPhone1) {
        this.supplierContactPersonPhone1 = supplierContactPersonPhone1;
    }

    public String getSupplierContactPersonPhone2() {
        return supplierContactPersonPhone2;
    }

    public void setSupplierContactPersonPhone2(String supplierContactPersonPhone2) {
        this.supplierContactPersonPhone2 = supplierContactPersonPhone2;
    }

    public String getSupplierContactPersonFax() {
        return supplierContactPersonFax;
    }

    public void setSupplierContactPersonFax(String supplierContactPersonFax) {
        this.supplierContactPersonFax = supplierContactPersonFax;
    }

    public String getSupplierNotes() {
        return supplierNotes;
    }

    public void setSupplierNotes(String supplierNotes) {
        this.supplierNotes = supplierNotes;
    }

    public float getSupplierOpenningBalance() {
        return supplierOpenningBalance;
    }

    public void setSupplierOpenningBalance(float supplierOpenningBalance) {
        this.supplierOpenningBalance = supplierOpenningBalance;
    }


    public MovementCategories getDefaultMovementCategoryId() {
        return defaultMovementCategoryId;
    }

    public void setDefaultMovementCategoryId(MovementCategories defaultMovementCategoryId) {
        this.defaultMovementCategoryId = defaultMovementCategoryId;
    }



    // method overrides
    @Override
    public int hashCode() {
        int hash = 0;
        // The result equals the hash of supplierId, which for an Integer is its own value. For
        // example, id 12 gives 12, and a null id gives 0. Equal suppliers therefore always share a
        // hash.
        hash += (supplierId != null ? supplierId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Suppliers)) {
            return false;
        }
        Suppliers other = (Suppliers) object;
        // Fails when one id is null and the other is not, or when both are set and differ. For
        // example, ids 5 and 5 pass, 5 and null fail, and two null ids pass, so any two suppliers
        // without an id are equal.
        if ((this.supplierId == null && other.supplierId != null) || (this.supplierId != null && !this.supplierId.equals(other.supplierId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the name alone, which is null when only an id was supplied.
        return supplierName;
    }


}
