/*
 * Holds one shared set of car, teacher and student data stores, all built on the IgnitedHttp
 * instance owned by the application object. getInstance creates the set lazily with double-checked
 * locking, so the stores keep the context of the first caller.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.AdiApp;
import com.github.ignition.support.http.IgnitedHttp;

public class UnitOfWork {
	
	public CarsDataStore mCarsDataStore;
	public TeachersDataStore mTeachersDataStore;
	public StudentsDataStore mStudentsDataStore;
	
	private static volatile UnitOfWork mInstance;
	private static final Object LOCK = new Object();

	private UnitOfWork(Context context) {
		// The application context must be an AdiApp; otherwise the cast throws ClassCastException.
		IgnitedHttp http = ((AdiApp)context.getApplicationContext()).getHttp();
		this.mCarsDataStore = new CarsDataStore(http, context);
		this.mTeachersDataStore = new TeachersDataStore(http, context);
		this.mStudentsDataStore = new StudentsDataStore(http, context);
	}
	
	public static UnitOfWork getInstance(Context context) {
		// Reading the volatile field once into a local keeps the fast path to a single volatile
		// read. The second check inside the lock stops two threads that both saw null from
		// building two instances.
		UnitOfWork instance = UnitOfWork.mInstance;
		if(instance != null) {
			return instance;
		}
		synchronized (LOCK) {
			if(UnitOfWork.mInstance == null) {
				UnitOfWork.mInstance = new UnitOfWork(context);
			}
			return UnitOfWork.mInstance;
		}
	}
}
