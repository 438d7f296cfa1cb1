package com.lorlerio.core.model.products

import com.idevicesinc.sweetblue.ScanFilter
import com.lorlerio.core.model.aids.Product
import java.util.UUID

/**
 * File-private, so every file declaring MDHEARINGAID_ID keeps its own separate copy.
 */
private const val MDHEARINGAID_ID = 146

/**
 * Manufacturer data of an audion8 advertisement: a leading byte and ten 16-bit words.
 */
const val ADVERTISING_MDA_SIZE = 21

/**
 * The audion8 chipset products (CORE): battery door, readable prescription, volume 0..10.
 */
abstract class Audion8 : Product {
    override val manufacturerId: Int get() = MDHEARINGAID_ID
    override val supportedManufacturer: List<Int> get() = listOf(manufacturerId)
    override val advertisingIds: List<UUID> get() = emptyList()
    override val serviceIds: List<UUID> get() = emptyList()
    override val batteryPowered: Boolean get() = true
    override val readablePrescription: Boolean get() = true
    override val volumeSteps: Int = 10

    override fun requiresBond(): Boolean = false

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
