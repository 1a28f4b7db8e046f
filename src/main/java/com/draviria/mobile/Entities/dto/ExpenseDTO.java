package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Unknown JSON keys are ignored when this expense record is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpenseDTO {

    private Integer expenseId;

    /**
     * The amount, price and both sums are primitive doubles, so any key missing from the JSON
     * reads 0.0.
     */
    private double expenseAmount;

    private String expenseDescription;

    private Date expenseDate;

    private double expensePrice;

    private double expenseSumBeforeTax;

    private double expenseSumAfterTax;

    /**
     * The category and car links are boxed Integers and stay null when omitted, unlike the numeric
     * amounts above.
     */
    private Integer expenseCategoryId;

    private Integer expenseCarId;

    /**
     * Plain accessors; nothing here computes the after-tax sum from the before-tax sum or the
     * price.
     */
    public Integer getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(Integer expenseId) {
        this.expenseId = expenseId;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(double expenseAmount) {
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

    public double getExpensePrice() {
        return expensePrice;
    }

    public void setExpensePrice(double expensePrice) {
        this.expensePrice = expensePrice;
    }

    public double getExpenseSumBeforeTax() {
        return expenseSumBeforeTax;
    }

    public void setExpenseSumBeforeTax(double expenseSumBeforeTax) {
        this.expenseSumBeforeTax = expenseSumBeforeTax;
    }

    public double getExpenseSumAfterTax() {
        return expenseSumAfterTax;
    }

    public void setExpenseSumAfterTax(double expenseSumAfterTax) {
        this.expenseSumAfterTax = expenseSumAfterTax;
    }

    public Integer getExpenseCategoryId() {
        return expenseCategoryId;
    }

    public void setExpenseCategoryId(Integer expenseCategoryId) {
        this.expenseCategoryId = expenseCategoryId;
    }

    public Integer getExpenseCarId() {
        return expenseCarId;
    }

    public void setExpenseCarId(Integer expenseCarId) {
        this.expenseCarId = expenseCarId;
    }
}
