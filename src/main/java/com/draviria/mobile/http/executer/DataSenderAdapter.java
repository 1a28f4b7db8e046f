/*
 * Gives the String-result sender listener the same UI as DataSenderAdapterGeneric by forwarding
 * each callback to one private anonymous instance of it. That instance holds the loading popup id,
 * so the show in onPreExecute and the hide in onSuccess, onPendingResponse or onError all act on
 * the same popup.
 */
package com.draviria.mobile.http.executer;

import android.content.Context;

public abstract class DataSenderAdapter implements DataSenderListener {

    /**
     * The empty braces create an anonymous subclass, which is needed because
     * DataSenderAdapterGeneric is abstract.
     */
    private final DataSenderAdapterGeneric<String> adapter = new DataSenderAdapterGeneric<String>(){};

    @Override
    public void onSuccess(Context ctx, String result) {
        adapter.onSuccess(ctx, result);
    }

    @Override
    public void onPendingResponse(Context ctx) {
        adapter.onPendingResponse(ctx);
    }

    @Override
    public void onServerError(Context ctx, String message) {
        adapter.onServerError(ctx, message);
    }

    @Override
    public void onNetworkError(Context ctx, String message, Exception ex) {
        adapter.onNetworkError(ctx, message, ex);
    }

    @Override
    public void onGeneralError(Context ctx, String message, Exception ex) {
        adapter.onGeneralError(ctx, message, ex);
    }

    @Override
    public void onError(Context ctx, String message, Exception ex) {
        adapter.onError(ctx, message, ex);

    }

    @Override
    public void onPreExecute(Context ctx) {
        adapter.onPreExecute(ctx);

    }
}
