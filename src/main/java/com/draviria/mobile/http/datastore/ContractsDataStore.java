/*
 * Data store for contracts whose only working operation is creation. Listing all items and the two
 * per-student lookups throw a plain Exception instead of returning data. Creation builds a query
 * path from a date and a student id and hands the contract to the inherited create with the cache
 * flag set to true.
 */
package com.draviria.mobile.http.datastore;

import android.app.Activity;

import com.draviria.mobile.Entities.Contracts;
import com.draviria.mobile.Entities.Students;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

public class ContractsDataStore  extends AbstractDataStore<Contracts>{
	
	public ContractsDataStore(IgnitedHttp http, Activity mActivity)
	{
		super(http, Contracts.class, mActivity);
	}
	
	/**
	 * Callers must catch Exception here, because this store offers no list of all contracts.
	 */
	@Override
	public List<Contracts> findAllItems() throws ConnectException, DataStoreException, Exception {
		throw new Exception("Method not supported for this data type!");
	}
	
	public Contracts findItem(Students studentObj)
			throws ConnectException, DataStoreException, Exception
	{
		throw new Exception("Method not supported for this data type!");
	}
	
	public Contracts getLocalItem(Students studentObj)
			throws ConnectException, DataStoreException, Exception
	{		
		
		
		throw new Exception("Method not supported for this data type!");
		
	}
	/**
	 * Formats the Date with Utils.DateToRest and delegates to the String overload below.
	 */
	public String create(Contracts resource, Date date, Integer studentId, boolean sign)
			throws DataStoreException, ConnectException, Exception {
		return create(resource, Utils.DateToRest(date), studentId, sign);
	}
	/**
	 * The path carries only date and studentId. For studentId 7 it becomes
	 * contracts?date=<formatted date>&studentId=7.
	 */
	public String create(Contracts resource, String date, Integer studentId, boolean sign)
			throws DataStoreException, ConnectException, Exception {
		return this.create("contracts?date="+date+"&studentId="+studentId,resource, true);
	}
	
}
