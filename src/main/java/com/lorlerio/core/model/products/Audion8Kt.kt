package com.lorlerio.core.model.products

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
abstract class Audion8 : ChipsetProduct(
    MDHEARINGAID_ID,
    batteryPowered = true,
    readablePrescription = true,
    bonded = false,
) {
    override val volumeSteps: Int = 10
}
