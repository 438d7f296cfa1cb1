/*
 * Defines the VOLT MAX product, a behind-the-ear aid on the granite16 base that reports model
 * GRANITE16, and whose aidFor builds a VoltMAXAid. The models list holds seven name variants,
 * among them chip names and a mock entry.
 */
package com.lorlerio.core.model.products

import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.granite16.VoltMAXAid

object VOLTMAX : Granite16() {
	override val volumeSteps: Int = 9
	
	override val product: String get() = "VOLT MAX"
	override val model: String get() = "GRANITE16"
	override val models: List<String> get() = listOf("volt_max", "VOLT_MAX", "VOLT MAX", "nrf5340", "NRF5340", "nRF5340-bluetooth", "VOLT_MAX_MOCK")
	override val aidStyle: AidStyle get() = AidStyle.BTE
	
	override fun aidFor(peripheral: IPeripheral, orientation: DeviceOrientation): IAid = VoltMAXAid(peripheral, orientation, product, model)
	
	override fun supportsMeasurement(): Boolean = true
}
