/*
 * Runs a firmware update on a norite24 aid: the public update writes the downloaded image to a
 * cache file, and the private update configures a DFU transfer for the peripheral's MAC address.
 * The DFU callback pushes InProgress, Error and Completed statuses into one shared
 * BehaviorSubject, and the returned stream ends after Completed. cancel aborts through the
 * controller kept from the latest update.
 */
package com.lorlerio.core.model.aids.norite24

import app.action.ResponseBody

import dfu.DfuConfig
import dfu.DfuError
import dfu.Firmware
import dfu.DfuServiceController
import dfu.DfuState

import callback.DfuCallback

import android.content.Context

import com.lorlerio.app.interfaces.IAidFirmwareUpdateDelegate
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus

import java.io.IOException

import rx.Observable
import rx.subjects.BehaviorSubject

class Norite24FirmwareDelegate: IAidFirmwareUpdateDelegate {

    private var dfuServiceController: DfuServiceController? = null
    /**
     * Shared across update calls; as a BehaviorSubject it replays the latest status to each new
     * subscriber.
     */
    private var firmwareUpdateStatus =
        BehaviorSubject.create<FirmwareUpdateStatus>(FirmwareUpdateStatus.None())

    override fun cancel() {
        dfuServiceController?.abort()
    }

    override fun update(
        context: Context,
        peripheral: IPeripheral,
        upgradeImage: ResponseBody
    ): Observable<FirmwareUpdateStatus> {
        // The DFU transfer reads its image from a file, so the bytes are written to one first.
        return when (upgradeImage) {
            is ResponseBody.Bytes -> {
                // A fixed name, so each update overwrites the previous image.
                val file = java.io.File(context.cacheDir, "norite24_firmware.bin")
                file.writeBytes(upgradeImage.data)
                update(context, peripheral, file.absolutePath)
            }
        }
    }

    @Throws(IOException::class)
    private fun update(
        context: Context,
        peripheral: IPeripheral,
        url: String
    ): Observable<FirmwareUpdateStatus> {

        // Reset first so a Completed left by an earlier run is not replayed, which would end the
        // new stream at once.
        firmwareUpdateStatus.onNext(FirmwareUpdateStatus.None())

        val firmware = Firmware(
            url,
            Firmware.FileType.TINY600_ALL
        )

        val initiator = DfuConfig(context)
            .setFirmware(firmware)
            .setAddress(peripheral.macAddress)
            .setCallback(object : DfuCallback {
                override fun onDeviceDFUError(deviceAddress: String, dfuError: DfuError?) {
                    this@Norite24FirmwareDelegate.firmwareUpdateStatus.onNext(FirmwareUpdateStatus.Error(Exception(dfuError?.name)))
                }

                override fun onDeviceDFUState(deviceAddress: String, state: DfuState?) {
                    // Only COMPLETED produces a status; other states are ignored.
                    when (state) {
                        DfuState.COMPLETED -> this@Norite24FirmwareDelegate.firmwareUpdateStatus.onNext(
                            FirmwareUpdateStatus.Completed()
                        )
                        else -> {}
                    }
                }

                override fun onProgressChanged(
                    deviceAddress: String,
                    percent: Int,
                    speed: Float,
                    avgSpeed: Float
                ) {
                    // Percent becomes a fraction: 40 gives 0.4.
                    this@Norite24FirmwareDelegate.firmwareUpdateStatus.onNext(FirmwareUpdateStatus.InProgress(percent / 100.0f))
                }
            })
        // Kept so cancel can abort this transfer.
        dfuServiceController = DfuServiceController(initiator)

        // Ends with Completed, so the caller sees the transfer finish.
        return firmwareUpdateStatus.asObservable().takeUntil { it is FirmwareUpdateStatus.Completed }
    }
}
