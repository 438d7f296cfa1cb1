package app.fitting

import testing.signIn
import testing.startFromEmptyApp
import android.os.Looper
import app.aid.bluetooth.BluetoothAidServiceImpl
import app.aid.bluetooth.ProductScanService
import app.di.InjectorHolder.injector
import app.state.ApplyState
import app.state.SubmitState
import backend.BackendServer
import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.model.aids.AidGroup
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.FittingSessionGenerator
import com.lorlerio.core.model.fittings.FittingType
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.services.mock.MockBluetoothProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Jobs 22 and 23 through the app's own view models, against the backend stand-in (on the port the
 * app's endpoints name) and the app's mock aids (MDHEARINGCORE: its prescription can be read back).
 */
@RunWith(RobolectricTestRunner::class)
class SupportFittingJobsTest {
    private lateinit var backend: BackendServer
    private lateinit var customer: Customer

    @Before
    fun setUp() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        customer = signInWithPairedMockAids()
    }

    @After
    fun tearDown() {
        injector.hearingAidService.norveRoGroupObservable = null
        backend.stop()
    }

    /**
     * Signed in on the stand-in; both mock aids stored (locally and on the stand-in) and
     * connected; a hearing test of both ears stored, and its auto fittings made on the stand-in
     * and written to the aids, as personalisation does.
     */
    private fun signInWithPairedMockAids(): Customer {
        val customers = injector.repositories.customerRepository
        signIn(backend, "support@example.com")
        val customer = customers.currentCustomer()

        injector.configurationService.setAidType(MDHEARINGCORE)
        injector.configurationService.orientation = Orientation.both
        // Paired aids as the setup stores them; the app then reaches each stored aid by its MAC
        // address (the app's reconnect path; the mock provider answers for stored addresses).
        val provider = MockBluetoothProvider()
        val service = BluetoothAidServiceImpl(ProductScanService(provider), provider)
        val aids = listOf(DeviceOrientation.left to "00:11:22:33:44:01", DeviceOrientation.right to "00:11:22:33:44:02")
            .map { (side, mac) ->
                val device = Device(device_type = DeviceTypes.HearingAid.type, model = MDHEARINGCORE.model,
                    name = "$side aid", product = MDHEARINGCORE.product, supplier = "Intricon", serial_number = "19-$mac")
                device.device_info = HearingAidDeviceInfo(mac, side, null, null)
                injector.configurationService.rememberSynchronously(device).toBlocking().first()
                val aid = await(service.aid(mac, MDHEARINGCORE.product, side, AndroidSchedulers.mainThread(), 10, TimeUnit.SECONDS))
                await(aid.connect())
                aid
            }
        injector.hearingAidService.norveRoGroupObservable =
            Observable.just<IAidGroup<*>>(AidGroup<IAid>(Orientation.both, aids[0], aids[1]))

        val loss = mapOf("left" to listOf(30, 40, 50, 60), "right" to listOf(20, 30, 45, 55))
        val measurements = loss.flatMap { (side, db) ->
            listOf(500, 1000, 2000, 4000).zip(db) { hz, v -> AudiogramMeasurement(hz, "", side, "", v) }
        }
        val result = injector.repositories.dallaLinResultRepository
            .store(DallaLinResult(audiogram_measurements = measurements), customer).toBlocking().first()
        val autoFittings = injector.repositories.fittingRepository.createFitting(customer, Orientation.both,
            FittingType.auto, result, FittingSessionGenerator().generateSessionId()).toBlocking().first()
        await(injector.hearingAidService.fittableAidGroup.first().flatMap { it.fit(autoFittings, Program.program0) }
            .defaultIfEmpty(Unit).last())
        return customer
    }

    /** Subscribes and runs the main looper (the mock aids answer on it) until a value or error. */
    private fun <T> await(observable: Observable<T>): T {
        val results = mutableListOf<T>()
        val errors = mutableListOf<Throwable>()
        observable.first().subscribe({ results.add(it) }, { errors.add(it) })
        waitFor { results.isNotEmpty() || errors.isNotEmpty() }
        if (errors.isNotEmpty()) throw AssertionError("failed: ${errors.first()}", errors.first())
        return results.first()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun aidPrescriptions(): AidGroupValue<Prescription> =
        await(injector.hearingAidService.fittableAidGroup.first()
            .flatMap { group -> group.combine { it.readPrescription() } })

    /** The aids get an adjustment of their own (program 0 quieter); returns what they then hold. */
    private fun adjustAidsQuieter(): Set<Prescription> {
        val adjusted = aidPrescriptions().values.map { (side, prescription) ->
            prescription.programs[0].master_volume_in_db = 34f
            Fitting(device_id = injector.repositories.deviceRepository.findDevice(side, customer)!!.id,
                fit = Prescription.toJson(prescription))
        }
        await(injector.hearingAidService.fittableAidGroup.first().flatMap { it.fit(adjusted, Program.program0) }
            .defaultIfEmpty(Unit).last())
        return aidPrescriptions().values.map { it.second }.toSet()
    }

    private fun proFittings(): List<Fitting> =
        injector.repositories.fittingRepository.searchFittings(customer).toBlocking().first()
            .filter { it.fitting_type == "pro" }

    private fun requestProFitting(): List<Fitting> {
        val vm = ProFittingRequestViewModel()
        vm.setSatisfaction("Somewhat satisfied")
        vm.setOrientation(1)
        vm.soundIssueType.value = "Sound"
        vm.program.set("Restaurant")
        vm.setIssueDescription("Voices sound tinny")
        vm.leftTipType.value = "open"
        vm.rightTipType.value = "closed"
        // As the support hub hands them over: the customer's most recent fittings.
        vm.setSurveys(injector.repositories.fittingRepository.searchFittings(customer).toBlocking().first())
        await(vm.fetchPrescription())
        vm.submit()
        waitFor { vm.submitState.value == SubmitState.Succeeded || vm.submitState.value == SubmitState.Failed }
        assertEquals("error: ${vm.error.value}", SubmitState.Succeeded, vm.submitState.value)
        return proFittings()
    }

    @Test
    fun proFittingRequestSendsSurveyAnswersAndCurrentPrescription() {
        val current = aidPrescriptions()
        val requested = requestProFitting()

        assertEquals(2, requested.size)
        requested.forEach {
            assertTrue(it.adjustment_comments!!.contains("Voices sound tinny"))
            assertTrue(it.adjustment_comments!!.contains("Restaurant"))
        }
        // The request stands on the aids' current prescription (its parents' fit).
        val fits = requested.map { Prescription.fromJson(it.fit!!) }.toSet()
        assertEquals(current.values.map { it.second }.toSet(), fits)
    }

    @Test
    fun completedProFittingIsWrittenToTheAidsAndMarkedApplied() {
        val requested = requestProFitting()
        requested.forEach { backend.setFittingStatus(it.id!!, "completed") }
        val before = adjustAidsQuieter()

        val vm = FittingApplyViewModel()
        vm.fittings = proFittings()
        vm.apply(false, "ProFitting")
        waitFor { vm.status.value == ApplyState.Succeeded || vm.status.value == ApplyState.Failed }
        assertEquals("error: ${vm.error.value}", ApplyState.Succeeded, vm.status.value)

        requested.forEach {
            val local = injector.appDatabase.fittingDao().findById(it.id!!)!!
            assertTrue((local.local_applied_at ?: 0L) > 0)
        }
        val after = aidPrescriptions().values.map { it.second }.toSet()
        assertEquals(requested.map { Prescription.fromJson(it.fit!!) }.toSet(), after)
        assertTrue(after != before)
    }

    @Test
    fun resetToDefaultProfileWritesTheResetFittingsToTheAids() {
        val before = adjustAidsQuieter()
        val vm = FittingResetViewModel()
        vm.leftEnabledProperty.set(true)
        vm.rightEnabledProperty.set(true)
        vm.apply(true, "ManualHearingAidReset")
        waitFor { vm.status.value == ApplyState.Succeeded || vm.status.value == ApplyState.Failed }
        assertEquals("error: ${vm.error.value}", ApplyState.Succeeded, vm.status.value)

        val applied = injector.repositories.fittingRepository.searchFittings(customer).toBlocking().first()
        assertEquals(2, applied.size)
        applied.forEach {
            assertEquals(true, it.reset)
            assertTrue((injector.appDatabase.fittingDao().findById(it.id!!)!!.local_applied_at ?: 0L) > 0)
        }
        val after = aidPrescriptions().values.map { it.second }.toSet()
        assertEquals(applied.map { Prescription.fromJson(it.fit!!) }.toSet(), after)
        assertTrue(after != before)
    }
}
