/*
 * Records one payment as a serializable object: amount, date, method, bank and branch numbers,
 * account or card number, cheque or voucher number, a due or validity date, and the
 * invoice-receipt it belongs to. The copy constructor builds a reversed entry from an existing
 * payment by negating its sum, and equals and hashCode rely on paymentId alone.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;
import java.util.Date;

/**
 * The Payments entity stores the payments related to each invoice and to each
 * income from number of sources
 * 
 */

public class Payments implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Identity of the payment; both equals and hashCode read only this field.
	 */
	private Integer paymentId;
	private Integer uniqueUserSequence;
	private InvoiceReceipts invoiceReceiptId;
	private Date paymentDate;
	private PaymentMethods paymentMethodId;
	/**
	 * Float amount; its sign is flipped when a reversing copy is made.
	 */
	private float paymentSum;
	private float alreadyDepositedSum;
	private int branchNumber;
	private int bankNumber;
	/**
	 * Nullable Long, unlike the int bank and branch numbers, which default to 0.
	 */
	private Long acountOrCardNumber;
	private Date repaymentOrValidityDate;
	private String voucherOrChequeNumber;

	/**
	 * Explicitly zeroes the deposited sum and the bank and branch numbers; other fields keep Java
	 * defaults, so object references stay null.
	 */
	public Payments() {
		super();
		this.alreadyDepositedSum = 0;
		this.branchNumber = 0;
		this.bankNumber = 0;
	}

	/**
	 * Builds the reversing entry: method, dates, bank details and references are assigned as the
	 * same object references, and the sum is negated, e.g. 250.0 becomes -250.0. paymentId,
	 * uniqueUserSequence, invoiceReceiptId and alreadyDepositedSum are not copied, so they stay
	 * null or 0.
	 */
	public Payments(Payments payments) {

		this.acountOrCardNumber = payments.getAcountOrCardNumber();
		this.bankNumber = payments.getBankNumber();
		this.branchNumber = payments.getBranchNumber();
		this.paymentDate = payments.getPaymentDate();
		this.paymentSum = -payments.getPaymentSum();
		this.paymentMethodId = payments.getPaymentMethodId();
		this.repaymentOrValidityDate = payments.getRepaymentOrValidityDate();
		this.voucherOrChequeNumber = payments.getVoucherOrChequeNumber();

	}

	public Integer getUniqueUserSequence() {
		return uniqueUserSequence;
	}

	public void setUniqueUserSequence(Integer uniqueUserSequence) {
		this.uniqueUserSequence = uniqueUserSequence;
	}

	public Integer getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(Integer paymentId) {
		this.paymentId = paymentId;
	}

	public PaymentMethods getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(PaymentMethods paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public float getPaymentSum() {
		return paymentSum;
	}

	public void setPaymentSum(float paymentSum) {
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

	public int getBranchNumber() {
		return branchNumber;
	}

	public void setBranchNumber(int branchNumber) {
		this.branchNumber = branchNumber;
	}

	public int getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(int bankNumber) {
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

	public float getAlreadyDepositedSum() {
		return alreadyDepositedSum;
	}

	public void setAlreadyDepositedSum(float alreadyDepositedSum) {
		this.alreadyDepositedSum = alreadyDepositedSum;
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
	        hash += (paymentId != null ? paymentId.hashCode() : 0);
	        return hash;
	    }

	    @Override
	    public boolean equals(Object object) {
	        if (!(object instanceof Payments)) {
	            return false;
	        }
	        Payments other = (Payments) object;
	        // Null ids are equal to each other; otherwise the ids are compared by value.
	        if ((this.paymentId == null && other.paymentId != null) || (this.paymentId != null && !this.paymentId.equals(other.paymentId))) {
	            return false;
	        }
	        return true;
	    }

	    @Override
	    public String toString() {
	        // Debug text with the id only, e.g. "DAO.accounting.Payments[ paymentId=7 ]".
	        return "DAO.accounting.Payments[ paymentId=" + paymentId + " ]";
	    }

}
