/*
 * Ignores every sender event for String results, for sends that need no UI. The class is abstract
 * although it declares no abstract methods, so it must be subclassed, for example anonymously with
 * empty braces.
 */
package com.draviria.mobile.http.executer;

import android.content.Context;

public abstract class DataSenderSilentListenerAdapter implements DataSenderListener {

    @Override
    public void onSuccess(Context ctx, String result) {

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
