/*
 * Reads the open payments list at 'payments/open', either through findItemList or, at the same
 * path, through pullItemsFromCache. It also posts a chosen list of payments to
 * 'payments/createInvoices' in a single createList call. Listing all, finding one and the
 * prefix-based create throw, so these two endpoints are the only way to use this store.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Payments;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.List;

public class PaymentsDataStore extends AbstractDataStore<Payments> {

	public PaymentsDataStore(IgnitedHttp http, Context context) {
		super(http, Payments.class, context);
	}

	@Override
	public List<Payments> findAllItems() throws ConnectException, DataStoreException, Exception {
		throw new Exception("This method is not supported for this data type");
	}

	@Override
	public Payments findItem(Object identifier) throws ConnectException, DataStoreException, Exception {
		throw new Exception("This method is not supported for this data type");
	}

	/**
	 * Throws on every call, whatever the prefix or save flag.
	 */
	@Override
	public String create(String prefix, Payments item, boolean save) throws DataStoreException, ConnectException, Exception {
		throw new Exception("This method is not supported for this data type");
	}

	public List<Payments> getOpenPayments() throws ConnectException, DataStoreException, Exception {
		String url = "payments/open";
		return super.findItemList(url);
	}

	public List<Payments> getLocalOpenPayments() throws ConnectException, DataStoreException, Exception {
		String url = "payments/open";
		return pullItemsFromCache(url);
	}

	/**
	 * The whole list goes in one request with save set to false, and the returned string is
	 * whatever createList yields.
	 */
	public String createInvoicesForOpenPayments(List<Payments> payments) throws ConnectException, DataStoreException, Exception {
		String url = "payments/createInvoices";
		return super.createList(url, payments, false);
	}
}
