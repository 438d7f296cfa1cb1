package app.firmware2

import testing.startFromEmptyApp
import android.os.Looper
import app.action.ResponseBody
import app.errors.AidErrors
import app.network.ApiModule
import app.network.AppConstants
import app.network.AppModule
import app.repository.CustomerRepository
import app.repository.FirmwareReleaseRepository
import backend.BackendServer
import com.lorlerio.core.interfaces.IApi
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
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.lorlerio.app.StartApp
import org.robolectric.Shadows.shadowOf
import rx.Observable
import rx.schedulers.Schedulers
import java.time.Duration
import java.util.UUID

/**
 * Job 20: a firmware release published on the backend stand-in is found for an aid on older
 * firmware, downloaded and unpacked by the app's FirmwareReleaseRepository, and its image is sent
 * through the aid's firmware delegate to the aid stand-in (MockBleDevice).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class FirmwareUpdateJobTest {
    private lateinit var backend: BackendServer
    private lateinit var api: IApi

    /** The aid stand-in, with every write it receives kept in order. */
    private class RecordingAid(private val aid: MockBleDevice) : IBleDevice by aid {
        val writes = mutableListOf<Pair<UUID, ByteArray>>()

        override fun write(uuid: UUID, bytes: ByteArray, listener: (IReadWriteEvent) -> Unit) {
            writes += uuid to bytes.clone()
            aid.write(uuid, bytes, listener)
        }
    }

    @Before
    fun startBackend() {
        startFromEmptyApp()
        backend = BackendServer.start(0)
        val port = backend.port().toString()
        api = ApiModule(AppModule(AppConstants("http", "127.0.0.1", port, "127.0.0.1", port)), false).api
        CustomerRepository(api).register("fw@example.com", null, "secret123", "robolectric").toBlocking().first()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun image(size: Int) = ByteArray(size) { (it * 7 + 3).toByte() }

    /** Runs the status stream to its end, letting the stand-in's main-looper callbacks run. */
    private fun Observable<FirmwareUpdateStatus>.collect(): List<FirmwareUpdateStatus> {
        val statuses = mutableListOf<FirmwareUpdateStatus>()
        var done = false
        subscribe({ statuses += it; if (it is FirmwareUpdateStatus.Error) done = true }, { throw it }, { done = true })
        var rounds = 0
        while (!done && rounds++ < 600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertTrue("the transfer did not finish", done)
        return statuses
    }

    @Test
    fun releaseIsDownloadedUnpackedAndSentToTheAid() {
        val firmware = image(1000)
        backend.publishRelease("MARBLE23", "2.1.0", "SmartAid_sws_hdx.enc", firmware)
        val releases = FirmwareReleaseRepository(api)

        val release = releases.fetchLatestRelease("marble23", "2.0.0").toBlocking().first()
        assertEquals("2.1.0", release.version)
        val unpacked = releases.downloadFirmware(RuntimeEnvironment.getApplication(), release).toBlocking().first()
        assertArrayEquals(firmware, unpacked)

        val aid = RecordingAid(MockBleDevice(DeviceOrientation.left, VOLTMAX2))
        val peripheral = Peripheral(RxBleDevice(aid), Schedulers.computation())
        val statuses = Marble23FirmwareDelegate()
            .update(RuntimeEnvironment.getApplication(), peripheral, ResponseBody.Bytes(unpacked)).collect()

        assertTrue(statuses.last() is FirmwareUpdateStatus.Completed)
        val sent = aid.writes.filter { it.first == Marble23Characteristic.OtauCharData.uuid }
        assertArrayEquals(firmware, sent.fold(ByteArray(0)) { all, write -> all + write.second })
        // Completed is sent after the last chunk; the end-of-download status write follows it.
        val status = { aid.writes.filter { it.first == Marble23Characteristic.OtauCharStatus.uuid } }
        var rounds = 0
        while (status().size < 2 && rounds++ < 100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
        assertEquals(listOf(0x06, 0x00, 0x02), status().first().second.map { it.toInt() and 0xff })
        assertEquals(2, status().size)
    }

    @Test
    fun noNewerReleaseIsReportedAsNoUpdate() {
        backend.publishRelease("MARBLE23", "2.1.0", "SmartAid_sws_hdx.enc", image(300))

        val error = try {
            FirmwareReleaseRepository(api).fetchLatestRelease("marble23", "2.1.0").toBlocking().first()
            null
        } catch (e: Throwable) {
            // BlockingObservable wraps checked exceptions (AidErrors are Exceptions) in RuntimeException.
            if (e !is AidErrors && e.cause is AidErrors) e.cause else e
        }
        assertTrue("expected UnsupportedError, got $error", error is AidErrors.UnsupportedError)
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
