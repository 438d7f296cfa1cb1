/*
 * Lists the Bluetooth characteristics of a norite24 aid as singleton objects, each carrying its
 * UUID; all share one base and differ only in the 16-bit part. Because the class is sealed, the
 * set is closed and a when over it can be exhaustive. Norite24Aid passes eight of them to
 * AidCharacteristics.
 */
package com.lorlerio.core.model.aids.norite24

import com.lorlerio.core.model.aids.Characteristic

import java.util.UUID

sealed class Norite24Characteristic(override val uuid: UUID) : Characteristic {
    object Battery : Norite24Characteristic(UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB"))
    object BinaryTransferControl :
        Norite24Characteristic(UUID.fromString("00003001-0000-1000-8000-00805F9B34FB"))
    /**
     * Norite24Aid.fit writes every prescription packet here, each built by
     * Norite24DataCoding.chunk to fit the 20-byte transfer MTU.
     */
    object BinaryTransferData :
        Norite24Characteristic(UUID.fromString("00003002-0000-1000-8000-00805F9B34FB"))
    object ControlPoint : Norite24Characteristic(UUID.fromString("00003004-0000-1000-8000-00805F9B34FB"))
    object HwRevision : Norite24Characteristic(UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB"))
    object ManufacturerName : Norite24Characteristic(UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB"))
    object ModelNumber : Norite24Characteristic(UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB"))
    object Program : Norite24Characteristic(UUID.fromString("00003007-0000-1000-8000-00805F9B34FB"))
    object PromptSettings : Norite24Characteristic(UUID.fromString("00003006-0000-1000-8000-00805F9B34FB"))
    object SerialNumber : Norite24Characteristic(UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB"))
    object SwRevision : Norite24Characteristic(UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB"))
    object Volume : Norite24Characteristic(UUID.fromString("00003005-0000-1000-8000-00805F9B34FB"))
}
