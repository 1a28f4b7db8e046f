/*
 * A movement category record that Jackson maps from JSON, ignoring unknown keys. It is
 * Serializable for passing between components. Its VAT and recognition settings are boxed Booleans
 * and a Float, so each can be null as well as true/false or a number. toString returns the
 * description, so anything that shows the object as text shows that description.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MovementCategoryDTO implements Serializable {

    private Integer movementCategoryId;

    private String movementCategoryDescription;

    private Boolean includeVat;

    private Boolean irsRecognized;

    /**
     * Boxed here, while ExpenditureDTO keeps its own vatPercentRecognized as a primitive float.
     * Copying a null from this one into that one unboxes and throws.
     */
    private Float vatPercentRecognized;

    public Integer getMovementCategoryId() {
        return movementCategoryId;
    }

    public void setMovementCategoryId(Integer movementCategoryId) {
        this.movementCategoryId = movementCategoryId;
    }

    public String getMovementCategoryDescription() {
        return movementCategoryDescription;
    }

    public void setMovementCategoryDescription(String movementCategoryDescription) {
        this.movementCategoryDescription = movementCategoryDescription;
    }

    public Boolean getIncludeVat() {
        return includeVat;
    }

    public void setIncludeVat(Boolean includeVat) {
        this.includeVat = includeVat;
    }

    public Boolean getIrsRecognized() {
        return irsRecognized;
    }

    public void setIrsRecognized(Boolean irsRecognized) {
        this.irsRecognized = irsRecognized;
    }

    public Float getVatPercentRecognized() {
        return vatPercentRecognized;
    }

    public void setVatPercentRecognized(Float vatPercentRecognized) {
        this.vatPercentRecognized = vatPercentRecognized;
    }

    /**
     * Returns the description field unchanged, so a category with no description gives null
     * instead of a text like "Class@hash".
     */
    @Override
    public String toString() {
        return movementCategoryDescription;
    }
}
