/*
 * Reads and writes car treatments over the "treatments" resource, on top of the shared fetch,
 * cache and send logic. Lists are fetched per car and cached under their query path, so a later
 * local lookup with the same car finds them.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Cars;
import com.draviria.mobile.Entities.dto.CarTreatmentDTO;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.List;

public class CarTreatmentsDataStore extends AbstractDataStore<CarTreatmentDTO> {

	public CarTreatmentsDataStore(IgnitedHttp http, Context activity) {
		super(http, CarTreatmentDTO.class, activity);
	}

	public List<CarTreatmentDTO> find(Cars car) throws ConnectException, DataStoreException, Exception {
		return super.findItemList("treatments?car=" + car.getId());
	}
	
	/**
	 * Uses the same "treatments?car=" path as find, so it returns what find cached for this car,
	 * or null if nothing is cached.
	 */
	public List<CarTreatmentDTO> findLocal(Cars car) throws ConnectException, DataStoreException, Exception {
		return super.pullItemsFromCache("treatments?car=" + car.getId());
	}
	
	@Override
	public String edit(CarTreatmentDTO item) throws DataStoreException, ConnectException, Exception {
		return super.edit("treatments", item, true);
	}

	@Override
	public String create(CarTreatmentDTO item) throws DataStoreException, ConnectException, Exception {
		return super.create("treatments", item, true);
	}

	/**
	 * Offline mode is off here, so with no network the ConnectException reaches the caller instead
	 * of being queued and reported as pending.
	 */
	@Override
	public String delete(Object id) throws DataStoreException, ConnectException, Exception {
		return super.delete("treatments", id, false);
	}
}
