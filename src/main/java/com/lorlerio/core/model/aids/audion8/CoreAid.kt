/*
 * Binds an Audion8Aid to a peripheral, orientation, product and model, and adds no behaviour of
 * its own.
 */
package com.lorlerio.core.model.aids.audion8

import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation

class CoreAid(
    private val peripheral: IPeripheral,
    override val orientation: DeviceOrientation,
    override val product: String,
    override val model: String
) :
    Audion8Aid(peripheral, orientation, product, model)
