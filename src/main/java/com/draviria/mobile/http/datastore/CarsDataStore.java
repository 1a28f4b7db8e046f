/*
 * Reads and changes cars on the server, including inactive cars and moving students between two
 * cars. Local reads use the same paths as the fetches, so they return what the fetches cached.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Cars;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.List;

public class CarsDataStore extends AbstractDataStore<Cars> {

	public CarsDataStore(IgnitedHttp http, Context context) {
		super(http, Cars.class, context);
	}

	public List<Cars> findAllInactiveItems() throws ConnectException, DataStoreException, Exception {
		return findItemList(clazz.getSimpleName().toLowerCase() + "/notActive");
	}
	
	public List<Cars> getLocalCars() throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache();
	}
	
	public List<Cars> getLocalInactiveCars() throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache("cars/notActive");
	}
	
	public String migrateStudents(Cars sourceCar, Cars destinationCar) throws ConnectException, Exception {
		// Sends a PUT with no body to "cars/migrate/<source>/<destination>". With no network the
		// request is queued and the result is RESULT_PENDING.
		return super.edit(clazz.getSimpleName().toLowerCase() + "/migrate/" + sourceCar.getId() + "/" + destinationCar.getId(), true);
	}
}
