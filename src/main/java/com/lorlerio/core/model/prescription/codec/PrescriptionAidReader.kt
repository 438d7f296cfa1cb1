/*
 * Holds a list of UByte values as its only state.
 */
package com.lorlerio.core.model.prescription.codec

import com.lorlerio.core.model.legacy.UByte

class PrescriptionAidReader(val bytes: List<UByte>)
