/*
 * Turns any Throwable from an API call into one of five ApiError cases. For HTTP errors under 500,
 * the body is parsed as a ContextualException, and as an ErrorResponse when that fails. Other HTTP
 * errors and unknown throwables become UnexpectedError, and IOExceptions become NetworkError.
 */
package com.lorlerio.core.errors

import com.lorlerio.core.http.api.ErrorResponse
import com.google.gson.Gson
import java.io.IOException
import java.io.Serializable
import retrofit2.adapter.rxjava.HttpException

sealed class ApiError(
    message: String? = null, cause: Throwable? = null
) : Throwable(message, cause), Serializable {
    class UnexpectedError(val error: Throwable) : ApiError(cause = error)
    class NetworkError(val error: Throwable) : ApiError(cause = error)
    class NotAuthorized(val errorResponse: ErrorResponse) : ApiError()
    class HttpError(val errorResponse: ErrorResponse) : ApiError()
    class ContextualApiException(val contextualException: ContextualException) : ApiError()

    companion object {
        fun from(throwable: Throwable): ApiError {
            if (throwable is HttpException) {
                if (throwable.code() < 500) {
                    // Reads the error body as a string once. With no response or no error body,
                    // the result is UnexpectedError.
                    val serializedException = throwable.response()?.errorBody()?.string()
                        ?: return UnexpectedError(throwable)
                    try {
                        val converted = Gson().fromJson(
                            serializedException, ContextualException::class.java
                        )
                        // All three fields must be non-null. Otherwise control moves to the catch
                        // block below.
                        if (converted.user_message != null && converted.developer_message != null && converted.error_type != null) {
                            return ContextualApiException(converted)
                        }
                        // Throwing here sends a body with a missing field into the catch, where it
                        // is parsed again as an ErrorResponse.
                        throw IllegalStateException("Contextual fields are missing")
                    } catch (modern: Exception) {
                        // Runs if the first parse throws or lacks a contextual field. An exception
                        // thrown by this parse is not caught and escapes from().
                        val converted = Gson().fromJson(
                            serializedException, ErrorResponse::class.java
                        )
                        // A 401 yields NotAuthorized whatever the message says. Otherwise a
                        // non-empty message, such as a 404 with {"message":"Not found"}, gives
                        // HttpError, and an absent or empty one gives UnexpectedError.
                        if (throwable.code() == 401) return NotAuthorized(converted)
                        else if (!converted?.message.isNullOrEmpty()) return HttpError(converted)
                        else return UnexpectedError(throwable)
                    }
                }
            }
            // Reached for non-HTTP failures and for HTTP codes of 500 and above. A 503 is not an
            // IOException, so it ends as UnexpectedError.
            if (throwable is IOException) return NetworkError(throwable)
            else return UnexpectedError(throwable)
        }
    }
}
