/*
 * Severity level strings and their display text, shared by the result classes in this package.
 */
@file:JvmName("HeadphonesDallaLinResultKt")

package com.lorlerio.core.http.api

const val mild = "mild"
const val normal = "normal"
const val moderate = "moderate"
const val moderate_severe = "moderate_severe"
const val severe = "severe"
const val profound = "profound"

/**
 * Maps raw level strings to display text; only moderate_severe reads differently, as "moderately
 * severe".
 */
val friendlySeverityMappings = mapOf(
    normal to "normal",
    mild to "mild",
    moderate to "moderate",
    moderate_severe to "moderately severe",
    severe to "severe",
    profound to profound
)
