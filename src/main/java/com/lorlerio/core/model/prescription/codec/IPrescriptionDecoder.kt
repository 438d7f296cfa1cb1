/*
 * Declares the contract for turning a list of UByte values back into a Prescription.
 */
package com.lorlerio.core.model.prescription.codec

import com.lorlerio.core.model.legacy.UByte

interface IPrescriptionDecoder{
    fun decode(bytes: List<UByte>): Prescription
}
