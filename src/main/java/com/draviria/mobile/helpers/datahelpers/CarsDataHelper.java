/*
 * Queues background loading and changes for cars and their kilometer records. Fetch methods wrap
 * CarsDataStore or KilometersDataStore calls in a DataReceiverDelegate that pairs a remote query
 * with a local one, and DataReceiverTask runs them on AsyncTask's thread pool. Send methods wrap a
 * single store call in a DataSenderDelegate for DataSenderTask. Each call creates its own store,
 * so no state passes between calls apart from whatever the stores keep themselves. prefetchCars
 * ignores its outcome by using a listener that does nothing.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.Cars;
import com.draviria.mobile.Entities.Kilometers;
import com.draviria.mobile.http.datastore.CarsDataStore;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.KilometersDataStore;
import com.draviria.mobile.http.executer.DataReceiverDelegate;
import com.draviria.mobile.http.executer.DataReceiverListener;
import com.draviria.mobile.http.executer.DataReceiverTask;
import com.draviria.mobile.http.executer.DataSenderDelegate;
import com.draviria.mobile.http.executer.DataSenderListener;
import com.draviria.mobile.http.executer.DataSenderTask;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

public class CarsDataHelper {

	/**
	 * Runs the process of retrieving all the currently active cars from remote
	 * using a separate thread without any callback or update if something happens
	 */
	public static void prefetchCars(Activity context) {
		DataReceiverDelegate<List<Cars>> delegate = new DataReceiverDelegate<List<Cars>>() {
			// context is not declared final but is effectively final, which Java requires for use
			// inside the anonymous class.
			CarsDataStore store = new CarsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public List<Cars> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				// This is the same findAllItems call that getActiveCars uses, so a prefetch makes
				// the same remote request as that method's remote path.
				return store.findAllItems();
			}

			@Override
			public List<Cars> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				// There is no local source: the prefetch only asks the server, and the task gets
				// null if it tries the local path.
				return null;
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};
		// Every callback is empty, so data, expiry notices and every kind of error are dropped.
		// The call is made only for whatever findAllItems does inside the store.
		new DataReceiverTask<List<Cars>>(delegate, new DataReceiverListener<List<Cars>>() {

			@Override
			public void onPreExecute(Context context) {
			}

			@Override
			public void onPostExecute(Context context) {
			}

			@Override
			public void onData(List<Cars> data, boolean isFreshData) {
			}

			@Override
			public void onLocalData(List<Cars> data) {
			}

			@Override
			public void onRemoteData(List<Cars> data) {
			}

			@Override
			public void onExpiredData(Context context, Date lastUpdateTime) {
			}

			@Override
			public void onGeneralError(Context context, String errorMessage, Exception exception) {
			}

			@Override
			public void onNetworkError(Context context, String errorMessage, Exception exception) {
			}

			@Override
			public void onServerError(Context context, String errorMessage) {
			}

			@Override
			public void onError(Context context, String errorMessage, Exception exception) {
			}

		}, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/**
	 * Runs the process of retrieving all the currently active cars from the local memory (backup),
	 * and if necessary refreshes the data with remote source.
	 * In case of errors delegates to the UI.
	 */
	public static void getActiveCars(DataReceiverListener<List<Cars>> listener, final Activity context) {
		DataReceiverDelegate<List<Cars>> delegate = new DataReceiverDelegate<List<Cars>>() {
			CarsDataStore store = new CarsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public List<Cars> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				return store.findAllItems();
			}

			@Override
			public List<Cars> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				// Local source for active cars; getInactiveCars reads a separate local list.
				return store.getLocalCars();
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				// Null means the last response was fresh. A date means the list came from an older
				// response, and the date is the time the store reports for it.
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};
		DataReceiverTask<List<Cars>> task = new DataReceiverTask<List<Cars>>(delegate, listener, context);
		// Thread-pool execution lets this fetch run alongside other list loads. The empty args
		// array only satisfies the varargs call.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/**
	 * Runs the process of retrieving all the inactive cars from the local memory (backup),
	 * and if necessary refreshes the data with remote source.
	 * In case of errors delegates to the UI.
	 */
	public static void getInactiveCars(DataReceiverListener<List<Cars>> listener, final Activity context) {
		DataReceiverDelegate<List<Cars>> delegate = new DataReceiverDelegate<List<Cars>>() {
			CarsDataStore store = new CarsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public List<Cars> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				// Both sources use the inactive-item methods of the same store instance.
				return store.findAllInactiveItems();
			}

			@Override
			public List<Cars> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				return store.getLocalInactiveCars();
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};
		DataReceiverTask<List<Cars>> task = new DataReceiverTask<List<Cars>>(delegate, listener, context);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/** Sends a create request to the server */
	public static void createCar(DataSenderListener listener, final Activity context, final Cars car) {
		DataSenderDelegate delegate = new DataSenderDelegate() {
			CarsDataStore store = new CarsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public String sendRequest() throws ConnectException, DataStoreException, Exception {
				return store.create(car);
			}
		};
		DataSenderTask<String> task = new DataSenderTask<String>();
		// Sends go through execute, AsyncTask's serial executor, so create, edit and delete
		// requests never overlap with one another.
		task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
	}

	/** Sends an edit request to the server */
	public static void editCar(DataSenderListener listener, final Activity context, final Cars car) {
		DataSenderDelegate delegate = new DataSenderDelegate() {
			CarsDataStore store = new CarsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public String sendRequest() throws ConnectException, DataStoreException, Exception {
				return store.edit(car);
			}
		};
		DataSenderTask<String> task = new DataSenderTask<String>();
		task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
	}

	/** Sends a delete request to the server */
	public static void deleteCar(DataSenderListener listener, final Activity context, final Cars car) {
		DataSenderDelegate delegate = new DataSenderDelegate() {
			CarsDataStore store = new CarsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public String sendRequest() throws ConnectException, DataStoreException, Exception {
				// car.getId() is evaluated inside sendRequest on the background thread, so a null
				// car fails there and not at the call site.
				return store.delete(car.getId());
			}
		};
		DataSenderTask<String> task = new DataSenderTask<String>();
		task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
	}

	/**
	 * Runs the process of retrieving all the kilometers for the given car and a given month from local backup,
	 * if there is something wrong calls remote and updates the backup
	 * In case of errors delegates to the UI.
	 */
	public static void getKilometersList(DataReceiverListener<List<Kilometers>> listener, final Activity context, final Cars car, final Date docDate) {
		DataReceiverDelegate<List<Kilometers>> delegate = new DataReceiverDelegate<List<Kilometers>>() {
			// Kilometer queries go through KilometersDataStore rather than CarsDataStore, but they
			// follow the same remote, local and freshness pattern.
			KilometersDataStore store = new KilometersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public List<Kilometers> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				// Both the car and docDate are passed as given; the store decides which records
				// match that date.
				return store.findKilometersListForCar(car, docDate);
			}

			@Override
			public List<Kilometers> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				// Local counterpart of the remote query above, called with the same car and date.
				return store.getLocalKilometersListForCar(car, docDate);
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};
		DataReceiverTask<List<Kilometers>> task = new DataReceiverTask<List<Kilometers>>(delegate, listener, context);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/** Retrieves the full list of kilometers for the specified car and date. */
	public static void getFullKilometersList(DataReceiverListener<List<Kilometers>> listener, final Activity context, final Cars car, final Date date) {
		DataReceiverDelegate<List<Kilometers>> delegate = new DataReceiverDelegate<List<Kilometers>>() {
			KilometersDataStore store = new KilometersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public List<Kilometers> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				// The full-list queries differ from getKilometersList only in which store methods
				// they call; the date is forwarded the same way.
				return store.findFullKilometersListForCar(car, date);
			}

			@Override
			public List<Kilometers> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				return store.getLocalFullKilometersListForCar(car, date);
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};
		DataReceiverTask<List<Kilometers>> task = new DataReceiverTask<List<Kilometers>>(delegate, listener, context);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/** Runs "students transfer" operation in remote. */
	public static void migrateStudents(DataSenderListener listener, final Activity context, final Cars sourceCar, final Cars destinationCar) {
		DataSenderDelegate delegate = new DataSenderDelegate() {
			CarsDataStore store = new CarsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

			@Override
			public String sendRequest() throws ConnectException, DataStoreException, Exception {
				// Both cars go to the store in a single call, source first, so the whole transfer
				// is one request.
				return store.migrateStudents(sourceCar, destinationCar);
			}
		};
		DataSenderTask<String> task = new DataSenderTask<String>();
		task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
	}
}
