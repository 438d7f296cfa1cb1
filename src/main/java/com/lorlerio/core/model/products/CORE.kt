/*
 * Defines the CORE product on the audion8 base: a behind-the-ear aid with model L200B, whose
 * aidFor builds a CoreAid from the peripheral and orientation plus this object's product and model
 * names.
 */
package com.lorlerio.core.model.products

import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.audion8.CoreAid

object CORE : Audion8() {
    override fun aidFor(
        peripheral: IPeripheral,
        orientation: DeviceOrientation
    ): IAid = CoreAid(peripheral, orientation, product, model)

    override fun supportsMeasurement(): Boolean = true

    override val model: String get() = "L200B"
    override val product: String get() = "CORE"

    override val aidStyle: AidStyle get() = AidStyle.BTE
    /**
     * The models list holds only the single L200B string.
     */
    override val models: List<String> get() = listOf(model)
}
