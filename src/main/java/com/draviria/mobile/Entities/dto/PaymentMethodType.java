/*
 * Forms a payment can take. Jackson matches the constant names exactly.
 */
package com.draviria.mobile.Entities.dto;

public enum PaymentMethodType {
    CASH,
    CHEQUE,
    CREDIT,
    BANK_TRANSFER,
    OTHER,
    APP_TRANSFER
}
