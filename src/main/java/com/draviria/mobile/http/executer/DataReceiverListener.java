package com.draviria.mobile.http.executer;

import android.content.Context;

import java.util.Date;

/**
 * Callbacks fired by DataReceiverTask.
 */
public interface DataReceiverListener<T> {

    //during the execution these abstract methods are fired on ui thread.
    //user can use them to present progress dialogs.
    void onPreExecute(Context ctx);

    void onPostExecute(Context ctx);

    void onLocalData(T result);

    void onRemoteData(T response);

    /**
     * Always follows onLocalData or onRemoteData for the same result.
     */
    void onData(T result, boolean cacheHit);

    void onServerError(Context ctx, String message);

    void onNetworkError(Context ctx, String message, Exception ex);

    void onGeneralError(Context ctx, String message, Exception ex);

    /**
     * Always follows the specific onServerError, onNetworkError or onGeneralError call.
     */
    void onError(Context ctx, String message, Exception ex);

    void onExpiredData(Context ctx, Date userDate);

}
