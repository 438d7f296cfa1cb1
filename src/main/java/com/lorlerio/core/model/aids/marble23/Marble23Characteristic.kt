/*
 * Names every characteristic the aid code reads or writes and binds each to a fixed UUID. The set
 * is closed: each handle is a singleton object of one sealed class. A when over
 * Marble23Characteristic can therefore be exhaustive.
 */
package com.lorlerio.core.model.aids.marble23

import com.lorlerio.core.model.aids.Characteristic
import java.util.UUID

/**
 * The UUIDs fall into two families. Some are in the Bluetooth base UUID form
 * 0000xxxx-0000-1000-8000-00805F9B34FB. Others share the A1DD30xx-6520-4C40-93AA-E40346FF9F41
 * pattern. OtauCharData and OtauCharStatus follow neither.
 */
sealed class Marble23Characteristic(override val uuid: UUID) : Characteristic {
    object Battery : Marble23Characteristic(UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB"))
    object BinaryTransferControl : Marble23Characteristic(UUID.fromString("A1DD3002-6520-4C40-93AA-E40346FF9F41"))
    object BinaryTransferData : Marble23Characteristic(UUID.fromString("A1DD3001-6520-4C40-93AA-E40346FF9F41"))
    object ControlPoint : Marble23Characteristic(UUID.fromString("A1DD3004-6520-4C40-93AA-E40346FF9F41"))
    object HwRevision : Marble23Characteristic(UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB"))
    object MTU : Marble23Characteristic(UUID.fromString("A1DD3003-6520-4C40-93AA-E40346FF9F41"))
    object ManufacturerName : Marble23Characteristic(UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB"))
    object ModelNumber : Marble23Characteristic(UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB"))
    object OtauCharData : Marble23Characteristic(UUID.fromString("EAFD6FA3-7AC2-874F-931C-D0F2B9A766F9"))
    object OtauCharStatus : Marble23Characteristic(UUID.fromString("B00CCDB6-BFD8-CC45-945E-AD42B7F508DC"))
    object Program : Marble23Characteristic(UUID.fromString("A1DD3007-6520-4C40-93AA-E40346FF9F41"))
    object PromptSettings : Marble23Characteristic(UUID.fromString("A1DD3006-6520-4C40-93AA-E40346FF9F41"))
    object SerialNumber : Marble23Characteristic(UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB"))
    object SetSerialNumber : Marble23Characteristic(UUID.fromString("A1DD300F-6520-4C40-93AA-E40346FF9F41"))
    object StatusTuningHash : Marble23Characteristic(UUID.fromString("A1DD300C-6520-4C40-93AA-E40346FF9F41"))
    object SwRevision : Marble23Characteristic(UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB"))
    object Volume : Marble23Characteristic(UUID.fromString("A1DD3005-6520-4C40-93AA-E40346FF9F41"))
}
