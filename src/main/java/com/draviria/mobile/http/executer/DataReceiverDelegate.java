/*
 * Declares the data-source side of a fetch: DataReceiverTask calls the two getters in the
 * background, then on the UI thread reads the cache flag and last update date to choose which
 * listener callbacks to fire.
 */
package com.draviria.mobile.http.executer;

import com.draviria.mobile.http.datastore.DataStoreException;

import java.net.ConnectException;
import java.util.Date;

public interface DataReceiverDelegate<T> {
    //doGetLocalData and doGetRemoteData are called on a bg thread
    T doGetLocalData() throws ConnectException, DataStoreException, Exception;

    T doGetRemoteData() throws ConnectException, DataStoreException, Exception;

    boolean doIsResponseCached();

    Date doGetDataLastUpdateDate();
}
