/*
 * Holds optional left and right Long values, both null by default.
 */
package com.lorlerio.core.http.api

data class DevicesResetRequestBody(
	var left: Long? = null,
	var right: Long? = null,
)
