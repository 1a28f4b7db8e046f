/*
 * Holds one profit and loss report category as a serializable id and description pair, with fixed
 * ids exposed as constants; equality and hashing rely on the id only.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;

/**
 * The ProfitLossCategories entity stores the possible profit / loss
 * report accounting categories
 * 
 */

public class ProfitLossCategories implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer profitLossCategoryId;
	private String profitLossCategoryDescription;
	/**
	 * Known category ids for matching against profitLossCategoryId; the values are 1, 2, 3 and 5,
	 * with no constant for 4.
	 */
	public static final Integer RECEIPTS = 1;
	public static final Integer INCOME = 2;
	public static final Integer EXPENDITURE = 3;
	public static final Integer OTHER_EXPENDITURE = 5;

	public ProfitLossCategories() {
	}

	public ProfitLossCategories(Integer profitLossCategoryId) {
		this.profitLossCategoryId = profitLossCategoryId;
	}

	public Integer getProfitLossCategoryId() {
		return profitLossCategoryId;
	}

	public void setProfitLossCategoryId(Integer profitLossCategoryId) {
		this.profitLossCategoryId = profitLossCategoryId;
	}

	public String getProfitLossCategoryDescription() {
		return profitLossCategoryDescription;
	}

	public void setProfitLossCategoryDescription(String profitLossCategoryDescription) {
		this.profitLossCategoryDescription = profitLossCategoryDescription;
	}

	 @Override
    public int hashCode() {
        int hash = 0;
        // A null id hashes to 0, which keeps hashCode consistent with equals treating two null ids
        // as equal.
        hash += (profitLossCategoryId != null ? profitLossCategoryId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ProfitLossCategories)) {
            return false;
        }
        ProfitLossCategories other = (ProfitLossCategories) object;
        // Unequal when exactly one id is null, or when both are set and differ, e.g. ids 2 and 3.
        if ((this.profitLossCategoryId == null && other.profitLossCategoryId != null) || (this.profitLossCategoryId != null && !this.profitLossCategoryId.equals(other.profitLossCategoryId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, e.g. "...profitLossCategoryId=2 ]", never the description.
        return "DAO.accounting.ProfitLossCategories[ profitLossCategoryId=" + profitLossCategoryId + " ]";
    }

}
