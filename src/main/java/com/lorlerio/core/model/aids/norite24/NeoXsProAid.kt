/*
 * Specializes Norite24Aid for the NEO XS PRO without changing any behaviour, passing its
 * peripheral, orientation, product and model straight through.
 */
package com.lorlerio.core.model.aids.norite24

import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation

class NeoXsProAid(private val peripheral: IPeripheral, override val orientation: DeviceOrientation, override val product: String,
                  override val model: String):
        Norite24Aid(peripheral, orientation, product, model)
