/*
 * Pairs a device id with a mutable Long id that starts as null unless given.
 */
package com.lorlerio.core.model.legacy

data class InstanceData(var id: Long? = null, val deviceId: String)
