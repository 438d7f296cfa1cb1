/*
 * Contract for sending a firmware image to one peripheral, with status reported as an Observable
 * stream and a separate cancel call that takes no arguments.
 */
package com.lorlerio.app.interfaces

import action.FirmwareImage
import android.content.Context
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
import rx.Observable

interface IAidFirmwareUpdateDelegate {
    fun update(context: Context, peripheral: IPeripheral, upgradeImage: FirmwareImage): Observable<FirmwareUpdateStatus>
    fun cancel()
}
