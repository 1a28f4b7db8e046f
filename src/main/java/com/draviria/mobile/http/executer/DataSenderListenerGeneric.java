package com.draviria.mobile.http.executer;

import android.content.Context;

/**
 * Callbacks fired by DataSenderTask. After an error, neither onSuccess nor onPendingResponse is
 * called.
 */
public interface DataSenderListenerGeneric<T> {
    //during the execution these abstract methods are fired on ui thread.
    //user can use them to present progress dialogs.
    void onPreExecute(Context ctx);

    void onSuccess(Context ctx, T result);

    void onPendingResponse(Context ctx);

    void onServerError(Context ctx, String message);

    void onNetworkError(Context ctx, String message, Exception ex);

    void onGeneralError(Context ctx, String message, Exception ex);

    /**
     * Always follows the specific error callback.
     */
    void onError(Context ctx, String message, Exception ex);
}
