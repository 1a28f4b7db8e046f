/*
 * Holds the user's login name and password, display names, linked teacher and area ids, admin and
 * active flags, trial end and school id as Jackson reads and writes them. Unknown keys are skipped
 * on reading. Each field has a plain getter and setter with no checks.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * The logged-in user, cached as JSON by the session. getIsAdmin/setIsAdmin map to the JSON key
 * "isAdmin" and isActive/setActive to "active".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDTO {
    private String username;
    private String password;
    private String name;
    private String localizedName;
    /**
     * Both ids are boxed, so they stay null when their key is absent.
     */
    private Integer teacherId;
    private Integer areaId;
    /**
     * Renaming getIsAdmin to isAdmin() would move the JSON key to admin, and a user cached under
     * isAdmin would then read back as not an admin, because unknown keys are ignored.
     */
    private boolean isAdmin;
    private boolean active;
    /**
     * Null means no trial limit.
     */
    private Date endOfTrial;
    /**
     * A primitive, so a JSON body without schoolId leaves 0.
     */
    private int schoolId;

    public UserDTO() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getEndOfTrial() {
        return endOfTrial;
    }

    public void setEndOfTrial(Date endOfTrial) {
        this.endOfTrial = endOfTrial;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
}
