package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One day's odometer readings for a car. Start and end are boxed, so a missing reading is null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KilometerDTO {
    private Date date;
    private Integer start;
    private Integer end;
    private Integer carId;

    public KilometerDTO() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getEnd() {
        return end;
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }
}
