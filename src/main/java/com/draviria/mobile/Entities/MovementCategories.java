/*
 * Holds one movement category as a serializable value object: an id, a description, VAT and
 * tax-recognition flags, a recognized VAT percentage, and links to a tax category and a
 * profit/loss category. Identity rests on movementCategoryId alone, so hashCode and equals agree
 * and the other fields never affect them.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;

/**
 * The MovementCategories entity stores the available movement categories for a busines
 */

public class MovementCategories implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Integer movementCategoryId;
	private String movementCategoryDescription;
	private boolean includeVat;
	private boolean irsRecognized;
	private TaxCategories taxCategoryId;
	private ProfitLossCategories profitLossCategoryId;
	private float vatPercentRecognized;
	
	/**
	 * Fixed category ids for comparing against movementCategoryId; being Integer objects, they
	 * compare by value through equals.
	 */
	public static final Integer RECITES = 2;
	public static final Integer INCOME_WITH_TAX = 3;
	public static final Integer INCOME_WITHOUT_TAX = 4;
	
	public MovementCategories() {
	}

	public MovementCategories(Integer movementCategoryId) {
		this.movementCategoryId = movementCategoryId;
	}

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

	public boolean getIncludeVat() {
		return includeVat;
	}

	public void setIncludeVat(boolean includeVat) {
		this.includeVat = includeVat;
	}

	public boolean getIrsRecognized() {
		return irsRecognized;
	}

	public void setIrsRecognized(boolean irsRecognized) {
		this.irsRecognized = irsRecognized;
	}

	public TaxCategories getTaxCategoryId() {
		return taxCategoryId;
	}

	public void setTaxCategoryId(TaxCategories taxCategoryId) {
		this.taxCategoryId = taxCategoryId;
	}

	public ProfitLossCategories getProfitLossCategoryId() {
		return profitLossCategoryId;
	}

	public void setProfitLossCategoryId(ProfitLossCategories profitLossCategoryId) {
		this.profitLossCategoryId = profitLossCategoryId;
	}

	public float getVatPercentRecognized() {
		return vatPercentRecognized;
	}

	public void setVatPercentRecognized(float vatPercentRecognized) {
		this.vatPercentRecognized = vatPercentRecognized;
	}

	 @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's own hash, or 0 when the id is null, so every id-less instance lands
        // in the same bucket.
        hash += (movementCategoryId != null ? movementCategoryId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MovementCategories)) {
            return false;
        }
        MovementCategories other = (MovementCategories) object;
        // Two null ids count as equal, and a null id never equals a set one. A set id is compared
        // by value, so category 3 equals any other instance with id 3.
        if ((this.movementCategoryId == null && other.movementCategoryId != null) || (this.movementCategoryId != null && !this.movementCategoryId.equals(other.movementCategoryId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
    	// Renders as id, dash, description, e.g. "4 - Fuel"; unset fields print as null, giving
    	// "null - null" for a fresh instance.
    	return movementCategoryId + " - " + movementCategoryDescription;
    }

}
