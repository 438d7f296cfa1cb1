package app.firmware

import app.action.ResponseBody
import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.IReadWriteEvent
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Peripheral
import com.lorlerio.core.model.aids.marble23.Marble23Characteristic
import com.lorlerio.core.model.aids.marble23.Marble23FirmwareDelegate
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.model.products.VOLTMAX2
import com.lorlerio.core.model.wrappers.RxBleDevice
import com.lorlerio.core.services.mock.MockBleDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.lorlerio.app.StartApp
import rx.Observable
import rx.schedulers.Schedulers
import testing.waitFor
import java.util.UUID

/**
 * Job 20's transfer to a VOLT MAX 2 aid (AidFirmwareUpdateJobTest goes through the screens): the
 * firmware delegate's exchange with the aid stand-in (MockBleDevice), write by write.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class FirmwareUpdateJobTest {
    /** The aid stand-in, with every write it receives kept in order. */
    private class RecordingAid(private val aid: MockBleDevice) : IBleDevice by aid {
        val writes = mutableListOf<Pair<UUID, ByteArray>>()

        override fun write(uuid: UUID, bytes: ByteArray, listener: (IReadWriteEvent) -> Unit) {
            writes += uuid to bytes.clone()
            aid.write(uuid, bytes, listener)
        }
    }

    private fun image(size: Int) = ByteArray(size) { (it * 7 + 3).toByte() }

    /** Runs the status stream to its end, letting the stand-in's main-looper callbacks run. */
    private fun Observable<FirmwareUpdateStatus>.collect(): List<FirmwareUpdateStatus> {
        val statuses = mutableListOf<FirmwareUpdateStatus>()
        var done = false
        subscribe({ statuses += it; if (it is FirmwareUpdateStatus.Error) done = true }, { throw it }, { done = true })
        assertTrue("the transfer did not finish", waitFor(60) { done })
        return statuses
    }

    /** The image goes to the aid in order, after the start status and before the end status. */
    @Test
    fun theImageIsSentBetweenStartAndEndStatus() {
        val firmware = image(1000)
        val aid = RecordingAid(MockBleDevice(DeviceOrientation.left, VOLTMAX2))
        val peripheral = Peripheral(RxBleDevice(aid), Schedulers.computation())
        val statuses = Marble23FirmwareDelegate()
            .update(RuntimeEnvironment.getApplication(), peripheral, ResponseBody.Bytes(firmware)).collect()

        assertTrue(statuses.last() is FirmwareUpdateStatus.Completed)
        val sent = aid.writes.filter { it.first == Marble23Characteristic.OtauCharData.uuid }
        assertArrayEquals(firmware, sent.fold(ByteArray(0)) { all, write -> all + write.second })
        // Completed is sent once the end-of-download status is written, after the last chunk.
        val status = { aid.writes.filter { it.first == Marble23Characteristic.OtauCharStatus.uuid } }
        waitFor(10) { status().size >= 2 }
        assertEquals(listOf(0x06, 0x00, 0x02), status().first().second.map { it.toInt() and 0xff })
        assertEquals(2, status().size)
    }

    @Test
    fun aFailedTransferEndsInAnErrorStatus() {
        // A granite16 aid has no OTA characteristics, so the marble23 transfer can't write to it.
        val aid = RecordingAid(MockBleDevice(DeviceOrientation.right, VOLTMAX))
        val peripheral = Peripheral(RxBleDevice(aid), Schedulers.computation())

        val statuses = Marble23FirmwareDelegate()
            .update(RuntimeEnvironment.getApplication(), peripheral, ResponseBody.Bytes(image(400))).collect()

        assertTrue(statuses.last() is FirmwareUpdateStatus.Error)
        assertTrue(aid.writes.none { it.first == Marble23Characteristic.OtauCharData.uuid })
    }
}
