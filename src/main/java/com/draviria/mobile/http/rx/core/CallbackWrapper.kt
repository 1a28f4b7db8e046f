/*
 * Observer for Retrofit Result streams that lets ResultHandler decode each emission and show error
 * dialogs, calling onSuccess only for successful responses; failures end in the handler's dialogs
 * alone.
 */
package com.draviria.mobile.http.rx.core

import android.content.Context
import io.reactivex.observers.DisposableObserver
import retrofit2.adapter.rxjava2.Result

abstract class CallbackWrapper<T>(context: Context) : DisposableObserver<Result<T>>() {

    private val mHandler: ResultHandler<T> = ResultHandler(context)

    override fun onNext(result: Result<T>) {
        val (success, data, _) = mHandler.handleData(result)
        if (success) {
            onSuccess(data as T)
        }
    }

    override fun onError(e: Throwable) {
        mHandler.onError(e)
    }

    override fun onComplete() {

    }

    protected abstract fun onSuccess(data: T?)
}
