/*
 * Declares a concrete Granite16Aid that passes its peripheral, orientation, product and model to
 * the base class unchanged.
 */
package com.lorlerio.core.model.aids.granite16

import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation

class VoltMAXAid(
    override val peripheral: IPeripheral,
    override val orientation: DeviceOrientation,
    override val product: String,
    override val model: String
): Granite16Aid(
    peripheral,orientation,product,model
)
