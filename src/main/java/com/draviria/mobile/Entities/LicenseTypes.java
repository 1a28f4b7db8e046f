/*
 * Lookup record for a license type: a numeric id, type text and category text. Equality and
 * hashing use licenseTypeId alone, so two records with null ids are equal and share hash 0.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;

public class LicenseTypes implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private Integer licenseTypeId;

    private String licenseType;
    
    private String licenseCategory;
    
	public LicenseTypes() {	}

    /**
     * Sets only the id; the type and category texts stay null.
     */
    public LicenseTypes(Integer licenseTypeId) {
        this.licenseTypeId = licenseTypeId;
    }

    public Integer getLicenseTypeId() {
        return licenseTypeId;
    }

    public void setLicenseTypeId(Integer licenseTypeId) {
        this.licenseTypeId = licenseTypeId;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getLicenseCategory() {
        return licenseCategory;
    }

    public void setLicenseCategory(String licenseCategory) {
        this.licenseCategory = licenseCategory;
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (licenseTypeId != null ? licenseTypeId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof LicenseTypes)) {
            return false;
        }
        LicenseTypes other = (LicenseTypes) object;
        // Type and category texts are ignored; records with the same id are equal even when their
        // texts differ.
        if ((this.licenseTypeId == null && other.licenseTypeId != null) || (this.licenseTypeId != null && !this.licenseTypeId.equals(other.licenseTypeId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the licenseType text itself rather than an id-tagged form like the other
        // entities, so it yields null when licenseType is unset.
        return licenseType;
    }

}
