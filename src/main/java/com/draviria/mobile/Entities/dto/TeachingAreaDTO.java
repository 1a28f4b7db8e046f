/*
 * Maps one teaching area from JSON, skipping unknown keys, and shows it in lists by its name.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeachingAreaDTO {
    /**
     * Boxed, so an absent id stays null.
     */
    private Integer areaId;
    private String areaName;

    public TeachingAreaDTO() {
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * The area name is the display text in the area list.
     */
    @Override
    public String toString() {
        // Returns null when the name was never set.
        return areaName;
    }
}
