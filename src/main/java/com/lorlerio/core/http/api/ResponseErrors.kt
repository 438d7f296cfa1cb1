/*
 * Holds a list of error message strings under the email field.
 */
package com.lorlerio.core.http.api

data class ResponseErrors(
    val email: List<String>
)
