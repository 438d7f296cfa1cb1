/*
 * Defines the NEO XS PRO product, an in-the-ear aid on the marble23 base that reports model
 * NORITE24, and whose aidFor builds a NeoXsProAid. The models list holds six name spellings,
 * including side-suffixed and mock variants.
 */
package com.lorlerio.core.model.products

import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.norite24.NeoXsProAid

object NEOXSPRO : Marble23() {
	override val volumeSteps: Int = 9
	
	override val product: String get() = "NEO XS PRO"
	override val model: String get() = "NORITE24"
	override val models: List<String> get() = listOf("NEO XS PRO-R", "NEO XS PRO-L", "NEO XS PRO", "NEO_XS_PRO", "neo_xs_pro","NEO_XS_PRO_MOCK")
	override val aidStyle: AidStyle get() = AidStyle.ITE
	
	override fun aidFor(peripheral: IPeripheral, orientation: DeviceOrientation): IAid = NeoXsProAid(peripheral, orientation, product, model)
	
	override fun supportsMeasurement(): Boolean = true
}
