/*
 * Exposes reminders through the inherited full listing and through per-student lists at
 * 'students/<id>/reminders'. The per-student list is read either with findItemList or, at the same
 * path, with pullItemsFromCache. Looking up a single reminder by identifier is refused.
 */
package com.draviria.mobile.http.datastore;

import android.app.Activity;

import com.draviria.mobile.Entities.Reminders;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.List;

public class RemindersDataStore extends AbstractDataStore<Reminders> {

	public RemindersDataStore(IgnitedHttp http, Activity context) {
		super(http, Reminders.class, context);
	}

	/**
	 * Delegates unchanged to the base listing.
	 */
	@Override
	public List<Reminders> findAllItems() throws ConnectException, DataStoreException, Exception {
		return super.findAllItems();
	}

	/**
	 * Throws for every identifier.
	 */
	@Override
	public Reminders findItem(Object identifier) throws ConnectException, DataStoreException, Exception {
		throw new Exception("Unsupported method for this datatype");
	}

	public List<Reminders> findStudentReminders(Integer studentId) throws ConnectException, DataStoreException, Exception {
		return super.findItemList("students/" + studentId + "/reminders");
	}

	public List<Reminders> getLocalStudentReminders(Integer studentId) throws ConnectException, DataStoreException, Exception {
		return super.pullItemsFromCache("students/" + studentId + "/reminders");
	}
}
