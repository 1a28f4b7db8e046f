/*
 * Gives the same fetch callbacks as DataReceiverAdapter, but also blocks the screen with a
 * progress dialog while data loads. onPreExecute opens both the progress dialog and a loading
 * popup. The popup is hidden in onPostExecute, while the dialog is hidden in onData and onError,
 * so the dialog closes when the first data or the first error reaches the listener. The delegate
 * methods return empty defaults for subclasses to override.
 */
package com.draviria.mobile.http.executer;

import android.content.Context;
import android.content.DialogInterface;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.popup.PopupHelper;
import com.draviria.mobile.helpers.popup.PopupTypes;
import com.draviria.mobile.http.datastore.DataStoreException;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DataReceiverBlockingAdapter<T> implements DataReceiverListener<T>, DataReceiverDelegate<T> {
    // member to hold current remote data loading popup
    protected int remoteDataLoadingPopup = 0;
    private final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    @Override
    public void onServerError(Context ctx, String message) {
        if (ctx != null) {
            DialogHelper.ShowInfo(ctx, mEmptyClick, ctx.getString(R.string.dialogInternetErrorTitle), message);
        }
    }

    DialogInterface.OnClickListener mEmptyClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    @Override
    public void onNetworkError(Context ctx, String message, Exception ex) {
        if (ctx != null) {
            DialogHelper.ShowInfo(ctx, mEmptyClick, ctx.getString(R.string.dialogInternetErrorTitle), ctx.getString(R.string.datestoreInternetError));
        }
    }

    @Override
    public void onGeneralError(Context ctx, String message, Exception ex) {
        if (ctx != null) {
            DialogHelper.ShowInfo(ctx, mEmptyClick, ctx.getString(R.string.dialogInternetErrorTitle), ctx.getString(R.string.datestoreGeneralError));
        }
    }

    @Override
    public void onData(T result, boolean cacheHit) {
        // onData can run twice in one task, once for a cache hit and once for remote data, so the
        // first call already closes the dialog and the second repeats the hide.
        DialogHelper.HideProgress();
    }

    @Override
    public void onError(Context ctx, String message, Exception ex) {
        // DataReceiverTask calls onError right after the specific error callback, so the error
        // dialog has already been requested when the progress dialog closes.
        DialogHelper.HideProgress();
    }

    @Override
    public void onExpiredData(Context ctx, Date userDate) {
        PopupHelper.showPopup(ctx, PopupTypes.LOADING, R.string.datestoreCacheExpired, 4000L);
    }


    @Override
    public void onPreExecute(Context ctx) {
        // ctx is dereferenced here directly, so this adapter needs a non-null context when the
        // task starts.
        DialogHelper.ShowProgress(ctx, ctx.getString(R.string.dialogProgressTitle), ctx.getString(R.string.generalLoading));
        remoteDataLoadingPopup = PopupHelper.showPopup(ctx, PopupTypes.LOADING, R.string.generalLoading);
    }

    @Override
    public void onPostExecute(Context ctx) {
        // Only the popup is hidden here; the progress dialog is left to onData and onError.
        PopupHelper.hidePopup(remoteDataLoadingPopup);
    }

    @Override
    public T doGetLocalData() throws ConnectException, DataStoreException, Exception {
        return null;
    }

    @Override
    public T doGetRemoteData() throws ConnectException, DataStoreException, Exception {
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

    @Override
    public void onLocalData(T result) {
    }

    @Override
    public void onRemoteData(T response) {
    }
}
