/*
 * Names error reasons along with message text. isAnyOf is true if any argument equals this reason,
 * and false when no arguments are given.
 */
package com.lorlerio.core.errors

enum class AidErrorReason(
    val message: String,
    val cause: String?
) {
    dataCoding(message = "Data coding error", cause = "Error encoding/decoding data.");

    fun isAnyOf(vararg reasons: AidErrorReason): Boolean {
        return reasons.any { this == it }
    }
}
