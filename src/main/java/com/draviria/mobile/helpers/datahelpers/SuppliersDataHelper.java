/*
 * Loads and changes supplier records in the background for an Activity. Each static method wraps
 * one SuppliersDataStore call in an anonymous delegate and hands it to a task together with the
 * caller's listener. The two reads use a DataReceiverDelegate that offers a local source, a remote
 * source and cache/freshness flags, and run on AsyncTask's shared thread pool. The three writes
 * use a DataSenderDelegate whose single sendRequest returns a String, and run through
 * DataSenderTask.execute. Nothing is kept between calls: every request builds its own delegate and
 * store.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.Suppliers;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.SuppliersDataStore;
import com.draviria.mobile.http.executer.DataReceiverDelegate;
import com.draviria.mobile.http.executer.DataReceiverListener;
import com.draviria.mobile.http.executer.DataReceiverTask;
import com.draviria.mobile.http.executer.DataSenderDelegate;
import com.draviria.mobile.http.executer.DataSenderListener;
import com.draviria.mobile.http.executer.DataSenderTask;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

/**
 * Holds only static entry points and no fields, so any number of requests can be in flight at once
 * without sharing state here.
 */
public class SuppliersDataHelper {

    /**
     * Reads the active suppliers. The delegate gives DataReceiverTask both the locally stored list
     * (getLocalSuppliers) and the server list (findAllItems), and the result reaches the listener.
     */
    public static void getActiveSuppliers(final DataReceiverListener<List<Suppliers>> listener, final Activity context) {

        DataReceiverDelegate<List<Suppliers>> del = new DataReceiverDelegate<List<Suppliers>>() {
            // Built as soon as the delegate is created, on the calling thread. The cast needs the
            // Application object to be an AdiApp, or a ClassCastException is thrown before any
            // task starts. The store is shared by all four callbacks, so the cache and freshness
            // flags they read come from the same store that served this request.
            SuppliersDataStore store = new SuppliersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<Suppliers> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalSuppliers();
            }

            @Override
            public boolean doIsResponseCached() {
                // Reports whether the store's last response came from cache, so it only describes
                // a fetch already made through this same store.
                return store.isLastResponseCached();
            }

            @Override
            public List<Suppliers> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findAllItems();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Returns null when the last response is fresh and the store's update date
                // otherwise. So a non-null date marks data that is not fresh and tells when it was
                // last updated.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<List<Suppliers>>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as getActiveSuppliers, but reads the inactive suppliers: getLocalInavtiveSuppliers
     * locally and findAllInactive remotely.
     */
    public static void getInactiveSuppliers(final DataReceiverListener<List<Suppliers>> listener, final Activity context) {

        DataReceiverDelegate<List<Suppliers>> del = new DataReceiverDelegate<List<Suppliers>>() {
            SuppliersDataStore store = new SuppliersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<Suppliers> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalInavtiveSuppliers();
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<Suppliers> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findAllInactive();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<List<Suppliers>>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends a new supplier to the server. The whole Suppliers object is captured and passed to
     * store.create when the task runs, not when this method is called.
     */
    public static void createSupplier(final DataSenderListener listener, final Activity context, final Suppliers supplier) {

        DataSenderDelegate del = new DataSenderDelegate() {
            SuppliersDataStore store = new SuppliersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.create(supplier);
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

    public static void editSupplier(final DataSenderListener listener, final Activity context, final Suppliers supplier) {

        DataSenderDelegate del = new DataSenderDelegate() {
            SuppliersDataStore store = new SuppliersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.edit(supplier);
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

    /**
     * Deletes a supplier by id only.
     */
    public static void deleteSupplier(final DataSenderListener listener, final Activity context, final Suppliers supplier) {

        DataSenderDelegate del = new DataSenderDelegate() {
            SuppliersDataStore store = new SuppliersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // getSupplierId is called inside sendRequest, on the task's thread. A null
                // supplier therefore fails there, not in this method.
                return store.delete(supplier.getSupplierId());
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }
}
