/*
 * Runs a two-stage fetch on an AsyncTask: the delegate's local data is read first in the
 * background, then its remote data. Each event becomes a RequestProgress value that is published,
 * so the listener is called on the UI thread from onProgressUpdate. The remote result reaches
 * onPostExecute, which asks the delegate whether the response was cached and when it was last
 * updated in order to decide what to deliver. Error state and local data live in fields written in
 * the background and read on the UI thread.
 */
package com.draviria.mobile.http.executer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draviria.mobile.http.datastore.DataStoreException;

import java.net.ConnectException;

public class DataReceiverTask<T> extends AsyncTask<DataReceiverTask.DataReceiverArgs, DataReceiverTask.RequestProgress, T> {

    private final Context mActivity;
    private final DataReceiverListener<T> mListener;
    private final DataReceiverDelegate<T> mDelegate;
    private String mErrorMessage;
    private Exception mException = null;
    private T mLocalData;
    /**
     * True until a cache hit reaches the listener, and passed as onData's second argument, so the
     * first onData of a task gets true and any later one gets false.
     */
    private boolean mFirstTime = true;

    public DataReceiverTask(DataReceiverDelegate<T> delegate, DataReceiverListener<T> listener, Context ctx) {
        mActivity = ctx;
        mListener = listener;
        mDelegate = delegate;
    }

    public enum RequestProgress {
        SERVER_ERROR,
        NETWORK_ERROR,
        GENERAL_ERROR,
        CACHE_HIT,
        TASK_START,
        REMOTE_START,
    }

    @Override
    protected T doInBackground(DataReceiverArgs... params) {
        //get local data first
        try {
            mLocalData = mDelegate.doGetLocalData();

            if (mLocalData != null) {
                // Published only for non-null local data; the value itself is read back from
                // mLocalData in onProgressUpdate.
                publishProgress(RequestProgress.CACHE_HIT);
            }
        } catch (DataStoreException dse) {
            // Local failures are logged and swallowed so the remote fetch still runs; a
            // DataStoreException here is logged as a plain cache miss.
            Log.i("RequestExecuterTask", "Cache Miss", dse);

        } catch (Exception e) {
            Log.e("RequestExecuterTask", "Error getting local cache data", e);
        }

        // Checked between the two stages so that a task cancelled during the local read skips the
        // remote call.
        if (isCancelled()) {
            return null;
        }

        //get remote data
        try {
            T remoteData = mDelegate.doGetRemoteData();
            return remoteData;
        } catch (DataStoreException e) {
            mException = e;
            mErrorMessage = e.getMessage();
            // The exception and message are stored before publishing because onProgressUpdate
            // reads them from the fields, not from the published value.
            publishProgress(RequestProgress.SERVER_ERROR);

        } catch (ConnectException e) {
            mErrorMessage = e.getMessage();
            mException = e;
            publishProgress(RequestProgress.NETWORK_ERROR);
        } catch (Exception e) {
            mException = e;
            mErrorMessage = e.getMessage();
            publishProgress(RequestProgress.GENERAL_ERROR);
        }

        // Reached only after a remote failure; the null result and the non-null mException both
        // keep onPostExecute from delivering data.
        return null;
    }

    @Override
    protected void onProgressUpdate(RequestProgress... values) {
        super.onProgressUpdate(values);

        if (mListener == null) {
            return;
        }

        //switch over the register values
        for (RequestProgress requestProgress : values) {

            if (requestProgress == RequestProgress.TASK_START) {
                mListener.onPreExecute(mActivity);

            } else if (requestProgress == RequestProgress.CACHE_HIT) {
                mListener.onLocalData(mLocalData);
                // Example: a local hit followed by a fresh remote result gives onData(local, true)
                // here and onData(remote, false) later from onPostExecute.
                mListener.onData(mLocalData, mFirstTime);
                mFirstTime = false;
            } else if (requestProgress == RequestProgress.NETWORK_ERROR) {
                mListener.onNetworkError(mActivity, mErrorMessage, mException);
                mListener.onError(mActivity, mErrorMessage, mException);

            } else if (requestProgress == RequestProgress.SERVER_ERROR) {
                mListener.onServerError(mActivity, mErrorMessage);
                mListener.onError(mActivity, mErrorMessage, mException);

            } else if (requestProgress == RequestProgress.GENERAL_ERROR) {
                mListener.onGeneralError(mActivity, mErrorMessage, mException);
                mListener.onError(mActivity, mErrorMessage, mException);
            }
        }
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);

        if (mException == null && result != null && mListener != null) {

            // Not cached with no update date means fresh remote data. Cached with a date means
            // expired data: onExpiredData fires, and remote data is delivered only when no local
            // data was found. The other two combinations deliver nothing besides onPostExecute.
            if (!mDelegate.doIsResponseCached() && mDelegate.doGetDataLastUpdateDate() == null) {
                mListener.onRemoteData(result);
                //onData will always be called after onLocal/RemoteData
                mListener.onData(result, mFirstTime);

            } else if (mDelegate.doIsResponseCached() && mDelegate.doGetDataLastUpdateDate() != null) {

                mListener.onExpiredData(mActivity, mDelegate.doGetDataLastUpdateDate());

                //if expired and first update, call onData(result) with remote data
                if (mLocalData == null) {
                    mListener.onRemoteData(result);
                    //onData will always be called after onLocal/RemoteData
                    mListener.onData(result, mFirstTime);
                }

            }
        }

        // Runs even after errors or a null result, so the listener can undo what its onPreExecute
        // showed; if the task is cancelled, AsyncTask calls onCancelled instead and this line is
        // not reached.
        if (mListener != null) {
            mListener.onPostExecute(mActivity);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The listener's onPreExecute is not called directly but posted as TASK_START, so it runs
        // through onProgressUpdate on the UI thread like every other event.
        publishProgress(RequestProgress.TASK_START);
    }

    /**
     * doInBackground does not read its params; the task uses the delegate, listener and context
     * given to its constructor.
     */
    public static class DataReceiverArgs<T> {
        protected DataReceiverDelegate<T> delegate;
        protected DataReceiverListener<T> listener;
        protected Context activity;

        public DataReceiverArgs(DataReceiverDelegate<T> delegate,
                                DataReceiverListener<T> listener, Context activity) {
            this.delegate = delegate;
            this.listener = listener;
            this.activity = activity;
        }

        public DataReceiverDelegate<T> getDelegate() {
            return delegate;
        }

        public DataReceiverListener<T> getListener() {
            return listener;
        }

        public Context getActivity() {
            return activity;
        }
    }

}
