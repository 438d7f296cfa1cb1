package com.lorlerio.core.model.products

import com.idevicesinc.sweetblue.ScanFilter
import com.lorlerio.core.model.aids.Product
import java.util.UUID

/**
 * File-private, so changing this value leaves the other product files untouched.
 */
private const val MDHEARINGAID_ID = 146
/**
 * File-private log tag, visible only within this file.
 */
private const val TAG = "Granite16"

/**
 * The granite16 chipset products (VOLT MAX): rechargeable, bonded.
 */
abstract class Granite16 : Product {
    override val manufacturerId: Int get() = MDHEARINGAID_ID
    override val supportedManufacturer: List<Int> get() = listOf(manufacturerId)
    override val advertisingIds: List<UUID> get() = emptyList()
    override val serviceIds: List<UUID> get() = emptyList()
    override val batteryPowered: Boolean get() = false
    override val readablePrescription: Boolean get() = false
    override val volumeSteps: Int = 9

    override fun requiresBond(): Boolean = true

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
