/*
 * Describes one driving lesson: a date that is normalized through Utils.normalizeDate and a
 * separate time, status flags, pickup place, amount, price, instructor profit, and links to a
 * lesson type item, student, instructor and car. Getters and setters expose every field, and the
 * date normalization is the only work they do. Identity rests on lessonId alone for hashing and
 * equality.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.helpers.Utils;

import java.io.Serializable;
import java.util.Date;

public class Lessons implements Serializable {
    private static final long serialVersionUID = 1L;

    // Primary
    private Integer lessonId;               // ID

	/**
	 * The boolean flags start false until set, and their getters are named get rather than is.
	 */
	private boolean contracted;             
	
	private boolean special;                
	
	private Integer lessonLength;           

	private String notes;                   

	private boolean active;                 
	
	// True means complete lesson
	private boolean complete;               
	
	// Canceled lesson
	private boolean canceled;               
	
	// Lesson date, normalized on set
	private Date lessonDate;                

	// Lesson time
	private Date lessonTime;                

	// Instructor profit
	private float teacherProfit;

	// The pickup place address of the lesson
	private String pickupPlace;             

	/**
	 * Boxed, so null until set, unlike the primitive teacherProfit, which starts at 0.
	 */
	private Float lessonAmount;             

	/**
	 * Whole-number price, null unless given by setPrice or the two-argument constructor.
	 */
	private Long price;                     

	private BusinessItems lessonTypeId;     // FK to item type 

	private Students studentId;             // FK to Student
	
	private Teachers teacherId;             // FK to Instructor
	
	private Cars carId;                     // FK to Car
	

	/**
	 * Leaves every reference field null and every flag false.
	 */
	public Lessons() {	}

    public Lessons(Integer lessonId) {
        this.lessonId = lessonId;
    }

    /**
     * Sets only the id and the price; everything else keeps its default.
     */
    public Lessons(Integer lessonId, Long price) {
        this.lessonId = lessonId;
        this.price = price;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }

    public Date getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(Date lessonDate) {
        // Only the date is normalized; setLessonTime stores its Date as the caller passes it.
        this.lessonDate = Utils.normalizeDate(lessonDate);
    }

    public Date getLessonTime() {
        return lessonTime;
    }

    public void setLessonTime(Date lessonTime) {
        this.lessonTime = lessonTime;
    }
    
    public Long getPrice() {
        return price;
    }
    public void setPrice(Long price) {
        this.price = price;
    }
    
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean getCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPickupPlace() {
        return pickupPlace;
    }

    public void setPickupPlace(String pickupPlace) {
        this.pickupPlace = pickupPlace;
    }

    public boolean getSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public boolean getContracted() {
        return contracted;
    }

    public void setContracted(boolean contracted) {
        this.contracted = contracted;
    }

    public Integer getLessonLength() {
        return lessonLength;
    }

    public void setLessonLength(Integer lessonLength) {
        this.lessonLength = lessonLength;
    }

    public BusinessItems getLessonTypeId() {
        return lessonTypeId;
    }

    public void setLessonTypeId(BusinessItems lessonItemId) {
        this.lessonTypeId = lessonItemId;
    }

    public Cars getCarId() {
        return carId;
    }

    public void setCarId(Cars carId) {
        this.carId = carId;
    }

    public Teachers getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Teachers teacherId) {
        this.teacherId = teacherId;
    }

    public Students getStudentId() {
        return studentId;
    }

    public void setStudentId(Students studentId) {
        this.studentId = studentId;
    }
    
    public float getTeacherProfit() {
        return teacherProfit;
    }

    public void setTeacherProfit(float teacherProfit) {
        this.teacherProfit = teacherProfit;
    }

    public Float getLessonAmount() {
        return lessonAmount;
    }

    public void setLessonAmount(Float lessonAmount) {
        this.lessonAmount = lessonAmount;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash is the lessonId's hash, or 0 when none is set, so lessons without an id share a
        // hash.
        hash += (lessonId != null ? lessonId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Lessons)) {
            return false;
        }
        Lessons other = (Lessons) object;
        // Only lessonId is compared; date, student, status and price do not matter, and two
        // lessons with null ids are equal.
        if ((this.lessonId == null && other.lessonId != null) || (this.lessonId != null && !this.lessonId.equals(other.lessonId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Lessons[ lessonId=" + lessonId + " ]";
    }
}
