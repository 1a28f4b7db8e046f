/*
 * Models a tax category as a serializable pair of id and description, whose equality and hash rest
 * only on taxCategoryId.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;

public class TaxCategories implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taxCategoryDescription;
    private Integer taxCategoryId;

    public TaxCategories() {
    }

    public TaxCategories(Integer taxCategoryId) {
        this.taxCategoryId = taxCategoryId;
    }

    public Integer getTaxCategoryId() {
        return taxCategoryId;
    }

    public void setTaxCategoryId(Integer taxCategoryId) {
        this.taxCategoryId = taxCategoryId;
    }

    public String getTaxCategoryDescription() {
        return taxCategoryDescription;
    }

    public void setTaxCategoryDescription(String taxCategoryDescription) {
        this.taxCategoryDescription = taxCategoryDescription;
    }


    

    // method overrides
    @Override
    public int hashCode() {
        int hash = 0;
        // Yields the Integer value of taxCategoryId, for example 4 gives 4, or 0 when it is unset,
        // matching the id-only test in equals.
        hash += (taxCategoryId != null ? taxCategoryId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TaxCategories)) {
            return false;
        }
        TaxCategories other = (TaxCategories) object;
        // Two categories with null ids count as equal; a null id and a set id do not.
        if ((this.taxCategoryId == null && other.taxCategoryId != null) || (this.taxCategoryId != null && !this.taxCategoryId.equals(other.taxCategoryId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The text contains only the id, not the description. For example, id 2 yields the fixed
        // prefix followed by taxCategoryId=2.
        return "DAO.accounting.TaxCategories[ taxCategoryId=" + taxCategoryId + " ]";
    }
}
