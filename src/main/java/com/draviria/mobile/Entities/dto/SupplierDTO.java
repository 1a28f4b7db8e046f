/*
 * Represents one supplier record as a serializable bean. Jackson fills it through the explicit
 * no-argument constructor and the setters and skips unknown keys, and Java serialization can carry
 * it because every field is a serializable JDK type. toString returns only the supplier name, so
 * any code that prints the object through toString, such as string concatenation, gets just that
 * name.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupplierDTO implements Serializable {
    /**
     * Every field is a boxed type, so each stays null when its key is missing and callers must
     * check before unboxing. For example, an absent active key makes getActive return null, and
     * using that result directly in an if throws NullPointerException.
     */
    private Integer supplierId;
    private String supplierName;
    /**
     * Stored as an Integer, so it holds whole numbers up to 2147483647 and keeps no leading zeros.
     */
    private Integer supplierVatNumber;
    /**
     * The getter hands out the stored Date itself, so changes a caller makes to it show up in this
     * object.
     */
    private Date supplierRegistrationDate;
    private String supplierAddress;
    private String supplierEmail;
    private String supplierContactPersonName;
    private String supplierContactPersonPhone1;
    private String supplierContactPersonPhone2;
    private String supplierContactPersonFax;
    private String supplierNotes;
    /**
     * A Float keeps about seven significant digits, so an opening balance of 12345678.9 is stored
     * as 12345679.
     */
    private Float supplierOpenningBalance;
    private Boolean active;
    private Integer defaultMovementCategoryId;

    /**
     * Keeping this constructor explicit means the class still has a no-argument constructor for
     * Jackson and other reflective creators if another constructor is added later.
     */
    public SupplierDTO() {
    }

    // Getters and Setters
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
        this.supplierRegistrationDate = supplierRegistrationDate;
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

    public Float getSupplierOpenningBalance() {
        return supplierOpenningBalance;
    }

    public void setSupplierOpenningBalance(Float supplierOpenningBalance) {
        this.supplierOpenningBalance = supplierOpenningBalance;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Integer getDefaultMovementCategoryId() {
        return defaultMovementCategoryId;
    }

    public void setDefaultMovementCategoryId(Integer defaultMovementCategoryId) {
        this.defaultMovementCategoryId = defaultMovementCategoryId;
    }

    // ToString for display
    @Override
    public String toString() {
        // Returns the name field unchanged, so two suppliers with the same name print the same.
        return supplierName;
    }
}
