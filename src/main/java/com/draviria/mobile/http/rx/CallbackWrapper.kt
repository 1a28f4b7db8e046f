/*
 * Adapts Result-wrapped Rx streams to a single onSuccess callback, handing every Result and error
 * to ResultHandler.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import io.reactivex.observers.DisposableObserver

import retrofit2.adapter.rxjava2.Result

abstract class CallbackWrapper<T>(context: Context) : DisposableObserver<Result<T>>() {

    private val mHandler: ResultHandler<T>

    init {
        mHandler = ResultHandler(context)
    }

    override fun onNext(result: Result<T>) {
        val pair = mHandler.handleData(result)
        // onSuccess runs only when the handler's flag is true; otherwise the value is dropped.
        if (pair.first) {
            onSuccess(pair.second)
        }
    }

    override fun onError(e: Throwable) {
        mHandler.onError(e)
    }

    override fun onComplete() {

    }

    protected abstract fun onSuccess(data: T)
}
