/*
 * Declares the contract for building an AidConfiguration for a given Device from a Prescription.
 */
package com.lorlerio.core.model.prescription.codec

import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.prescription.AidConfiguration

interface IPrescriptionEncoder {
    fun encode(device: Device, prescription: Prescription): AidConfiguration
}
