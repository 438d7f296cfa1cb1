/*
 * Top-level constants; JvmName fixes the generated class name.
 */
@file:JvmName("Audion8PrescriptionDecoderKt")

package com.lorlerio.core.model.prescription.audion8

const val AUDION_8_NUMBER_OF_PROGRAMS = 4
/**
 * decodeMasterVolume subtracts its gain term from this.
 */
const val MASTER_VOLUME_OFFSET_IN_DB = 47.0f
