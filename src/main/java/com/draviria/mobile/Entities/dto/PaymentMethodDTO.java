/*
 * Maps one payment method from JSON, skipping unknown keys. Because it is Serializable, the whole
 * object can travel as an Intent or Bundle extra. It shows in spinners by its name.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A payment method, passed in bundles under "which".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethodDTO implements Serializable {
    private Integer id;
    private String paymentMethod;
    /**
     * Java serialization of this object also writes this field, so its type must be serializable
     * for the object to go into a bundle.
     */
    private PaymentMethodType paymentMethodType;

    public PaymentMethodDTO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(PaymentMethodType paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    /**
     * The method name is the display text in spinners.
     */
    @Override
    public String toString() {
        // Returns null when the name was never set.
        return paymentMethod;
    }
}
