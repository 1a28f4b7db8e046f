/*
 * Extension operators that run Rx chains off the main thread and show a loading indicator for the
 * life of a subscription. applySchedulers subscribes on the io pool and delivers results on the
 * Android main thread. The showLoading variants open an indicator when subscribed and close it in
 * doFinally, which runs on success, error or disposal.
 */
package com.draviria.mobile.http.rx

import android.content.Context
import com.draviria.mobile.R
import com.draviria.mobile.helpers.DialogHelper
import com.draviria.mobile.helpers.popup.PopupHelper
import com.draviria.mobile.helpers.popup.PopupTypes
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.applySchedulers(): Single<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * loading keeps the id returned by showPopup so doFinally hides that same popup; it stays -1 until
 * a subscription starts.
 */
fun <T> Observable<T>.showLoading(context: Context): Observable<T> {
    var loading = -1

    return doOnSubscribe {
        loading = PopupHelper.showPopup(context, PopupTypes.LOADING, R.string.generalLoading)
    }.doFinally {
        PopupHelper.hidePopup(loading)
    }
}

fun <T> Single<T>.showLoading(context: Context): Single<T> {
    var loading = -1

    return doOnSubscribe {
        loading = PopupHelper.showPopup(context, PopupTypes.LOADING, R.string.generalLoading)
    }.doFinally {
        PopupHelper.hidePopup(loading)
    }
}

/**
 * HideProgress takes no id, so this variant keeps no state between its two callbacks.
 */
fun <T> Single<T>.showBlockingLoading(context: Context): Single<T> {
    return doOnSubscribe {
        DialogHelper.ShowProgress(context, context.getString(R.string.dialogProgressTitle), context.getString(R.string.generalLoading))
    }.doFinally {
        DialogHelper.HideProgress()
    }
}

fun <T> Observable<T>.showBlockingLoading(context: Context): Observable<T> {
    return doOnSubscribe {
        DialogHelper.ShowProgress(context, context.getString(R.string.dialogProgressTitle), context.getString(R.string.generalLoading))
    }.doFinally {
        DialogHelper.HideProgress()
    }
}
