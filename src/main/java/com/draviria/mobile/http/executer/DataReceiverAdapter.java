/*
 * Supplies default UI behaviour for a fetch run by DataReceiverTask, acting as both its delegate
 * and its listener. onPreExecute shows a loading popup and keeps its id so that onPostExecute can
 * hide that same popup. The error callbacks show an info dialog when a context is present. The
 * data methods return null, false and null by default, so subclasses override doGetLocalData or
 * doGetRemoteData and whichever data callbacks they need.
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

public abstract class DataReceiverAdapter<T> implements DataReceiverListener<T>, DataReceiverDelegate<T> {
    // member to hold current remote data loading popup
    protected int remoteDataLoadingPopup = 0;
    private SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    @Override
    public void onServerError(Context ctx, String message) {
        if (ctx != null) {
            // The server error's own message becomes the dialog body, while network and general
            // errors show fixed string resources instead of their message.
            DialogHelper.ShowInfo(ctx, mEmptyClick, ctx.getString(R.string.dialogInternetErrorTitle), message);
        }
    }

    /**
     * Shared no-op click handler passed to every info dialog, so pressing its button runs no extra
     * code here.
     */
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
    public void onError(Context ctx, String message, Exception ex) {
    }

    @Override
    public void onExpiredData(Context ctx, Date userDate) {
        // Shown with a 4000L duration and without storing its id, so the hidePopup in
        // onPostExecute does not target this popup.
        PopupHelper.showPopup(ctx, PopupTypes.LOADING, R.string.datestoreCacheExpired, 4000L);
    }

    @Override
    public void onPreExecute(Context ctx) {
        // Overwrites the stored id on each call, so if one instance is reused for overlapping
        // tasks, only the last popup id is kept for hiding.
        remoteDataLoadingPopup = PopupHelper.showPopup(ctx, PopupTypes.LOADING, R.string.generalLoading);
    }

    @Override
    public void onPostExecute(Context ctx) {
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
        // With the defaults here (not cached, null date), DataReceiverTask treats a non-null
        // remote result as fresh data and delivers it through onRemoteData and onData.
        return null;
    }

    @Override
    public void onData(T result, boolean cacheHit) {
    }

    @Override
    public void onLocalData(T result) {
    }

    @Override
    public void onRemoteData(T response) {
    }
}
