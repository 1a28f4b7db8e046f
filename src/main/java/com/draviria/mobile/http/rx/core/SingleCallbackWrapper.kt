/*
 * Single observer that decodes a Result with ResultHandler, passing the body to onData on success
 * and the error text to onServerError otherwise; errors from the Single itself only trigger the
 * handler's dialog.
 */
package com.draviria.mobile.http.rx.core

import android.content.Context
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.adapter.rxjava2.Result

abstract class SingleCallbackWrapper<T>(context: Context) : DisposableSingleObserver<Result<T>>() {

    private val mHandler: ResultHandler<T> = ResultHandler(context)

    override fun onSuccess(t: Result<T>) {
        val (success, data, errorMessage) = mHandler.handleData(t)
        if (success) {
            onData(data as T)
        } else if (errorMessage != null) {
            onServerError(errorMessage.message)
        } else if (t.response()?.message() != null) {
            onServerError(t.response()?.message())
        }
    }

    override fun onError(e: Throwable) {
        mHandler.onError(e)
    }

    protected abstract fun onData(data: T?)

    protected open fun onServerError(message: String?) {

    }
}
