package com.lorlerio.core.model.products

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
abstract class Granite16 : ChipsetProduct(
    MDHEARINGAID_ID,
    batteryPowered = false,
    readablePrescription = false,
    bonded = true,
) {
    override val volumeSteps: Int = 9
}
