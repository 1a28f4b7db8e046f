/*
 * Adapts Retrofit Result streams into plain value streams. mapServerErrors and mapCreatedSingle
 * run each Result through mapServerErrorsInternal, which returns the transformed response on
 * success. Otherwise it throws an Exception with a user-facing message, which reaches the
 * subscriber's onError. Unexpected failures are also reported through ACRA. The remaining
 * extensions attach IO/main-thread schedulers and show a loading popup or progress dialog from
 * subscription until the stream ends or is disposed.
 */
package com.draviria.mobile.http.rx.core

import android.content.Context
import com.draviria.mobile.Entities.dto.ErrorMessage
import com.draviria.mobile.R
import com.draviria.mobile.helpers.DialogHelper
import com.draviria.mobile.helpers.popup.PopupHelper
import com.draviria.mobile.helpers.popup.PopupTypes
import com.draviria.mobile.session.UserSession
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.ResponseBody
import org.acra.ACRA
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

/**
 * Converts the error body with the app's Retrofit converter. If that yields null, it builds a
 * fallback from the HTTP reason phrase, with code -1 and status set to the HTTP code.
 */
fun <T> mapErrorMessage(context: Context, result: Response<T>): ErrorMessage {
    val userSession = UserSession.getInstance(context)
    val converter = userSession.retrofit.responseBodyConverter<ErrorMessage>(
            ErrorMessage::class.java,
            arrayOfNulls<Annotation>(0)
    )
    var errorMessage: ErrorMessage? = converter.convert(result.errorBody()!!)
    if (errorMessage == null) {
        errorMessage = ErrorMessage()
        errorMessage.message = result.message()
        errorMessage.code = -1
        errorMessage.status = result.code()
    }
    return errorMessage
}

/**
 * Reads the success body, not the error body, as an ErrorMessage and returns whatever the
 * converter gives, possibly null.
 */
fun mapResponseAsError(context: Context, response: Response<ResponseBody>)
        : ErrorMessage? {
    val userSession = UserSession.getInstance(context)
    val converter = userSession.retrofit.responseBodyConverter<ErrorMessage>(
            ErrorMessage::class.java,
            arrayOfNulls<Annotation>(0)
    )
    return converter.convert(response.body()!!)
}

private fun <T, S> mapServerErrorsInternal(context: Context,
                                           result: Result<T>,
                                           resultTransformer: ((response: Response<T>) -> S)): S {
    return when {
        result.isError -> when {
            // Connection problems (IOException) get the internet message and are not reported; any
            // other transport error is reported and gets the general message.
            result.error() is IOException -> throw Exception(context.getString(R.string.datestoreInternetError),
                    result.error())

            else -> {
                sendErrorReport("Unknown Error during HTTP request!", result.error())
                throw  Exception(context.getString(R.string.datestoreGeneralError), result.error())
            }
        }

        result.response()!!.isSuccessful -> return resultTransformer(result.response()!!)

        // Checked before the 4xx range, so a 401 always yields the invalid-credentials text rather
        // than the server body.
        result.response()!!.code() == 401 ->
            throw  Exception(context.getString(R.string.invalidUserOrPassword))

        result.response()!!.code() in 400..499 -> {
            val errorMessage = mapErrorMessage(context, result.response()!!)
            throw  Exception(errorMessage.message)
        }

        // A 500 body is both reported and thrown as the message text. Other codes, such as 302 or
        // 503, fall through to the general message.
        result.response()!!.code() == 500 -> {
            val errResult = result.response()!!.errorBody()!!.string()
            sendErrorReport(errResult, null)
            throw  Exception(errResult)
        }
        else -> {
            sendErrorReport("Unknown error while sending HTTP request!", null)
            throw Exception(context.getString(R.string.datestoreGeneralError))
        }
    }
}

private fun sendErrorReport(message: String, exception: Throwable?) {
    ACRA.getErrorReporter().ReportBuilder()
            .message(message)
            .exception(exception).send()
}

fun Single<Result<Void>>.mapCreatedSingle(context: Context): Single<Int> {
    return this.map { result ->
        mapServerErrorsInternal(context, result) { result ->
            // The id of the created resource is the last segment of the Location header
            val headerLocation = result.headers().get("Location")
            // For a Location of '/api/orders/42' this parses 42. A missing header gives -1, and a
            // non-numeric last segment throws NumberFormatException.
            return@mapServerErrorsInternal headerLocation?.substring(headerLocation.lastIndexOf('/') + 1)
                    ?.let { Integer.parseInt(it) } ?: -1
        }
    }
}

fun <T> Single<Result<T>>.mapServerErrors(context: Context): Single<T?> {
    return this.map { result -> mapServerErrorsInternal(context, result) { result -> result.body() } }
}

fun <T> Observable<Result<T>>.mapServerErrors(context: Context): Observable<T?> {
    return this.map { result -> mapServerErrorsInternal(context, result) { result -> result.body() } }
}

fun <T> Observable<T>.applySchedulers(): Observable<T> {
    // Upstream work runs on the IO pool, and observeOn moves all downstream emissions, including
    // subscriber callbacks, to the Android main thread.
    return this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.applySchedulers(): Single<T> {
    return this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.showLoading(context: Context, resourceString: Int = R.string.generalLoading): Observable<T> {
    // Holds the id from showPopup so doFinally can hide the same popup. It is shared by every
    // subscription to the returned stream, and each one overwrites it.
    var popupId = -1
    return this
            .doOnSubscribe { popupId = PopupHelper.showPopup(context, PopupTypes.LOADING, resourceString) }
            .doFinally({ PopupHelper.hidePopup(popupId) })

}

fun <T> Single<T>.showLoading(context: Context, resourceString: Int = R.string.generalLoading): Single<T> {
    var popupId = -1
    return this
            .doOnSubscribe { popupId = PopupHelper.showPopup(context, PopupTypes.LOADING, resourceString) }
            .doFinally { PopupHelper.hidePopup(popupId) }
}

fun <T> Single<T>.showBlockingLoading(context: Context, resourceString: Int = R.string.generalLoading): Single<T> {
    // Unlike showLoading, this uses DialogHelper's progress dialog, which HideProgress closes
    // without an id.
    return this.doOnSubscribe {
        DialogHelper.ShowProgress(context,
                context.getString(R.string.dialogProgressTitle),
                context.getString(resourceString))
    }.doFinally { DialogHelper.HideProgress() }
}

fun <T> Observable<T>.showBlockingLoading(context: Context, resourceString: Int = R.string.generalLoading): Observable<T> {
    return this.doOnSubscribe {
        DialogHelper.ShowProgress(context,
                context.getString(R.string.dialogProgressTitle),
                context.getString(resourceString))
    }.doFinally { DialogHelper.HideProgress() }
}

fun <T> Result<T>.hasValidBody(): Boolean {
    // True only for a completed 2xx response whose body is non-null.
    return !this.isError && this.response() != null && this.response()!!.isSuccessful && this.response()!!.body() != null
}
