package app.aid.bluetooth

import android.os.Looper
import app.di.InjectorHolder
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.services.mock.MockBluetoothProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * The pairing scan and the volume/program writes, through the app's BLE layer with the app's own
 * mock aid (MockBluetoothProvider) in place of the radio. The aid type is stored first, as the
 * app's aid-type selection does before a scan: the mock aid is made for the configured type.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothAidServiceImplTest {

    private fun <T> await(observable: Observable<T>): T {
        val results = mutableListOf<T>()
        val errors = mutableListOf<Throwable>()
        observable.first().subscribe({ results.add(it) }, { errors.add(it) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        if (errors.isNotEmpty()) throw AssertionError("failed: ${errors.first()}", errors.first())
        assertTrue("no result", results.isNotEmpty())
        return results.first()
    }

    @Test
    fun scanForRightAidFindsMockAidAndVolumeAndProgramReadBack() {
        InjectorHolder.injector.configurationService.setAidType(VOLTMAX)
        val provider = MockBluetoothProvider()
        val service = BluetoothAidServiceImpl(ProductScanService(provider), provider)

        val aid: IAid = await(service.aid(DeviceOrientation.right, arrayOf(VOLTMAX), emptyList(),
            AndroidSchedulers.mainThread()))
        assertEquals(DeviceOrientation.right, aid.orientation)
        assertEquals(VOLTMAX.product, aid.product)

        await(aid.connect())
        assertTrue(await(aid.isConnected()))

        await(aid.setVolume(3.5f))
        assertEquals(3.5f, await(aid.volume()), 0.001f)

        await(aid.setProgram(Program.program2))
        assertEquals(Program.program2, await(aid.program()))
    }
}
