/*
 * Holds one service or treatment record for a car, namely its id, description, date, notes, price
 * and kilometer reading, tied to the car through carId. Jackson skips JSON properties the class
 * does not declare, so extra fields in the input do not fail parsing. Every field is a wrapper or
 * reference type, so any of them can be null when it is absent from the input.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarTreatmentDTO implements Serializable {

    private Integer treatmentId;
    private String treatmentDescription;
    private Date treatmentDate;
    private String treatmentNotes;
    /**
     * The price is a Float, while the prices in CarDTO are Long.
     */
    private Float treatmentPrice;
    /**
     * carId has the same Integer type as CarDTO's id.
     */
    private Integer carId;
    /**
     * A kilometer reading that is missing stays null rather than 0.
     */
    private Integer treatmentKilometers;

    public Integer getTreatmentId() {
        return treatmentId;
    }

    public void setTreatmentId(Integer treatmentId) {
        this.treatmentId = treatmentId;
    }

    public Integer getTreatmentKilometers() {
        return treatmentKilometers;
    }

    public void setTreatmentKilometers(Integer treatmentKilometers) {
        this.treatmentKilometers = treatmentKilometers;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public String getTreatmentDescription() {
        return treatmentDescription;
    }

    public void setTreatmentDescription(String treatmentDescription) {
        this.treatmentDescription = treatmentDescription;
    }

    public Date getTreatmentDate() {
        return treatmentDate;
    }

    public void setTreatmentDate(Date treatmentDate) {
        this.treatmentDate = treatmentDate;
    }

    public Float getTreatmentPrice() {
        return treatmentPrice;
    }

    public void setTreatmentPrice(Float treatmentPrice) {
        this.treatmentPrice = treatmentPrice;
    }

    public String getTreatmentNotes() {
        return treatmentNotes;
    }

    public void setTreatmentNotes(String treatmentNotes) {
        this.treatmentNotes = treatmentNotes;
    }
}
