/*
 * Adds the inactive suppliers list at 'suppliers/notActive' to the generic store, with local reads
 * for both the default list and the inactive one.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Suppliers;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.List;

public class SuppliersDataStore extends AbstractDataStore<Suppliers> {

	public SuppliersDataStore(IgnitedHttp http, Context context) {
		super(http, Suppliers.class, context);
	}

	public List<Suppliers> findAllInactive() throws ConnectException, DataStoreException, Exception {
		return findItemList("suppliers/notActive");
	}

	/**
	 * The no-argument pullItemsFromCache reads the default supplier list, while the inactive list
	 * must pass its own path.
	 */
	public List<Suppliers> getLocalSuppliers() throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache();
	}

	public List<Suppliers> getLocalInavtiveSuppliers() throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache("suppliers/notActive");
	}
}
