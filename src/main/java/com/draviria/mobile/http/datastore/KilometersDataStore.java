/*
 * Data store for kilometre records kept per car and month, where listing all items throws. There
 * are two list shapes, kilometers and kilometers/month, and each has a find method and a
 * cache-reading twin on the same path. That path is built from the car id and the formatted date.
 * Creation posts a single record to a path derived from the entity class name.
 */
package com.draviria.mobile.http.datastore;

import android.app.Activity;

import com.draviria.mobile.Entities.Cars;
import com.draviria.mobile.Entities.Kilometers;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

public class KilometersDataStore extends AbstractDataStore<Kilometers> {

	public KilometersDataStore(IgnitedHttp http, Activity mActivity) {
		super(http, Kilometers.class, mActivity);
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public List findAllItems() throws ConnectException, DataStoreException, Exception {
		throw new Exception("Method is not supported for this data type");
	}

	@SuppressWarnings("unchecked")
	public List<Kilometers> findKilometersListForCar(Cars carObj, Date selectedDate)
			throws ConnectException, DataStoreException, Exception
	{		
		// The full formatted date is sent as the month parameter. carObj must be non-null, because
		// its id is read first.
		return this.findItemList("cars/"+carObj.getId()+"/kilometers"+"?month="+Utils.DateToRest(selectedDate));				
	}
	
	public List<Kilometers> getLocalKilometersListForCar(Cars carObj, Date selectedDate)
			throws ConnectException, DataStoreException, Exception
	{		
		return super.pullItemsFromCache("cars/"+carObj.getId()+"/kilometers"+"?month="+Utils.DateToRest(selectedDate));				
	}
	
	public List<Kilometers> findFullKilometersListForCar(Cars carObj, Date selectedDate)
			throws ConnectException, DataStoreException, Exception
	{		
		// Differs from findKilometersListForCar only in the /month path segment. The cache twin
		// below must keep the same form.
		return this.findItemList("cars/"+carObj.getId()+"/kilometers/month?month="+Utils.DateToRest(selectedDate));				
	}
	
	public List<Kilometers> getLocalFullKilometersListForCar(Cars carObj, Date selectedDate)
			throws ConnectException, DataStoreException, Exception
	{		
		return pullItemsFromCache("cars/"+carObj.getId()+"/kilometers/month?month="+Utils.DateToRest(selectedDate));				
	}
	
	@Override
	public String create(Kilometers resource) throws DataStoreException, ConnectException, Exception {
		// The path is the class simple name in lower case plus /single, so Kilometers gives
		// kilometers/single. Renaming the class changes the endpoint.
		return this.create(this.clazz.getSimpleName().toLowerCase()+"/single", resource, true);
	}

	
}
