/*
 * Declares an aid class with an empty body, so it adds nothing to Marble23Aid.
 */
package com.lorlerio.core.model.aids.marble23

import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation

/**
 * Overrides all four properties and passes the same values straight to Marble23Aid's constructor.
 */
class VoltMAX2Aid(
  override val peripheral: IPeripheral,
  override val orientation: DeviceOrientation,
  override val product: String,
  override val model: String,
): Marble23Aid(peripheral, orientation, product, model){

}
