/*
 * Describes one payment method as a serializable object holding an id, a display name and a
 * PaymentMethodType kind; equality and hashing use the id only.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;

/**
 * The PaymentMethods entity stores the different payment methods used e.g in cash
 */

public class PaymentMethods implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer paymentMethodId;
	private String paymentMethod;
	/**
	 * Kind of method from the PaymentMethodType enum; null until set.
	 */
	private PaymentMethodType paymentMethodType;

	public PaymentMethods() {
	}

	public PaymentMethods(Integer paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public Integer getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(Integer paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id hashes to 0, matching equals, which treats two null ids as equal.
		hash += (paymentMethodId != null ? paymentMethodId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof PaymentMethods)) {
			return false;
		}
		PaymentMethods other = (PaymentMethods) object;
		// A set id compares by value; a null id matches only another null id.
		if ((this.paymentMethodId == null && other.paymentMethodId != null)
				|| (this.paymentMethodId != null && !this.paymentMethodId.equals(other.paymentMethodId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Returns only the display name, which is null until set.
		return paymentMethod;
	}

	public PaymentMethodType getPaymentMethodType() {
		return paymentMethodType;
	}

	public void setPaymentMethodType(PaymentMethodType paymentMethodType) {
		this.paymentMethodType = paymentMethodType;
	}


}
