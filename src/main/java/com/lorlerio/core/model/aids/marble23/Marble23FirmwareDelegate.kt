package com.lorlerio.core.model.aids.marble23

import android.content.Context
import app.action.ResponseBody
import com.lorlerio.app.interfaces.IAidFirmwareUpdateDelegate
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
import com.lorlerio.core.model.legacy.UByte
import extensions.subscribeBy
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class Marble23FirmwareDelegate : IAidFirmwareUpdateDelegate {

  /**
   * At most this many bytes go in each OtauCharData write; only the last chunk can be shorter.
   */
  private val BYTES_PER_DFU_WRITE = 160
  private var firmwareUpdateStatus: BehaviorSubject<FirmwareUpdateStatus> =
    BehaviorSubject.create(FirmwareUpdateStatus.None())
  private var firmwareUpdateDisposable: Subscription? = null

  /// Chunks a list of firmware bytes into lists of bytes suitable to be sent part-by-part in a list of data / progress tuples.
  private fun chunk(data: List<UByte>, packetSize: Int): List<Pair<List<UByte>, Float>> {
    val result = mutableListOf<Pair<List<UByte>, Float>>()
    var index = 0
    var size = minOf(packetSize, data.size)

    // 400 bytes at 160 per chunk give slices 0-159 (0.4), 160-319 (0.8) and 320-399 (1.0); empty
    // data gives no chunks.
    while (index < data.size) {
      val slice = data.slice(index until index + size)
      val progress = (index + size) / data.size.toFloat() // 0 - 1.0 to represent firmware image send progress.

      val pair = Pair(slice, progress)
      result.add(pair.copy(second = progress))
      index += size

      // Shrinks the final slice so it ends at data.size with progress 1.0.
      if (index + size > data.size) {
        size = data.size - index
      }
    }
    return result
  }

  private fun otaUpdateSend(data: List<UByte>, peripheral: IPeripheral) : Observable<Unit> {
    // concatMap writes the chunks one at a time in order; toList emits once every write has
    // finished.
    return Observable.from(chunk(data, BYTES_PER_DFU_WRITE))
      .concatMap { part -> otaUpdateSendChunk(peripheral, part) }
      .toList()
      .map {
        // return-map back to Observable<Unit>
      }
  }

  private fun otaUpdateSendChunk(peripheral: IPeripheral, part: Pair<List<UByte>, Float>): Observable<Unit> {
    val chunk = part.first
    val progress = part.second
    return peripheral.send(Marble23Characteristic.OtauCharData, chunk)
      .doOnNext {
        // Emit an in-progress event on each chunk
        firmwareUpdateStatus.onNext(FirmwareUpdateStatus.InProgress(progress))
      }
      .doOnNext {
      }
  }

  private fun otaUpdateSetStatus(
    newStatus: OTAStatus,
    type: OTAFirmwareType,
    peripheral: IPeripheral
  ) : Observable<Unit> {
    // Low byte, high byte, then type: start with app gives 0x06, 0x00, 0x02.
    val value = listOf(
      newStatus.value and 0xff,
      (newStatus.value shr 8) and 0xff,
      type.value
    ).map { UByte.fromInt(it) }

    // Read the volume characteristic before writing the new status.
    return peripheral.read(Marble23Characteristic.Volume)
      .flatMap {
        // The Volume value is ignored; this write runs only after the read emits.
        peripheral.send(Marble23Characteristic.OtauCharStatus, value)
      }
  }

  override fun cancel() {
    firmwareUpdateDisposable?.unsubscribe()
    firmwareUpdateDisposable = null
  }

  override fun update(
    context: Context,
    peripheral: IPeripheral,
    upgradeImage: ResponseBody
  ): Observable<FirmwareUpdateStatus> {
    return when (upgradeImage) {
      is ResponseBody.Bytes -> update(context, peripheral, upgradeImage.data)
    }
  }

  fun update(context: Context, peripheral: IPeripheral, upgradeImage: ByteArray) : Observable<FirmwareUpdateStatus> {
    // Without this reset, the subject would replay the previous run's Completed or Error to new
    // observers.
    firmwareUpdateStatus.onNext(FirmwareUpdateStatus.None())

    // Convert the upgradeImage byte array to a list of unsigned bytes, so that it may sent to the device.
    val data = upgradeImage.map { UByte.fromByte(it) }
    // Start status, then chunks, then end status; any error stops the later steps.
    return otaUpdateSetStatus(
      OTAStatus.OTA_STATUS_START_FIRMWARE_DOWNLOAD,
      OTAFirmwareType.OTA_FIRMWARE_TYPE_APP, peripheral)
      .flatMap { otaUpdateSend(data, peripheral) }
      .flatMap {
        otaUpdateSetStatus(
          OTAStatus.OTA_STATUS_END_FIRMWARE_DOWNLOAD,
          OTAFirmwareType.OTA_FIRMWARE_TYPE_APP, peripheral)
    }.doOnNext {
      // Send the completed status once the end status has been written.
      firmwareUpdateStatus.onNext(FirmwareUpdateStatus.Completed())
    }.subscribeBy(onError = { throwable ->
        firmwareUpdateStatus.onNext(
          FirmwareUpdateStatus.Error(throwable)
        )
        firmwareUpdateDisposable?.unsubscribe()
        firmwareUpdateDisposable = null
      })
      .let {
        // Kept so cancel() can stop the transfer; errors reach observers only as Error items.
        firmwareUpdateDisposable = it
        // Ends with Completed, so the caller sees the transfer finish.
        firmwareUpdateStatus.distinctUntilChanged().takeUntil { it is FirmwareUpdateStatus.Completed }
      }
  }
}
