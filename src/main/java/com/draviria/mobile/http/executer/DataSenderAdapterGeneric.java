/*
 * Provides the default UI for a send run by DataSenderTask: onPreExecute shows a sending popup and
 * stores its id, and that popup is hidden on success, on a pending response and in onError. The
 * specific error callbacks show an info dialog when a context is present. The task follows each
 * specific error with onError, so the popup closes after every failure.
 */
package com.draviria.mobile.http.executer;

import android.content.Context;
import android.content.DialogInterface;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.popup.PopupHelper;
import com.draviria.mobile.helpers.popup.PopupTypes;

public abstract class DataSenderAdapterGeneric<T> implements DataSenderListenerGeneric<T> {

    // member to hold current remote data loading popup
    protected int remoteDataLoadingPopup = 0;

    @Override
    public void onSuccess(Context ctx, T result) {
        PopupHelper.hidePopup(remoteDataLoadingPopup);
    }

    @Override
    public void onPendingResponse(Context ctx) {
        PopupHelper.hidePopup(remoteDataLoadingPopup);
        // A pending response closes the popup as success does, but also tells the user that the
        // request has not completed yet.
        DialogHelper.ShowLongToast(ctx, ctx.getString(R.string.datestoreRequestPending));
    }

    @Override
    public void onServerError(Context ctx, String message) {
        if (ctx != null) {
            // Shows the server's own message; network and general errors use fixed strings
            // instead.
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
    public void onError(Context ctx, String message, Exception ex) {
        // Failures close the popup only here, so a subclass overriding onError should keep the
        // super call or hide the popup itself.
        PopupHelper.hidePopup(remoteDataLoadingPopup);
    }

    @Override
    public void onPreExecute(Context ctx) {
        remoteDataLoadingPopup = PopupHelper.showPopup(ctx, PopupTypes.LOADING, R.string.generalSending);
    }
}
