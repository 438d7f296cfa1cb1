/*
 * Describes one device capability by id, name, description, enabled flag and an optional
 * contextual exception. Fields are marked for the serializer, and @Keep stops code shrinking from
 * removing the class.
 */
package com.lorlerio.core.model.devices

import serialization.SerializedField
import androidx.annotation.Keep
import com.lorlerio.core.errors.ContextualException
import java.io.Serializable

@Keep
data class Capability(
        @SerializedField var id: String,
        @SerializedField var name: String,
        @SerializedField var description: String,
        @SerializedField var enabled: Boolean,
        @SerializedField var contextual_exception: ContextualException?
) : Serializable
