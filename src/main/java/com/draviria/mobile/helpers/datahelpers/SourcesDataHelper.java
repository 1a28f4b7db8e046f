/*
 * Creates, edits and lists Sources records without blocking the caller, each call wrapping one
 * SourcesDataStore operation in a delegate and running it in a background task with the caller's
 * listener. Writes go through DataSenderTask and return the store's String response. The list read
 * goes through DataReceiverTask, which gets a local and a remote fetcher plus the store's cache
 * and freshness state. Every call builds its own store, so nothing is shared between calls.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.Sources;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.SourcesDataStore;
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
 * Hides the data store contact details from outside this tier
 * makes sure that any change to http calls, architecture or infra stays here and doesn't
 * affect the rest of the app
 */
public class SourcesDataHelper {
    public static void createSource(DataSenderListener listener, final Activity context, final Sources source) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            SourcesDataStore store = new SourcesDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.create(source);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * The source is read only when the request runs, so any change made to it before then is what
     * gets sent.
     */
    public static void editSource(DataSenderListener listener, final Activity context, final Sources source) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            SourcesDataStore store = new SourcesDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.edit(source);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Loads every source; the local copy and the remote list come from the same store, and the
     * receiver task starts on the thread pool so it can overlap other reads.
     */
    public static void getAllSources(DataReceiverListener<List<Sources>> listener, final Activity context) {
        DataReceiverDelegate<List<Sources>> delegate = new DataReceiverDelegate<List<Sources>>() {
            SourcesDataStore store = new SourcesDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public List<Sources> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getAllLocalItems();
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<Sources> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findAllItems();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Null signals a fresh response; any other response reports the date the store
                // holds for its last update.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };

        // sends request asynchronously
        new DataReceiverTask<List<Sources>>(delegate, listener, context)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
