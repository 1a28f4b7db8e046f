/*
 * Describes one teaching goal with its number, name, category name and license category. It is a
 * serializable bean whose equality and hash depend only on goalId.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;

public class TeachingGoalsPool implements Serializable {
    private static final long serialVersionUID = 1L;

    private String goalName;
    private String goalCategoryName;
    private String goalLicenseCategory;
    private Integer goalId;
    /**
     * A primitive int, so it reads 0 until set, whereas goalId stays null.
     */
    private int goalNum;

    public TeachingGoalsPool() {
    }

    public TeachingGoalsPool(Integer goalId) {
        this.goalId = goalId;
    }

    /**
     * The abbreviated parameters map to goalNum, goalName and goalLicenseCategory, in that order;
     * goalCategoryName is not set here and stays null.
     */
    public TeachingGoalsPool(Integer goalId, int tchngGolNmbr, String tchngGolDscrptn, String licenseCategory) {
        this.goalId = goalId;
        this.goalNum = tchngGolNmbr;
        this.goalName = tchngGolDscrptn;
        this.goalLicenseCategory = licenseCategory;
    }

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


    // method overrides
    @Override
    public int hashCode() {
        int hash = 0;
        // Equals the Integer value of goalId, for example 9 gives 9, and 0 when it is null,
        // consistent with equals.
        hash += (goalId != null ? goalId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TeachingGoalsPool)) {
            return false;
        }
        TeachingGoalsPool other = (TeachingGoalsPool) object;
        // Two goals with null ids count as equal; a null id and a set id do not, and neither do
        // two different ids.
        if ((this.goalId == null && other.goalId != null) || (this.goalId != null && !this.goalId.equals(other.goalId))) {
            return false;
        }
        return true;
    }


    @Override
    public String toString() {
        // Shows only goalId, so two goals with different names but the same id print the same.
        return "DAO.TeachingGoalsPool[ goalId=" + goalId + " ]";
    }


}
