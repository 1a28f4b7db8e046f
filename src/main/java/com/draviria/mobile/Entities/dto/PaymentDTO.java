/*
 * A single payment record that Jackson maps to and from JSON, skipping unknown keys. It holds the
 * sum, the date and a payment method id. It also holds bank or card details and a voucher or
 * cheque reference with a repayment or validity date, and links the payment to a client and an
 * invoice by id. The bank-detail fields are boxed, so they stay null for payments that don't use
 * them. The sum is a primitive and reads 0.0 when missing.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentDTO {
    private Integer paymentId;

    private Integer paymentMethodId;

    /**
     * Primitive double, so an omitted sum becomes 0.0.
     */
    private double paymentSum;

    private Date paymentDate;

    /**
     * JSON uses the key "acountOrCardNumber" as spelled. Held as a Long number, so any leading
     * zeros in the source digits are lost.
     */
    private Long acountOrCardNumber;

    private Integer branchNumber;

    private Integer bankNumber;

    /**
     * Kept as a String, so its characters, including leading zeros, pass through unchanged.
     */
    private String voucherOrChequeNumber;

    private Date repaymentOrValidityDate;

    /**
     * clientId and invoiceId are plain id references with no lookup or check here.
     */
    private Integer clientId;

    private Integer invoiceId;

    public Integer getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(Integer paymentId) {
        this.paymentId = paymentId;
    }

    public Integer getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(Integer paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public double getPaymentSum() {
        return paymentSum;
    }

    public void setPaymentSum(double paymentSum) {
        this.paymentSum = paymentSum;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public Long getAcountOrCardNumber() {
        return acountOrCardNumber;
    }

    public void setAcountOrCardNumber(Long acountOrCardNumber) {
        this.acountOrCardNumber = acountOrCardNumber;
    }

    public Integer getBranchNumber() {
        return branchNumber;
    }

    public void setBranchNumber(Integer branchNumber) {
        this.branchNumber = branchNumber;
    }

    public Integer getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(Integer bankNumber) {
        this.bankNumber = bankNumber;
    }

    public String getVoucherOrChequeNumber() {
        return voucherOrChequeNumber;
    }

    public void setVoucherOrChequeNumber(String voucherOrChequeNumber) {
        this.voucherOrChequeNumber = voucherOrChequeNumber;
    }

    public Date getRepaymentOrValidityDate() {
        return repaymentOrValidityDate;
    }

    public void setRepaymentOrValidityDate(Date repaymentOrValidityDate) {
        this.repaymentOrValidityDate = repaymentOrValidityDate;
    }

    public Integer getClientId() {
        return clientId;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public Integer getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }
}
