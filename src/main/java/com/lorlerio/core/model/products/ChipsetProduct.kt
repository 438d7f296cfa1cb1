package com.lorlerio.core.model.products

import com.idevicesinc.sweetblue.ScanFilter
import com.lorlerio.core.model.aids.Product
import java.util.UUID

/**
 * What the chipset products (Audion8, Granite16, Marble23) share: one manufacturer, recognition
 * by advertised name and no tuning hash before the first fitting. Each chipset gives its
 * manufacturer id, power, prescription readout and bonding.
 */
abstract class ChipsetProduct(
    override val manufacturerId: Int,
    override val batteryPowered: Boolean,
    override val readablePrescription: Boolean,
    private val bonded: Boolean,
) : Product {
    override val supportedManufacturer: List<Int> get() = listOf(manufacturerId)
    override val advertisingIds: List<UUID> get() = emptyList()
    override val serviceIds: List<UUID> get() = emptyList()

    override fun requiresBond(): Boolean = bonded

    /**
     * An aid that was never fitted reports no tuning hash.
     */
    override fun defaultTuningHash(): String = ""

    override fun isSupported(scanEvent: ScanFilter.ScanEvent): Boolean =
        isSupported(scanEvent.name, scanEvent.manufacturerData)

    /**
     * Recognised by its advertised name, one of the product's models.
     */
    override fun isSupported(scanName: String?, manufacturerData: ByteArray?): Boolean =
        scanName != null && models.contains(scanName)
}
