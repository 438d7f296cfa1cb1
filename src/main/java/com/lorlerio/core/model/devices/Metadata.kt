package com.lorlerio.core.model.devices

import com.lorlerio.core.model.aids.DeviceOrientation
import java.io.Serializable

/**
 * The metadata column and the backend's hearing-aid fields: the tip's key, the side and the
 * manufacturer data words ("w1,w2,...").
 */
data class Metadata(
    var tip: String? = null,
    var orientation: DeviceOrientation? = null,
    var manufacturer_data: String? = null
) : Serializable
