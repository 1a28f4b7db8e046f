/*
 * The request body for registering a user, bundling the user, teacher, center configuration and
 * car objects. Each field has no default, so any part missing from the JSON stays null.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterUserRequestDTO {

    private UserDTO user;
    private TeacherDTO teacher;
    private CenterConfigDTO centerConfig;
    private CarDTO car;

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public TeacherDTO getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherDTO teacher) {
        this.teacher = teacher;
    }

    public CenterConfigDTO getCenterConfig() {
        return centerConfig;
    }

    public void setCenterConfig(CenterConfigDTO centerConfig) {
        this.centerConfig = centerConfig;
    }

    public CarDTO getCar() {
        return car;
    }

    public void setCar(CarDTO car) {
        this.car = car;
    }
}
