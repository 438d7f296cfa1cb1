/*
 * Builds a password-reset request holding exactly one identity field, taken from a pair of email
 * and phone.
 */
package com.lorlerio.core.http.api

data class ForgotPasswordRequest(
    var email: String? = null,
    var phone: String? = null
) {
    companion object {
        fun fromIdentity(parsedIdentity: Pair<String?, String?>): ForgotPasswordRequest {
            return when {
                parsedIdentity.first.isNullOrEmpty() == false -> {
                    ForgotPasswordRequest(
                        email = parsedIdentity.first,
                        phone = null
                    )
                }
                else -> {
                    // The phone is copied as is, so a pair of (null, null) yields a request with
                    // both fields null.
                    ForgotPasswordRequest(
                        email = null,
                        phone = parsedIdentity.second
                    )
                }
            }
        }
    }
}
