/*
 * Runs HTTP requests on one shared Ktor client and turns every failure into the library's own
 * exception types. Both perform variants wrap the caller's work in try/catch and send any caught
 * exception through handleException, which chooses an exception by type. Client-error responses go
 * further, to openAIAPIException, which reads the error body and chooses by status code. close
 * shuts the shared client, so no perform call should follow it.
 */
package com.aallam.openai.client.internal.http

import com.aallam.openai.api.exception.AuthenticationException
import com.aallam.openai.api.exception.GenericIOException
import com.aallam.openai.api.exception.InvalidRequestException
import com.aallam.openai.api.exception.OpenAIAPIException
import com.aallam.openai.api.exception.OpenAIError
import com.aallam.openai.api.exception.OpenAIHttpException
import com.aallam.openai.api.exception.OpenAIServerException
import com.aallam.openai.api.exception.OpenAITimeoutException
import com.aallam.openai.api.exception.PermissionException
import com.aallam.openai.api.exception.RateLimitException
import com.aallam.openai.api.exception.UnknownAPIException

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.util.reflect.TypeInfo

import java.io.IOException
import java.util.concurrent.CancellationException

internal class HttpTransport(private val httpClient: HttpClient) : HttpRequester, AutoCloseable {

    /**
     * Runs the caller's request on the shared client, then decodes the body into the type
     * described by info. A failure in either the request or the decoding goes through
     * handleException.
     */
    override suspend fun <T> perform(info: TypeInfo, block: suspend (HttpClient) -> HttpResponse): T {
        return try {
            val response = block(httpClient)
            response.body(info)
        } catch (exception: Exception) {
            throw exception.handleException()
        }
    }

    /**
     * The block receives the live response inside HttpStatement.execute, so it must consume the
     * body there. Exceptions thrown by the block itself are mapped as well.
     */
    override suspend fun <T> perform(builder: HttpRequestBuilder, block: suspend (HttpResponse) -> T) {
        try {
            HttpStatement(builder, httpClient).execute(block)
        } catch (exception: Exception) {
            throw exception.handleException()
        }
    }

    override fun close() {
        httpClient.close()
    }

    /**
     * Cancellation is returned unchanged so that coroutine cancellation keeps propagating. The
     * timeout branch must stay above the IOException branch, because Ktor's socket timeouts are
     * IOException subtypes and would otherwise become GenericIOException.
     */
    private suspend fun Throwable.handleException(): RuntimeException = when (this) {
        is CancellationException -> this
        is ClientRequestException -> openAIAPIException()
        is ServerResponseException -> OpenAIServerException(cause = this)
        is HttpRequestTimeoutException, is SocketTimeoutException, is ConnectTimeoutException ->
            OpenAITimeoutException(cause = this)

        is IOException -> GenericIOException(cause = this)
        else -> OpenAIHttpException(cause = this)
    }

    private suspend fun ClientRequestException.openAIAPIException(): OpenAIAPIException {
        // Reads the error body once as OpenAIError and attaches it to whichever exception the
        // status selects. For example, 429 gives RateLimitException, while 422 falls through to
        // UnknownAPIException.
        val status = response.status.value
        val error = response.body<OpenAIError>()
        return when (status) {
            HttpStatusCode.BadRequest.value -> InvalidRequestException(
                statusCode = status,
                error = error,
                cause = this
            )

            HttpStatusCode.Unauthorized.value -> AuthenticationException(
                statusCode = status,
                error = error,
                cause = this
            )

            HttpStatusCode.Forbidden.value -> PermissionException(
                statusCode = status,
                error = error,
                cause = this
            )

            // 404, 409 and 415 are treated the same as 400, as invalid requests.
            HttpStatusCode.NotFound.value,
            HttpStatusCode.Conflict.value,
            HttpStatusCode.UnsupportedMediaType.value,
            -> {
                InvalidRequestException(statusCode = status, error = error, cause = this)
            }

            HttpStatusCode.TooManyRequests.value -> RateLimitException(
                statusCode = status,
                error = error,
                cause = this
            )

            else -> UnknownAPIException(statusCode = status, error = error, cause = this)
        }
    }
}
