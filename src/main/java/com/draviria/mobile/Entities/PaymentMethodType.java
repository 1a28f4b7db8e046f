package com.draviria.mobile.Entities;

/**
 * The PaymentMethodType entity defines payment methods
 */

public enum PaymentMethodType {
	/**
	 * Declaration order sets ordinal() and compareTo, so reordering or inserting constants changes
	 * both.
	 */
	CASH,
	CHEQUE,
	CREDIT,
	BANK_TRANSFER,
	OTHER,
	APP_TRANSFER;
}
