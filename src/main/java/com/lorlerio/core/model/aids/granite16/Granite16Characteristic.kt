/*
 * Defines the device's GATT characteristics as singleton subtypes, each holding one fixed UUID
 * exposed through the Characteristic interface. Entries marked BLE sit on the Bluetooth base UUID
 * (0000xxxx-0000-1000-8000-00805F9B34FB). The others share one custom base and differ only in the
 * last hex digit of the first group.
 */
package com.lorlerio.core.model.aids.granite16

import com.lorlerio.core.model.aids.Characteristic
import java.util.UUID

/**
 * Sealed, so a when over these objects can be exhaustive without an else branch; the uuid is the
 * only state each object carries.
 */
sealed class Granite16Characteristic(
    override val uuid: UUID
) : Characteristic {

    // BLE
    object Battery:
        Granite16Characteristic(UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB"))

    /**
     * Custom entries run from A1DD3001 to A1DD300C, with gaps. Data is 3001 and its control is
     * 3002, so the two must not be swapped when matching incoming notifications.
     */
    object BinaryTransferControl:
        Granite16Characteristic(UUID.fromString("A1DD3002-6520-4C40-93AA-E40346FF9F41"))

    object BinaryTransferData:
        Granite16Characteristic(UUID.fromString("A1DD3001-6520-4C40-93AA-E40346FF9F41"))

    object ControlPoint:
        Granite16Characteristic(UUID.fromString("A1DD3004-6520-4C40-93AA-E40346FF9F41"))

    // BLE
    object HwRevision:
        Granite16Characteristic(UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB"))

    object MTU:
        Granite16Characteristic(UUID.fromString("A1DD3003-6520-4C40-93AA-E40346FF9F41"))

    // BLE
    object ManufacturerName:
        Granite16Characteristic(UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB"))

    // BLE
    object ModelNumber:
        Granite16Characteristic(UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB"))

    object Program:
        Granite16Characteristic(UUID.fromString("A1DD3007-6520-4C40-93AA-E40346FF9F41"))

    object PromptSettings:
        Granite16Characteristic(UUID.fromString("A1DD3006-6520-4C40-93AA-E40346FF9F41"))

    // BLE
    object SerialNumber:
        Granite16Characteristic(UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB"))

    object StatusTuningHash:
        Granite16Characteristic(UUID.fromString("A1DD300C-6520-4C40-93AA-E40346FF9F41"))

    // BLE
    object SwRevision:
        Granite16Characteristic(UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB"))

    object Volume:
        Granite16Characteristic(UUID.fromString("A1DD3005-6520-4C40-93AA-E40346FF9F41"))
}
