package com.lorlerio.core.model.devices

import java.io.Serializable

/**
 * What the app knows locally about a device beyond its backend record (the device_info column).
 */
abstract class DeviceInfo : Serializable
