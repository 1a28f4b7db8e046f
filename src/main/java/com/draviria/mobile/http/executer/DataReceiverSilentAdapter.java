/*
 * Implements both fetch interfaces with no UI: every listener callback is empty, and the delegate
 * methods return null, false and null. Unlike the other receiver adapters, the class is concrete,
 * so it can be created directly or subclassed to override only the fetch methods and data
 * callbacks a background refresh needs.
 */
package com.draviria.mobile.http.executer;

import android.content.Context;

import com.draviria.mobile.http.datastore.DataStoreException;

import java.net.ConnectException;
import java.util.Date;

public class DataReceiverSilentAdapter<T> implements DataReceiverListener<T>, DataReceiverDelegate<T> {

    @Override
    public void onLocalData(T result) {

    }

    @Override
    public void onRemoteData(T response) {

    }

    @Override
    public void onPreExecute(Context ctx) {

    }

    @Override
    public void onPostExecute(Context ctx) {

    }

    @Override
    public void onData(T result, boolean cacheHit) {

    }

    @Override
    public void onServerError(Context ctx, String message) {

    }

    @Override
    public void onNetworkError(Context ctx, String message, Exception ex) {

    }

    @Override
    public void onGeneralError(Context ctx, String message, Exception ex) {

    }

    @Override
    public void onError(Context ctx, String message, Exception ex) {

    }

    @Override
    public void onExpiredData(Context ctx, Date userDate) {

    }

    @Override
    public T doGetLocalData() throws ConnectException, DataStoreException, Exception {
        // Returning null here makes DataReceiverTask skip the cache-hit step, since CACHE_HIT is
        // only published for non-null local data.
        return null;
    }

    @Override
    public T doGetRemoteData() throws ConnectException, DataStoreException, Exception {
        // A null remote result makes DataReceiverTask's onPostExecute skip all data callbacks, so
        // only the listener's onPostExecute runs.
        return null;
    }

    @Override
    public boolean doIsResponseCached() {
        return false;
    }

    @Override
    public Date doGetDataLastUpdateDate() {
        return null;
    }
}
