/*
 * Turns a Retrofit Result or a thrown error into an ErrorMessage, showing the user an info dialog
 * for each failure it handles. handleData splits a Result into a (success, body, error) triple.
 * Transport errors and non-2xx responses both go to onError. onError picks the dialog text by
 * exception type and hands HTTP errors to handleHttpError for body parsing. The Context is held
 * weakly, so once it is gone no dialog is shown and the returned error is null or empty.
 */
package com.draviria.mobile.http.rx.core

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.draviria.mobile.Entities.dto.ErrorMessage
import com.draviria.mobile.R
import com.draviria.mobile.helpers.DialogHelper
import com.draviria.mobile.session.UserSession
import com.google.common.base.Strings
import java.lang.ref.WeakReference
import java.net.UnknownHostException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result

class ResultHandler<T>(context: Context) {
    /**
     * Held weakly so the handler does not keep the Context reachable; every public path checks it
     * before showing anything.
     */
    private val weakReference: WeakReference<Context> = WeakReference(context)
    /**
     * Read once at construction; handleData needs it to build a RetrofitException for non-2xx
     * responses.
     */
    private val retrofit: Retrofit = UserSession.getInstance(context).retrofit
    /**
     * No-op listener given to every dialog, so its button triggers no extra action here.
     */
    private var mEmptyClick: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ -> }

    fun onError(e: Throwable): ErrorMessage? {
        val context = weakReference.get() ?: return null
        // These defaults describe a general failure with code and status 500. Only the network
        // branch rewrites the text, and the HTTP branch returns its own object instead.
        val message = ErrorMessage()
        message.code = 500
        message.message = context.getString(R.string.datestoreGeneralError)
        message.developerMessage = e.message
        message.status = 500

        if (e is RetrofitException) {
            val retrofitException = e
            when (retrofitException.kind) {
                RetrofitException.Kind.HTTP -> return handleHttpError(retrofitException)
                RetrofitException.Kind.NETWORK -> {
                    message.message = context.getString(R.string.datestoreInternetError)
                    DialogHelper.ShowInfo(context,
                            mEmptyClick,
                            context.getString(R.string.dialogInternetErrorTitle),
                            context.getString(R.string.datestoreInternetError))
                }

                RetrofitException.Kind.UNEXPECTED, null -> DialogHelper.ShowInfo(context,
                        mEmptyClick,
                        context.getString(R.string.dialogInternetErrorTitle),
                        context.getString(R.string.datestoreGeneralError))
            }
        } else if (e is UnknownHostException) {
            // Shows the internet dialog, but the returned message keeps the general error text set
            // above.
            DialogHelper.ShowInfo(context,
                    mEmptyClick,
                    context.getString(R.string.dialogInternetErrorTitle),
                    context.getString(R.string.datestoreInternetError))
        } else {
            DialogHelper.ShowInfo(context,
                    mEmptyClick,
                    context.getString(R.string.dialogInternetErrorTitle),
                    context.getString(R.string.datestoreGeneralError))
        }
        return message
    }

    fun handleData(result: Result<T>): Triple<Boolean, T?, ErrorMessage?> {
        if (result.isError) {
            val e = result.error()!!
            return Triple(false, null, onError(e))

        }
        val response = result.response()!!

        // Success is judged on the raw OkHttp response, so a 2xx with an empty body still yields
        // true with a null body.
        if (response.raw().isSuccessful) {
            return Triple(true, response.body(), null)
        } else {
            // A non-2xx response is wrapped as a RetrofitException and sent through onError, so it
            // is reported like a thrown one.
            val retrofitException = RetrofitException.httpError(response.raw().request.url
                    .toString(), response, retrofit)
            return Triple(false, null, onError(retrofitException!!))

        }
    }

    private fun handleHttpError(retrofitException: RetrofitException): ErrorMessage {
        val context = weakReference.get() ?: return ErrorMessage()
        // Prefer the server's structured error; if conversion throws, build one from the status
        // code and the raw body instead.
        val errorMessage: ErrorMessage = try {
            retrofitException.getErrorBodyAs(ErrorMessage::class.java)
        } catch (ex: Exception) {
            Log.w("CallbackWrapper", "Error processing adi error response")
            val error = ErrorMessage()
            if (retrofitException.response.code() == 401) {
                error.message = context.getString(R.string.invalidUserOrPassword)
                error.developerMessage = retrofitException.message
            } else {
                // The error body can only be read once
                val errorBody = retrofitException.response.errorBody()?.string()
                // An empty or missing body falls back to the dialog title string. For example, a
                // 404 with body 'Not found' shows that text, while an empty 404 shows the title.
                error.message = if (Strings.isNullOrEmpty(errorBody))
                    context.getString(R.string.dialogInternetErrorTitle)
                else errorBody

                error.developerMessage = retrofitException.message
            }
            error
        }
        DialogHelper.ShowInfo(context,
                mEmptyClick,
                context.getString(R.string.dialogInternetErrorTitle),
                errorMessage.message)

        return errorMessage
    }

}
