/*
 * Ignores every sender event for any result type. Unlike the String version it is concrete, so it
 * can be created directly as a listener that reacts to nothing, or subclassed to override only the
 * events that matter.
 */
package com.draviria.mobile.http.executer;

import android.content.Context;

public class DataSenderSilentListenerAdapterGeneric<T> implements DataSenderListenerGeneric<T> {

    @Override
    public void onSuccess(Context ctx, T result) {

    }

    @Override
    public void onPendingResponse(Context ctx) {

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
    public void onPreExecute(Context ctx) {

    }

}
