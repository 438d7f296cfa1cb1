/*
 * Groups a record id, version, severity level, audiogram measurements and a user's first name;
 * equals and hashCode are written out because a data class would otherwise use array identity.
 */
package com.lorlerio.core.http.api

data class Data(
    val id: String,
    val version: String,
    val severity_level: SeverityLevel,
    val audiogram_measurements: Array<AudiogramMeasurement>,
    val user_first_name: String
) {

    // Arrays are compared and hashed by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null or any other runtime class fails here, so the cast below cannot throw.
        if (javaClass != other?.javaClass) return false

        other as Data

        if (id != other.id) return false
        if (version != other.version) return false
        if (severity_level != other.severity_level) return false
        // Element-wise check using each AudiogramMeasurement's data-class equals, so same-order
        // equal readings match.
        if (!audiogram_measurements.contentEquals(other.audiogram_measurements)) return false
        if (user_first_name != other.user_first_name) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in the same order as equals with multiplier 31, so equal objects
        // always hash alike.
        var result = id.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + severity_level.hashCode()
        result = 31 * result + audiogram_measurements.contentHashCode()
        result = 31 * result + user_first_name.hashCode()
        return result
    }
}
