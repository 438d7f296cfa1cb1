/*
 * Carries an error description as six mutable fields, each tagged for the serialization library;
 * it implements Serializable but is not itself a Throwable.
 */
package com.lorlerio.core.errors

import serialization.SerializedField
import java.io.Serializable

data class ContextualException(
    @field:SerializedField var user_message: String?,
    @field:SerializedField var developer_message: String?,
    @field:SerializedField var error_type: String,
    @field:SerializedField var contact_support: Boolean?,
    @field:SerializedField var self_serve_url: String?,
    @field:SerializedField var self_serve_call_to_action: String?
) : Serializable
