package com.draviria.mobile.http.executer;

/**
 * String form of the sender delegate. DataSenderTask treats a null result, or the string
 * "PENDING", as a pending response. Only another non-null value reaches onSuccess, for example
 * "1".
 */
public interface DataSenderDelegate extends DataSenderDelegateGeneric<String> {
    /** send a request during the execution the concrete class should return via sendRequest the following values:
     * On success return an entity (not null) that was sent successfully, this entity can be used as a metadata entity.
     *   the "entity" can be the same entity that was sent, the entity retrieved back from the server,
     *      or just a string stating that the entity was sent.
     *  if on the sending there is no entity to return back set the result to 1 or any non null string.
     *
     * On error throw the following errors:
     *  ConnectException - if there is no connection.
     *  DataStoreException - if any server error has occurred, including an error parsing the results.
     * Exception - if any other error has occurred.
     */
}
