package com.lorlerio.core.model.products

/**
 * File-private log tag, visible only within this file.
 */
private const val TAG = "Marble23"
/**
 * File-private, so changing this value leaves the other product files untouched.
 */
private const val MDHEARINGAID_ID = 146

/**
 * The marble23 chipset products (VOLT MAX 2, and NEO XS PRO on its norite24 base): rechargeable, bonded.
 */
abstract class Marble23 : ChipsetProduct(
    MDHEARINGAID_ID,
    batteryPowered = false,
    readablePrescription = false,
    bonded = true,
) {
    override val volumeSteps: Int = 9
}
