package app.repository

import testing.startFromEmptyApp
import app.network.ApiModule
import app.network.AppConstants
import app.network.AppModule
import backend.BackendServer
import com.lorlerio.core.database.AppDatabase
import com.lorlerio.core.errors.ApiError
import com.lorlerio.core.http.api.RegisterRequest
import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rx.Observable

/**
 * The app's own repositories, over its own Retrofit stack (ApiModule), against the backend
 * stand-in of stubs/backend running on a free port of 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class BackendRepositoriesTest {
    private lateinit var backend: BackendServer
    private lateinit var api: IApi

    @Before
    fun startBackend() {
        startFromEmptyApp()
        backend = BackendServer.start(0)
        val port = backend.port().toString()
        api = ApiModule(AppModule(AppConstants("http", "127.0.0.1", port, "127.0.0.1", port)), false).api
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun <T> Observable<T>.await(): T = toBlocking().first()

    /** The error an Observable ends with (BlockingObservable wraps non-Exception throwables). */
    private fun Observable<*>.failure(): Throwable {
        try {
            await()
        } catch (e: Throwable) {
            return if (e !is ApiError && e.cause is ApiError) e.cause!! else e
        }
        throw AssertionError("expected an error")
    }

    @Test
    fun registersSignsInAndStoresAHearingAid() {
        val customers = CustomerRepository(api)
        val registered = customers.register("ann@example.com", null, "secret123", "robolectric").await() as Customer
        customers.logout().await()

        val signedIn = customers.login("ann@example.com", null, "secret123", "robolectric").await() as Customer
        assertEquals(registered.id, signedIn.id)
        assertEquals(signedIn.id, customers.getCurrentCustomer().id)

        val aid = Device(device_type = DeviceTypes.HearingAid.type, model = "L200B", name = "Left aid", product = "CORE",
            supplier = "Intricon", serial_number = "19-123432")
        aid.device_info = HearingAidDeviceInfo("00:11:22:33:44:55", DeviceOrientation.left, null, null)
        val devices = DeviceRepository(api)
        val saved = devices.saveDevice(aid, signedIn, true).await()

        assertNotNull(saved.id)
        assertEquals(1, backend.deviceCount(signedIn.id))
        assertEquals(saved.id, devices.findHearingAidDevice(DeviceOrientation.left, signedIn)?.id)
    }

    @Test
    fun wrongPasswordComesBackAsTheAppsContextualError() {
        val customers = CustomerRepository(api)
        customers.register("bob@example.com", null, "secret123", "robolectric").await()

        val error = customers.login("bob@example.com", null, "not-his", "robolectric").failure()

        assertTrue(error.toString(), error is ApiError.ContextualApiException)
        assertEquals("invalid_credentials", (error as ApiError.ContextualApiException).contextualException.error_type)
    }

    @Test
    fun unknownTokenIsNotAuthorized() {
        val error = api.logout("no-such-token").failure()

        assertTrue(error.toString(), error is ApiError.NotAuthorized)
    }

    @Test
    fun failedValidationCarriesTheFieldErrors() {
        val error = api.register(RegisterRequest("carol@example.com", null, "short", "robolectric")).failure()

        assertTrue(error.toString(), error is ApiError.HttpError)
        assertTrue((error as ApiError.HttpError).errorResponse.errors.containsKey("password"))
    }
}
