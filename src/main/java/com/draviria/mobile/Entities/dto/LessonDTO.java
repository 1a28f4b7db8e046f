/*
 * A lesson record that Jackson reads from and writes to JSON, skipping unknown keys. It holds the
 * price and amounts, the length, date, notes and pickup place. It also holds status flags and ids
 * for the lesson type, student, teacher and car. Readable names for the car, teacher, student and
 * lesson type travel beside those ids. Every accessor just stores or returns its field, so nothing
 * here enforces how the status flags relate to each other.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LessonDTO implements Serializable {

    private Integer id;

    /**
     * Primitive long defaulting to 0. lessonAmount and teacherProfit are boxed Floats that stay
     * null when absent.
     */
    private long price;

    /**
     * Boxed, so an omitted length is null rather than 0.
     */
    private Long lessonLength;

    private String notes;

    private Date lessonDate;

    /**
     * Jackson reads this through getComplete, so the property is still named "complete". The other
     * flags use is-prefixed getters and map to their bare names the same way. All of them read
     * false when absent.
     */
    private boolean complete;

    private boolean contracted;

    private boolean active;

    private boolean canceled;

    private Float lessonAmount;

    private Float teacherProfit;

    private Integer lessonTypeId;

    private Integer studentId;

    private Integer teacherId;

    private Integer carId;

    private String pickupPlace;

    private String carName;

    private String teacherName;

    private String studentName;

    private String lessonTypeName;

    private boolean special;

    public String getCarName() {
        return carName;
    }

    /**
     * The parameter name differs, but the value is stored as carName and returned by getCarName.
     */
    public void setCarName(String carLicenseNumber) {
        this.carName = carLicenseNumber;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Date getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(Date lessonDate) {
        this.lessonDate = lessonDate;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public Long getLessonLength() {
        return lessonLength;
    }

    public void setLessonLength(Long lessonLength) {
        this.lessonLength = lessonLength;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getLessonTypeId() {
        return lessonTypeId;
    }

    public void setLessonTypeId(Integer lessonTypeId) {
        this.lessonTypeId = lessonTypeId;
    }

    public String getPickupPlace() {
        return pickupPlace;
    }

    public void setPickupPlace(String pickupPlace) {
        this.pickupPlace = pickupPlace;
    }

    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isContracted() {
        return contracted;
    }

    public void setContracted(boolean contracted) {
        this.contracted = contracted;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public Float getLessonAmount() {
        return lessonAmount;
    }

    public void setLessonAmount(Float lessonAmount) {
        this.lessonAmount = lessonAmount;
    }

    public String getLessonTypeName() {
        return lessonTypeName;
    }

    public void setLessonTypeName(String lessonTypeName) {
        this.lessonTypeName = lessonTypeName;
    }

    public Float getTeacherProfit() {
        return teacherProfit;
    }

    public void setTeacherProfit(Float teacherProfit) {
        this.teacherProfit = teacherProfit;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
