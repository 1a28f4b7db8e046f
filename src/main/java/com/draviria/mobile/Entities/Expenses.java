/*
 * Represents one expense line: amount, unit price, date, totals with and without tax, a category
 * given as a BusinessItems, an optional car and invoice/receipt link, and a per-user sequence
 * number. The copy constructor builds a reversing entry. It negates the amount and both totals and
 * copies the category, date, description and price. It leaves the id, car, invoice link and
 * sequence unset. equals and hashCode depend only on expenseId.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;
import java.util.Date;

public class Expenses implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer expenseId;
    /**
     * Primitive floats default to 0, so an unset amount or sum cannot be told apart from a real
     * zero.
     */
    private float expenseAmount;
    private float expensePrice;
    private Date expenseDate;
    private float exepenseTotalSum;
    private float expenseTotalSumWithTax;
    /**
     * Holds the category and car as whole objects despite the Id suffix.
     */
    private BusinessItems expenseCategoryId;
    private Cars expenseCarId;
    private String expenseDescription;
    private InvoiceReceipts invoiceReceiptId;
    private Integer uniqueUserSequence;

    public Expenses() {
    }

    /**
     * Example: a source with amount 3, price 50 and totals 150 and 175.5 yields amount -3, price
     * 50 and totals -150 and -175.5. The copy has a null expenseId, so it equals the source only
     * when the source id is also null.
     */
    public Expenses(Expenses expenses) {
        this.expenseAmount = -expenses.getExpenseAmount();
        this.expenseCategoryId = expenses.getExpenseCategoryId();
        this.expenseDate = expenses.getExpenseDate();
        this.expenseDescription = expenses.getExpenseDescription();
        // The price is copied unsigned; the reversal's sign is carried by the amount and the
        // totals.
        this.expensePrice = expenses.getExpensePrice();

        // Reads the source fields directly rather than through getters, which gives the same
        // values here.
        this.exepenseTotalSum = -expenses.exepenseTotalSum;
        this.expenseTotalSumWithTax = -expenses.expenseTotalSumWithTax;
    }

    public Expenses(Integer expenseId) {
        this.expenseId = expenseId;
    }

    public Cars getExpenseCarId() {
        return expenseCarId;
    }

    public void setExpenseCarId(Cars carId) {
        this.expenseCarId = carId;
    }

    public BusinessItems getExpenseCategoryId() {
        return expenseCategoryId;
    }

    public void setExpenseCategoryId(BusinessItems expenseCategoryId) {
        this.expenseCategoryId = expenseCategoryId;
    }

    public Integer getUniqueUserSequence() {
        return uniqueUserSequence;
    }

    public void setUniqueUserSequence(Integer uniqueUserSequence) {
        this.uniqueUserSequence = uniqueUserSequence;
    }

    public Integer getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(Integer expenseId) {
        this.expenseId = expenseId;
    }

    public float getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(float expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    public String getExpenseDescription() {
        return expenseDescription;
    }

    public void setExpenseDescription(String expenseDescription) {
        this.expenseDescription = expenseDescription;
    }

    public Date getExpenseDate() {
        return expenseDate;
    }

    public void setExpenseDate(Date expenseDate) {
        this.expenseDate = expenseDate;
    }

    public float getExpensePrice() {
        return expensePrice;
    }

    public void setExpensePrice(float expensePrice) {
        this.expensePrice = expensePrice;
    }

    public float getExepenseTotalSum() {
        return exepenseTotalSum;
    }

    public void setExepenseTotalSum(float exepenseTotalSum) {
        this.exepenseTotalSum = exepenseTotalSum;
    }

    public float getExpenseTotalSumWithTax() {
        return expenseTotalSumWithTax;
    }

    public void setExpenseTotalSumWithTax(float expenseTotalSumWithTax) {
        this.expenseTotalSumWithTax = expenseTotalSumWithTax;
    }

    public InvoiceReceipts getInvoiceReceiptId() {
        return invoiceReceiptId;
    }

    public void setInvoiceReceiptId(InvoiceReceipts invoiceReceiptId) {
        this.invoiceReceiptId = invoiceReceiptId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's hash, or 0 for a null id, matching equals.
        hash += (expenseId != null ? expenseId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Expenses)) {
            return false;
        }
        Expenses other = (Expenses) object;
        // Two expenses with null ids compare equal; otherwise the ids must match.
        if ((this.expenseId == null && other.expenseId != null) || (this.expenseId != null && !this.expenseId.equals(other.expenseId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Debug text such as DAO.accounting.Expenses[ expenseId=3 ]; a null id prints as null.
        return "DAO.accounting.Expenses[ expenseId=" + expenseId + " ]";
    }

}
