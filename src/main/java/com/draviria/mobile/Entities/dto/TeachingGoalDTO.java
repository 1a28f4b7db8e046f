/*
 * Describes one teaching goal by id, number, name, category name and license category.
 * StudentGoalDTO nests it under its teachingGoalId key, and Jackson fills it through the setters
 * while skipping unknown keys.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeachingGoalDTO  {
    /**
     * goalId is boxed and may be null, but goalNum is primitive and reads as 0 when its key is
     * missing, so a 0 there can mean the key was absent.
     */
    private Integer goalId;
    private int goalNum;
    private String goalName;
    private String goalCategoryName;
    private String goalLicenseCategory;

    public Integer getGoalId() {
        return goalId;
    }

    public void setGoalId(Integer goalId) {
        this.goalId = goalId;
    }

    public int getGoalNum() {
        return goalNum;
    }

    public void setGoalNum(int goalNum) {
        this.goalNum = goalNum;
    }

    public String getGoalName() {
        return goalName;
    }

    public void setGoalName(String goalName) {
        this.goalName = goalName;
    }

    public String getGoalCategoryName() {
        return goalCategoryName;
    }

    public void setGoalCategoryName(String goalCategoryName) {
        this.goalCategoryName = goalCategoryName;
    }

    public String getGoalLicenseCategory() {
        return goalLicenseCategory;
    }

    public void setGoalLicenseCategory(String goalLicenseCategory) {
        this.goalLicenseCategory = goalLicenseCategory;
    }
}
