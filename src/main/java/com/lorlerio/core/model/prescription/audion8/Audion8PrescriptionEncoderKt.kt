/*
 * Shared constants for the Audion 8 master volume and program layout.
 */
@file:JvmName("Audion8PrescriptionEncoderKt")

package com.lorlerio.core.model.prescription.audion8

const val AUDION_8_MASTER_VOLUME_OFFSET_IN_DB: Float = 47.0f

const val AUDION_8_PROGRAM_BLOCK_SIZE: Int = 24
