/*
 * Severity text for the left and right side, each nullable; implements java.io.Serializable.
 */
package com.lorlerio.core.http.api

import java.io.Serializable

data class SeverityLevel(
    val orientation_left: String?,
    val orientation_right: String?
): Serializable
