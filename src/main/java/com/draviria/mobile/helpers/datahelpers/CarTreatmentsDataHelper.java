/*
 * Queues background work for a car's treatments. getTreatments gives DataReceiverTask a remote and
 * a local source and runs it on AsyncTask's thread pool. The create, edit and delete methods each
 * wrap one store call for DataSenderTask. Every method builds a new CarTreatmentsDataStore from
 * the application's HTTP object and returns immediately, and outcomes reach the caller only
 * through the given listener.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.Cars;
import com.draviria.mobile.Entities.dto.CarTreatmentDTO;
import com.draviria.mobile.http.datastore.CarTreatmentsDataStore;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.executer.DataReceiverDelegate;
import com.draviria.mobile.http.executer.DataReceiverListener;
import com.draviria.mobile.http.executer.DataReceiverTask;
import com.draviria.mobile.http.executer.DataSenderDelegate;
import com.draviria.mobile.http.executer.DataSenderListener;
import com.draviria.mobile.http.executer.DataSenderTask;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

public class CarTreatmentsDataHelper {

	/**
	 * Runs the process of retrieving all the treatments for the given car from remote and if necessary backs up the
	 * result.
	 * In case of errors delegates to the UI.
	 */
	public static void getTreatments(DataReceiverListener<List<CarTreatmentDTO>> listener, final Cars car, final Activity context) {
		DataReceiverDelegate<List<CarTreatmentDTO>> delegate;
		delegate = new DataReceiverDelegate<List<CarTreatmentDTO>>() {
			// The store is a delegate field, so the freshness and cached checks query the same
			// instance that answered find or findLocal.
			CarTreatmentsDataStore store = new CarTreatmentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public List<CarTreatmentDTO> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				return store.find(car);
			}

			@Override
			public List<CarTreatmentDTO> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				return store.findLocal(car);
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				// A fresh response reports null. Otherwise this returns the date the store holds
				// for its last response.
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};
		DataReceiverTask<List<CarTreatmentDTO>> task = new DataReceiverTask<List<CarTreatmentDTO>>(delegate, listener, context);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/** Sends a create request to the server */
	public static void createTreatment(DataSenderListener listener, final Activity context, final CarTreatmentDTO treatment) {
		DataSenderDelegate delegate = new DataSenderDelegate() {
			CarTreatmentsDataStore store = new CarTreatmentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public String sendRequest() throws ConnectException, DataStoreException, Exception {
				return store.create(treatment);
			}
		};
		DataSenderTask<String> task = new DataSenderTask<String>();
		// execute uses AsyncTask's default serial executor, so these writes run one at a time in
		// the order they were started.
		task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
	}

	/** Sends an edit request to the server */
	public static void editTreatment(DataSenderListener listener, final Activity context, final CarTreatmentDTO car) {
		DataSenderDelegate delegate = new DataSenderDelegate() {
			CarTreatmentsDataStore store = new CarTreatmentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public String sendRequest() throws ConnectException, DataStoreException, Exception {
				// The parameter named car holds the treatment DTO being edited.
				return store.edit(car);
			}
		};
		DataSenderTask<String> task = new DataSenderTask<String>();
		task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
	}

	/** Sends a delete request to the server */
	public static void deleteTreatment(DataSenderListener listener, final Activity context, final CarTreatmentDTO treatment) {
		DataSenderDelegate delegate = new DataSenderDelegate() {
			CarTreatmentsDataStore store = new CarTreatmentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public String sendRequest() throws ConnectException, DataStoreException, Exception {
				// The id is read when sendRequest runs in the background, not when deleteTreatment
				// is called, so a change to the DTO in between is what gets sent.
				return store.delete(treatment.getTreatmentId());
			}
		};
		DataSenderTask<String> task = new DataSenderTask<String>();
		task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
	}
}
