/*
 * Turns a Retrofit Result into a success flag plus body, and on failure shows an information
 * dialog whose text comes from string resources or from the server's error body. handleData is the
 * entry point: transport errors and non-2xx replies both go to onError, which picks a message by
 * exception kind and hands HTTP replies to handleHttpError. The Context is held weakly, so once it
 * has been collected no dialog appears and the failure shows only in the returned flag.
 */
package com.draviria.mobile.http.rx

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.draviria.mobile.Entities.dto.ErrorMessage
import com.draviria.mobile.R
import com.draviria.mobile.helpers.DialogHelper
import java.lang.ref.WeakReference
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result

class ResultHandler<T>(context: Context) {
    /**
     * A listener that does nothing, passed to every dialog so its button adds no action.
     */
    private var mEmptyClick: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ -> }

    /**
     * Holding the Context weakly means this handler never keeps it from being collected.
     */
    private val weakReference: WeakReference<Context> = WeakReference(context)

    /**
     * Used only to build RetrofitException.httpError for non-2xx replies; reading it builds the
     * shared client if none exists yet.
     */
    private val retrofit: Retrofit = RetrofitManager.instance.retrofit

    /**
     * Returns (true, body) for a 2xx reply, where body can still be null, and (false, null) after
     * showing a dialog otherwise; e.g. a 404 reply gives (false, null).
     */
    fun handleData(result: Result<T>): Pair<Boolean, T?> {
        if (result.isError)
        {
            val e: Throwable? = result.error()

            // A Result that is an error is taken to carry its Throwable.
            onError(e!!)
            return Pair(false, null)
        }

        val response = result.response()

        // When isError is false the Result holds a response; isSuccessful is true for codes 200
        // through 299.
        val data = when(response!!.raw().isSuccessful) {
            true -> Pair(true, response.body())
            false -> {
                val e: RetrofitException = RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit)
                onError(e)
                Pair(false, null)
            }
        }

        return data
    }

    private fun handleHttpError(retrofitException: RetrofitException) {
        val context: Context = weakReference.get() ?: return

        val title: String
        val message: String

        try {
            // If the error body cannot be read as ErrorMessage, the catch below builds one from
            // the raw body text instead.
            val error: ErrorMessage = retrofitException.getErrorBodyAs(ErrorMessage::class.java) as ErrorMessage
            title = context.getString(R.string.dialogInternetErrorTitle)
            message = error.message
        } catch (e: Exception) {
            Log.w("CallbackWrapper", "Error processing adi error response")
            val error = ErrorMessage()
            // With no error body, the generic title string also serves as the message.
            error.message = if(retrofitException.response.errorBody() == null) context.getString(R.string.dialogInternetErrorTitle)
            else retrofitException.response.errorBody()?.string()
            error.developerMessage = retrofitException.message
            title = context.getString(R.string.dialogInternetErrorTitle)
            message = error.message
        }

        DialogHelper.ShowInfo(context, mEmptyClick, title, message)
    }

    fun onError(e: Throwable) {
        val context: Context = weakReference.get() ?: return

        val title: String
        val message: String

        // Only RetrofitException is sorted by kind; any other Throwable falls through to the
        // general error dialog below.
        when (e) {
            is RetrofitException -> {
                when (e.kind) {
                    RetrofitException.Kind.NETWORK -> {
                        title = context.getString(R.string.dialogInternetErrorTitle)
                        message = context.getString(R.string.datestoreInternetError)

                        DialogHelper.ShowInfo(context, mEmptyClick, title, message)
                    }
                    RetrofitException.Kind.UNEXPECTED -> {
                        title = context.getString(R.string.dialogInternetErrorTitle)
                        message = context.getString(R.string.datestoreGeneralError)

                        DialogHelper.ShowInfo(context, mEmptyClick, title, message)
                    }
                    RetrofitException.Kind.HTTP -> handleHttpError(e)
                }

                // Returning here keeps the general dialog below from being shown a second time.
                return

            }
        }

        title = context.getString(R.string.dialogInternetErrorTitle)
        message = context.getString(R.string.datestoreGeneralError)

        DialogHelper.ShowInfo(context, mEmptyClick, title, message)
    }
}
