/*
 * Declares an aid whose firmware can be updated from an UpgradeImage, reporting
 * FirmwareUpdateStatus. It also reads the serial number, software version and tuning hash.
 */
package com.lorlerio.core.interfaces

import android.content.Context
import firmware.UpgradeImage
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
import rx.Observable

interface IUpdatableAid : IAid {
    val peripheral: IPeripheral
    /**
     * Both the Observable and its emitted value are nullable.
     */
    fun readSerialNumber(): Observable<String?>?
    fun update(
        context: Context,
        peripheral: IPeripheral,
        upgradeImage: UpgradeImage
    ): Observable<FirmwareUpdateStatus>

    fun cancelUpdate(): Observable<Unit>
    fun readSoftwareVersion(): Observable<String>
    fun writeSerialNumber(serialNumber: String): Observable<Boolean>
    fun readTuningHash(): Observable<String>
}
