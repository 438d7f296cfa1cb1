package app.ui.util

import com.lorlerio.app.R

import android.content.Context
import com.lorlerio.core.errors.ApiError
import com.lorlerio.core.http.api.ErrorResponse

fun Throwable.messageFrom(response: ErrorResponse): String? {
  val errors = response.errors
  return when {
    // Takes the first message of the first error entry. It falls back to response.message when the
    // map is null, the map is empty or that first list is empty.
    errors != null && errors.values.isNotEmpty() ->
      when {
        errors.values.elementAt(0).isNotEmpty() ->
          errors.values.elementAt(0)[0]
        else              -> response.message
      }
    else                        -> response.message
  }
}

fun Throwable.messageFor(context: Context?): String? {
  // HTTP errors are resolved from the response body alone, so this path works with a null context.
  if (this is ApiError.HttpError) {
    val errorResponse = this.errorResponse
    return messageFrom(errorResponse)
  }
  // Every error other than an HTTP error needs a non-null context, even NotAuthorized, which never
  // reads it; a null context throws NullPointerException.
  context!!
  return when (this) {
    is ApiError.NetworkError     -> {
      context.getString(R.string.generic_network_error)
    }
    is ApiError.NotAuthorized -> {
      messageFrom(this.errorResponse)
    }
    else                         -> {
      context.getString(R.string.unknown_error)
    }
  }
}

/**
 * The call form the screens use: ErrorMessages.messageFor(error, context). A refusal the backend
 * explains to the user (ContextualApiException) gives its user_message; a response without a
 * message gives an empty text.
 */
object ErrorMessages {
  fun messageFor(error: Throwable, context: Context?): String =
    (error as? ApiError.ContextualApiException)?.contextualException?.user_message ?: error.messageFor(context) ?: ""
}
