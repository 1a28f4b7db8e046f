/*
 * Sends kilometers records to the server off the caller's thread. Each method wraps one
 * KilometersDataStore call in a DataSenderDelegate, built around a new store made from the
 * application's http object, and hands it with the caller's listener to a DataSenderTask. No state
 * is kept between calls, and the listener receives the store's String response.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.Kilometers;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.KilometersDataStore;
import com.draviria.mobile.http.executer.DataSenderDelegate;
import com.draviria.mobile.http.executer.DataSenderListener;
import com.draviria.mobile.http.executer.DataSenderTask;

import java.net.ConnectException;
import java.util.List;

/**
 * Hides the data store contact details from outside this tier
 * makes sure that any change to http calls, architecture or infra stays here and doesn't
 * affect the rest of the app
 */
public class KilometersDataHelper {

    /**
     * The whole list goes to the store in a single createList call and is read only when the
     * request runs; an empty list is passed through as is.
     */
    public static void createKilometersList(DataSenderListener listener, final Activity context,
                                            final List<Kilometers> kilometersList) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            KilometersDataStore store = new KilometersDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.createList(kilometersList);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Sends the single record through the store's create call; any choice between creating and
     * updating is made inside the store, not here.
     */
    public static void createOrEditKilometer(DataSenderListener listener, final Activity context,
                                             final Kilometers kilometer) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            KilometersDataStore store = new KilometersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.create(kilometer);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Like createKilometersList, the list is handed over whole, here to editList, and is read only
     * when the request runs.
     */
    public static void editKilometersList(DataSenderListener listener, final Activity context,
                                          final List<Kilometers> kilometersList) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            KilometersDataStore store = new KilometersDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.editList(kilometersList);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

}
