/*
 * Wraps a DevicesResetRequestBody under a single device property.
 */
package com.lorlerio.core.http.api

data class DevicesResetRequest(
	val device: DevicesResetRequestBody
)
