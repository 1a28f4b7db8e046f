/*
 * Records one car's odometer readings: the counter at start and end, the car, and a date that is
 * passed through Utils.normalizeDate when set. Identity rests on kId alone; hashCode returns its
 * hash or 0 and equals compares it, so two readings without an id are equal.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.helpers.Utils;

import java.io.Serializable;
import java.util.Date;

public class Kilometers implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date kDate;             // date, normalized on set

    private Integer kId;            // ID

    private Cars kCarId;            // FK to car
    
    private Integer kEnd;           // km counter end
	
	private Integer kStart;         // km counter start

    public Kilometers() {
    }

    /**
     * Sets only the id; date, car and both counters stay null.
     */
    public Kilometers(Integer kId) {
        this.kId = kId;
    }

    public Integer getKId() {
        return kId;
    }

    public void setKId(Integer kId) {
        this.kId = kId;
    }

    public Date getKDate() {
        return kDate;
    }

    public void setKDate(Date date) {
        this.kDate = Utils.normalizeDate(date);
    }

    public Integer getKStart() {
        return kStart;
    }

    public void setKStart(Integer kStart) {
        this.kStart = kStart;
    }

    public Integer getKEnd() {
        return kEnd;
    }

    public void setKEnd(Integer kEnd) {
        this.kEnd = kEnd;
    }

    public Cars getKCarId(){
    	return kCarId;
    }
    
    public void setKCarId(Cars car) {
    	this.kCarId = car;
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        // Readings without an id all share hash 0.
        hash += (kId != null ? kId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Kilometers)) {
            return false;
        }
        Kilometers other = (Kilometers) object;
        // Car, date and counters play no part; only kId decides equality.
        if ((this.kId == null && other.kId != null) || (this.kId != null && !this.kId.equals(other.kId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Kilometers[ kId=" + kId + " ]";
    }
}
