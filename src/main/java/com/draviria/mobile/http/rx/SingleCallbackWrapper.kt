package com.draviria.mobile.http.rx

import android.content.Context

import io.reactivex.observers.DisposableSingleObserver

import retrofit2.adapter.rxjava2.Result

abstract class SingleCallbackWrapper<T>(context: Context) : DisposableSingleObserver<Result<T>>() {

    private val mHandler: ResultHandler<T> = ResultHandler(context)

    override fun onSuccess(t: Result<T>) {
        val (isSuccessful, data) = mHandler.handleData(t)
        when {
            isSuccessful -> {
                onData(data)
            }
            // The error body wins over the status message. If the response is absent or has
            // neither, no callback runs. string() consumes the body, so it is read only once here.
            t.response()?.errorBody() != null -> onServerError(t.response()?.errorBody()?.string())
            t.response()?.message() != null -> onServerError(t.response()?.message())
        }

    }

    /**
     * Transport failures go only to mHandler and never reach onServerError.
     */
    override fun onError(e: Throwable) {
        mHandler.onError(e)
    }


    /*
        This will get invoked when 'mHandler' reports data, everything else handled by 'mHandler' or 'onServerError'.
     */
    protected abstract fun onData(data: T?)

    /*
        This will get invoked when 'mHandler' reports no data, with the error body or the response message.
     */
    protected open fun onServerError(errorMessage: String?) {}


}
