/*
 * Sends contract changes to the server on a background DataSenderTask: create, edit, and cancel.
 * Each method builds a ContractsDataStore from the application's Http object inside an anonymous
 * DataSenderDelegate whose sendRequest returns the store's string result. The task then passes
 * that result toward the listener. Nothing is cached or read back here.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.Contracts;
import com.draviria.mobile.http.datastore.ContractsDataStore;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.executer.DataSenderDelegate;
import com.draviria.mobile.http.executer.DataSenderListener;
import com.draviria.mobile.http.executer.DataSenderTask;

import java.net.ConnectException;
import java.util.Date;

/**
 * Stateless; each call makes its own store and task.
 */
public class ContractsDataHelper {

    /**
     * The fromDate and studentId values go straight to the store's create call, together with the
     * fixed true flag.
     */
    public static void createContract(
            final DataSenderListener listener, final Activity context,
            final Contracts cont, final Date fromDate, final Integer studentId) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            // The context's application object must be an AdiApp, or this cast fails while the
            // delegate is built.
            ContractsDataStore dataStore = new ContractsDataStore(
                    ((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return dataStore.create(cont, fromDate, studentId, true);
            }
        };

        // Each call starts a new task, since an AsyncTask instance can be executed only once.
        DataSenderTask task = new DataSenderTask();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    public static void editContract(
            final DataSenderListener listener, final Activity context, final Contracts cont) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            ContractsDataStore dataStore = new ContractsDataStore(
                    ((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // Sends the whole contract object; the store decides which fields the edit
                // carries.
                return dataStore.edit(cont);
            }
        };

        DataSenderTask task = new DataSenderTask();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    public static void cancelContract(
            final DataSenderListener listener, final Activity context, final Integer contId) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            ContractsDataStore dataStore = new ContractsDataStore(
                    ((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // Cancelling is done through the store's delete call with the contract id, and its
                // string result is passed on like the other sends.
                return dataStore.delete(contId);
            }
        };

        DataSenderTask task = new DataSenderTask();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

}   // ContractsDataHelper
