/*
 * Defines the VOLT MAX 2 product, a behind-the-ear aid on the marble23 base that reports model
 * MARBLE23, and whose aidFor builds a VoltMAX2Aid. The models list holds four spellings of the
 * name, including a mock entry.
 */
package com.lorlerio.core.model.products

import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.marble23.VoltMAX2Aid

object VOLTMAX2 : Marble23() {
	override val volumeSteps: Int = 9

	override val product: String get() = "VOLT MAX 2"
	override val model: String get() = "MARBLE23"
	override val models: List<String> get() = listOf("VOLT MAX 2", "VOLT_MAX_2", "volt_max_2", "VOLT_MAX_2_MOCK")
	override val aidStyle: AidStyle get() = AidStyle.BTE

	override fun aidFor(peripheral: IPeripheral, orientation: DeviceOrientation): IAid = VoltMAX2Aid(peripheral, orientation, product, model)

	override fun supportsMeasurement(): Boolean = true
}
