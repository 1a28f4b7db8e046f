/*
 * Runs event create, edit, delete and fetch calls off the caller's thread by wrapping one
 * EventsDataStore call in a delegate and handing that delegate, with the caller's listener, to a
 * background task. Each public method builds a fresh store from the application's http object and
 * the activity, so no state is shared between calls. Write calls return the store's String
 * response through DataSenderTask. Read calls go through DataReceiverTask, which gets separate
 * local and remote fetchers plus the cache and freshness checks of the same store instance.
 * Results reach the caller only through the listener it passed in.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.EventsDataStore;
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
public class EventsDataHelper {

    public static void createEvent(DataSenderListener listener, final Activity context, final EventDTO event) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            // The store is a field of the anonymous delegate, so it is built on the calling thread
            // when the delegate is created, and the request later runs against this same instance.
            EventsDataStore store = new EventsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.create(event);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    public static void editEvent(DataSenderListener listener, final Activity context, final EventDTO event,
                                 final boolean editAllOccurences) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            EventsDataStore store = new EventsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // editAllOccurences goes to the store unchanged; this method does not decide which
                // occurrences are affected.
                return store.editWithOccurences(event, editAllOccurences);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    public static void removeEvent(DataSenderListener listener, final Activity context, final EventDTO event,
                                   final boolean removeAllOccurences) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            EventsDataStore store = new EventsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // Only the event's id is sent, and getId is called when the request runs, not when
                // removeEvent is called.
                return store.deleteWithOccurences(event.getId(), removeAllOccurences);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Fetches one event by id; the receiver task starts on AsyncTask's thread pool, so this read
     * can run alongside other reads instead of waiting its turn.
     */
    public static void getEvent(DataReceiverListener<EventDTO> listener, final Activity context, final Integer id) {
        DataReceiverDelegate<EventDTO> delegate = new DataReceiverDelegate<EventDTO>() {
            EventsDataStore store = new EventsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public EventDTO doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalItem(id);
            }

            @Override
            public boolean doIsResponseCached() {
                // Reports on the store's last response, so its answer depends on which fetch calls
                // the receiver task has already made on this same store.
                return store.isLastResponseCached();
            }

            @Override
            public EventDTO doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findItem(id);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Returns null for a fresh response and the store's recorded update date
                // otherwise, so a reply that is not fresh carries the date of its data while a
                // fresh one carries nothing.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };

        // sends request asynchronously
        new DataReceiverTask<EventDTO>(delegate, listener, context)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void getEvents(DataReceiverListener<List<EventDTO>> listener, final Activity context,
                                 final Date from, final Date to) {
        DataReceiverDelegate<List<EventDTO>> delegate = new DataReceiverDelegate<List<EventDTO>>() {
            EventsDataStore store = new EventsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public List<EventDTO> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                // Both arguments after the dates are null here and in the remote call below, so
                // the local and remote queries ask for the same range with the same filters.
                return store.getLocalEvents(from, to, null, null);
            }

            @Override
            public List<EventDTO> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findEvents(from, to, null, null);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }
        };

        // sends request asynchronously
        new DataReceiverTask<List<EventDTO>>(delegate, listener, context)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
