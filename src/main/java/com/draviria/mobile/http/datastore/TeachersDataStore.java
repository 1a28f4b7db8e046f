/*
 * Adds the inactive teachers list at 'teachers/notActive' to the generic store, with local reads
 * for both the default list and the inactive one.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Teachers;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.List;

public class TeachersDataStore extends AbstractDataStore<Teachers> {

	public TeachersDataStore(IgnitedHttp http, Context context) {
		super(http, Teachers.class, context);
	}

	public List<Teachers> findAllInactive() throws ConnectException, DataStoreException, Exception {
		return findItemList("teachers/notActive");
	}

	/**
	 * The no-argument pullItemsFromCache reads the default teacher list, while the inactive list
	 * must pass its own path.
	 */
	public List<Teachers> getLocalTeachers() throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache();
	}

	public List<Teachers> getLocalInactiveTeachers() throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache("teachers/notActive");
	}
}
