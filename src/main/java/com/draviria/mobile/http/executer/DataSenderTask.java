/*
 * Sends one request in the background and reports the outcome to a listener on the UI thread.
 * doInBackground takes the delegate, listener and context from the first args object, calls
 * sendRequest, and turns any thrown exception into a RequestSenderProgress value. onProgressUpdate
 * maps those values to listener calls. onPostExecute then reports success or a pending response,
 * but only if no exception was recorded.
 */
package com.draviria.mobile.http.executer;

import android.content.Context;
import android.os.AsyncTask;

import com.draviria.mobile.http.datastore.DataStoreException;

import java.net.ConnectException;

public class DataSenderTask<TRes> extends AsyncTask<DataSenderTask.DataSenderArgs, DataSenderTask.RequestSenderProgress, TRes> {

    private DataSenderDelegateGeneric<TRes> delegate;
    /**
     * Set only when sendRequest throws; a non-null value is what stops onPostExecute from
     * reporting success or pending.
     */
    private Exception ex;
    private DataSenderListenerGeneric<TRes> listener;
    private Context activity;


    public enum RequestSenderProgress {
        SERVER_ERROR,
        GENERAL_ERROR,
        NETWORK_ERROR,
        PENDING,
        TASK_START,
    }

    @Override
    protected TRes doInBackground(DataSenderArgs... params) {
        // Only params[0] is read, so execute must be given at least one DataSenderArgs.
        delegate = params[0].getDelegate();
        listener = params[0].getListener();
        activity = params[0].getActivity();
        // TASK_START makes onProgressUpdate call the listener's onPreExecute. It is published once
        // the listener and activity are set, so the start is not dropped.
        publishProgress(RequestSenderProgress.TASK_START);
        try {
            return delegate.sendRequest();
        } catch (DataStoreException dse) {
            ex = dse;
            // Each branch stores the exception before publishing because onProgressUpdate reads it
            // from the field; exceptions other than DataStoreException and ConnectException fall
            // to GENERAL_ERROR.
            publishProgress(RequestSenderProgress.SERVER_ERROR);
        } catch (ConnectException ce) {
            ex = ce;
            publishProgress(RequestSenderProgress.NETWORK_ERROR);
        } catch (Exception e) {
            ex = e;
            publishProgress(RequestSenderProgress.GENERAL_ERROR);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(RequestSenderProgress... values) {
        super.onProgressUpdate(values);

        if (listener == null) {
            return;
        }

        //switch over the register values
        for (RequestSenderProgress requestSenderProgress : values) {

            if (requestSenderProgress == RequestSenderProgress.TASK_START) {
                listener.onPreExecute(activity);

            } else if (requestSenderProgress == RequestSenderProgress.SERVER_ERROR) {
                // Every error produces two calls, the specific one and then onError, both passing
                // the exception's message, which may be null.
                listener.onServerError(activity, ex.getMessage());
                listener.onError(activity, ex.getMessage(), ex);

            } else if (requestSenderProgress == RequestSenderProgress.NETWORK_ERROR) {
                listener.onNetworkError(activity, ex.getMessage(), ex);
                listener.onError(activity, ex.getMessage(), ex);

            } else if (requestSenderProgress == RequestSenderProgress.GENERAL_ERROR) {
                listener.onGeneralError(activity, ex.getMessage(), ex);
                listener.onError(activity, ex.getMessage(), ex);
            }
        }
    }

    @Override
    protected void onPostExecute(TRes result) {
        super.onPostExecute(result);

        if (ex != null) {
            //an error has been set and reported, refer to doInBackground
            return;
        }

        if (listener == null) {
            return;
        }

        // Example: sendRequest returning "OK" gives onSuccess, while "PENDING" or a null result
        // with no exception gives onPendingResponse.
        if (result != null && !result.equals("PENDING")) {
            listener.onSuccess(activity, result);
        } else {
            listener.onPendingResponse(activity);
        }
    }

    /**
     * Bundles what doInBackground copies into its fields; the task takes no constructor arguments
     * of its own.
     */
    public static class DataSenderArgs<TRes> {
        protected DataSenderDelegateGeneric<TRes> delegate;
        protected DataSenderListenerGeneric<TRes> listener;
        protected Context activity;

        public DataSenderArgs(DataSenderDelegateGeneric<TRes> delegate,
                              DataSenderListenerGeneric<TRes> listener, Context activity) {
            this.delegate = delegate;
            this.listener = listener;
            this.activity = activity;
        }

        public DataSenderDelegateGeneric<TRes> getDelegate() {
            return delegate;
        }

        public DataSenderListenerGeneric<TRes> getListener() {
            return listener;
        }

        public Context getActivity() {
            return activity;
        }
    }
}
