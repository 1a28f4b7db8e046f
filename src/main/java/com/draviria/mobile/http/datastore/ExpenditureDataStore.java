/*
 * Data store for expenditures that refuses the list-all request. Instead it serves lists under
 * expenditure/ followed by a filter segment supplied by the caller. The Date overloads turn a
 * range into that segment as from/until and delegate to the String forms, whose find and getLocal
 * variants share one path.
 */
package com.draviria.mobile.http.datastore;

import android.app.Activity;

import com.draviria.mobile.Entities.Expenditure;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

public class ExpenditureDataStore extends AbstractDataStore<Expenditure> {

	public ExpenditureDataStore(IgnitedHttp http, Activity mActivity) {
		super(http, Expenditure.class, mActivity);
		
	}
	
	@Override
	public List<Expenditure> findAllItems() throws ConnectException, DataStoreException, Exception {
		// Callers must catch Exception, because no list of all expenditures is offered.
		throw new Exception("This methodis not supported for this data type!");
	}
	
	public List<Expenditure> findExpenditureList(String filter)
			throws ConnectException, DataStoreException, Exception
	{		
		// filter is appended as given, so it must already be a valid path suffix such as
		// <from>/<until>.
		return this.findItemList("expenditure/"+filter);				
	}
	
	public List<Expenditure> getLocalExpenditureList(String filter)
			throws ConnectException, DataStoreException, Exception
	{		
		return this.pullItemsFromCache("expenditure/"+filter);				
	}
	
	
	public List<Expenditure> findExpenditureList(Date From, Date Until)
			throws ConnectException, DataStoreException, Exception
	{		
		// Builds the filter as two formatted dates joined by a slash, matching the local overload
		// below.
		return findExpenditureList(Utils.DateToRest(From)+"/"+Utils.DateToRest(Until));		
	}
	public List<Expenditure> getLocalExpenditureList(Date From, Date Until)
			throws ConnectException, DataStoreException, Exception
	{		
		return getLocalExpenditureList(Utils.DateToRest(From)+"/"+Utils.DateToRest(Until));		
	}
}
