package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's recent pickup places. The list starts empty, so a new object has no places.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentPickupPlacesDTO {
    private List<String> pickupPlacesList = new ArrayList<>();

    public StudentPickupPlacesDTO() {
    }

    public List<String> getPickupPlacesList() {
        return pickupPlacesList;
    }

    public void setPickupPlacesList(List<String> pickupPlacesList) {
        this.pickupPlacesList = pickupPlacesList;
    }
}
