/*
 * Serializable holder for a date, a supplier stored as a nullable Integer, and a float total. The
 * constructor sets all three fields, and each getter or setter reads or replaces one field without
 * any checks.
 */
package com.draviria.mobile.data_transporters;

import java.io.Serializable;
import java.util.Date;

public class TeacherReportToExpenditureData implements Serializable{
	/**
	 * Fixed serialization version id, so serialized instances stay compatible across builds as
	 * long as the field layout does not change.
	 */
	private static final long serialVersionUID = 1L;
	
	private Date mDate;
	private Integer mSupplier;
	private float mTotal;
	
	
	public TeacherReportToExpenditureData( Date date,
										Integer supplier,
										float total){
		
		mDate = date;
		mSupplier = supplier;
		mTotal = total;
	}


	public Date getDate() {
		return mDate;
	}


	public void setDate(Date mDate) {
		this.mDate = mDate;
	}


	public Integer getSupplier() {
		return mSupplier;
	}


	public void setSupplier(Integer mSupplier) {
		this.mSupplier = mSupplier;
	}


	public float getTotal() {
		return mTotal;
	}


	public void setTotal(float mTotal) {
		this.mTotal = mTotal;
	}


	


}
