package com.draviria.mobile.http.executer;

import com.draviria.mobile.http.datastore.DataStoreException;

import java.net.ConnectException;

/**
 * Its sendRequest runs on the DataSenderTask background thread. The exception type picks the
 * callback: DataStoreException goes to onServerError, ConnectException to onNetworkError, anything
 * else to onGeneralError. Each is followed by onError.
 */
public interface DataSenderDelegateGeneric<T> {
    /** send a request during the execution the concrete class should return via sendRequest the following values:
     *
     * On success return an entity (not null) that was sent successfully, this entity can be used as a metadata entity.
     *   the "entity" can be the same entity that was sent, the entity retrieved back from the server,
     *   or just a string stating that the entity was sent.
     *  if on the sending there is no entity to return back set the result to 1 or any non null string.
     *
     * On error throw the following errors:
     *  ConnectException - if there is no connection.
     *  DataStoreException - if any server error has occurred, including an error parsing the results.
     * Exception - if any other error has occurred.
     */
    T sendRequest() throws ConnectException, DataStoreException, Exception;
}
