/*
 * Maps one license type record from JSON, skipping unknown keys, and shows it in lists by its type
 * name.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseTypeDTO {
    /**
     * Boxed, so an absent id stays null.
     */
    private Integer licenseTypeId;
    private String licenseType;
    private String licenseCategory;

    public LicenseTypeDTO() {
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

    /**
     * The license type name is the display text in spinners.
     */
    @Override
    public String toString() {
        // Returns null when licenseType was never set.
        return licenseType;
    }
}
