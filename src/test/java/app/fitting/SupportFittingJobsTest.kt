package app.fitting

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.di.InjectorHolder.injector
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.activities.support.ProFittingApplyActivity
import com.lorlerio.app.activities.support.ProFittingRequestActivity
import com.lorlerio.app.activities.support.SupportActivity
import com.lorlerio.app.activities.support.UserResetToDefaultProfileActivity
import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.FittingSessionGenerator
import com.lorlerio.core.model.fittings.FittingType
import com.lorlerio.core.model.fittings.SurveyResponse
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.services.mock.MockBleDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.allViews
import testing.await
import testing.draw
import testing.hold
import testing.idle
import testing.signIn
import testing.startFromEmptyApp
import testing.tap
import testing.type
import testing.waitFor

/**
 * Jobs 22 and 23 from their screens, against the backend stand-in and the app's mock aids of
 * both ears (MDHEARINGCORE: its prescription can be read back). The customer has a hearing test of
 * both ears and its auto fittings on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SupportFittingJobsTest {
    private lateinit var backend: BackendServer
    private lateinit var customer: Customer
    /**
     * One auto fitting per side from setUp; the apply test uses their ids as parents.
     */
    private lateinit var autoFittings: List<Fitting>

    @Before
    fun setUp() {
        startFromEmptyApp()
        // Started on a fixed port and stopped in tearDown, so each test gets its own server on the
        // same port.
        backend = BackendServer.start(8765)
        signIn(backend, "support@example.com")
        // Throws at once if signIn left no current customer.
        customer = injector.repositories.customerRepository.currentCustomer()!!
        storeCoreAids()
        // Hearing loss in dB per side at 500, 1000, 2000 and 4000 Hz; zip pairs them by position,
        // e.g. left at 2000 Hz is 50.
        val loss = mapOf("left" to listOf(30, 40, 50, 60), "right" to listOf(20, 30, 45, 55))
        // Gives eight measurements, four per ear.
        val measurements = loss.flatMap { (side, db) ->
            listOf(500, 1000, 2000, 4000).zip(db) { hz, v -> AudiogramMeasurement(hz, "", side, "", v) }
        }
        // toBlocking().first() waits for the stored result so the fittings below can be built on
        // it.
        val result = injector.repositories.dallaLinResultRepository
            .store(DallaLinResult(audiogram_measurements = measurements), customer).toBlocking().first()
        // Auto fittings for both ears from that result, under one fresh session id.
        autoFittings = injector.repositories.fittingRepository.createFitting(customer, Orientation.both,
            FittingType.auto, result, FittingSessionGenerator().generateSessionId()).toBlocking().first()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Both aids stored as setup stores them (no scan: the app finds no CORE mock by its name on
     * this device); the app reaches each by its address when it builds its aid group.
     */
    private fun storeCoreAids() {
        injector.configurationService.setAidType(MDHEARINGCORE)
        injector.configurationService.orientation = Orientation.both
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false
        // The index keeps the serial numbers apart: 19-0 for the left aid and 19-1 for the right.
        listOf(DeviceOrientation.left, DeviceOrientation.right).forEachIndexed { i, side ->
            // New addresses: new mock aids, with their factory settings.
            val device = Device(device_type = DeviceTypes.HearingAid.type, model = MDHEARINGCORE.model,
                name = "$side aid", product = MDHEARINGCORE.product, supplier = "Intricon", serial_number = "19-$i")
            device.device_info = HearingAidDeviceInfo(MockBleDevice.generateRandomMacAddress(), side, null, null)
            // Blocks until each device is remembered, so both aids are stored before any test
            // runs.
            injector.configurationService.rememberSynchronously(device).toBlocking().first()
        }
    }

    /** What the aids of the app's own aid group hold, by side. */
    private fun aidPrescriptions(): Map<DeviceOrientation, Prescription> =
        await(injector.hearingAidService.fittableAidGroup.first()
            .flatMap { group -> group.combine { it.readPrescription() } }).values
            .associate { (side, prescription) -> side as DeviceOrientation to prescription }

    /**
     * Finds the ear whose stored device id matches the fitting's device; throws
     * NoSuchElementException if neither does.
     */
    private fun side(fitting: Fitting): DeviceOrientation =
        DeviceOrientation.values().first { injector.repositories.deviceRepository.findDevice(it, customer)?.id == fitting.device_id }

    /**
     * Reads all the customer's fittings and keeps those with the given type string, such as "pro"
     * or "self".
     */
    private fun fittings(type: String): List<Fitting> =
        injector.repositories.fittingRepository.searchFittings(customer).toBlocking().first()
            .filter { it.fitting_type == type }

    /** The hub's status card, once loaded, tapped: the flow it opens. */
    private fun <T : Activity> openFromHub(name: String, flow: Class<T>): T {
        // setup() takes the hub through create, start and resume.
        val hub = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val cards = hub.findViewById<ViewGroup>(R.id.container_card)
        // Waits until exactly one card with its ripple_wrap target is shown; otherwise the assert
        // fails before any tap.
        assertTrue(waitFor { cards.childCount == 1 && cards.getChildAt(0).findViewById<View>(R.id.ripple_wrap) != null })
        draw(hub, name)
        tap(cards.getChildAt(0).findViewById(R.id.ripple_wrap))
        // Robolectric records the started intent instead of launching it, so the flow is built
        // from that intent.
        val intent = shadowOf(hub).nextStartedActivity
        assertEquals(flow.name, intent.component!!.className)
        // idle() lets the new flow's first step settle before it is used.
        return Robolectric.buildActivity(flow, intent).setup().get().also { idle() }
    }

    /** The step on screen, drawn once. */
    private fun step(flow: Activity, name: String): ViewGroup {
        // Idles first so the step reached by the previous tap is on screen before it is drawn and
        // searched.
        idle()
        draw(flow, name)
        // Each step is searched only inside input_container.
        return flow.findViewById(R.id.input_container)
    }

    /** The one view of the step that matches. */
    private fun ViewGroup.shown(matches: (View) -> Boolean): View = allViews(this).single(matches)

    /**
     * Matches the exact text; single throws if no view or more than one view carries it.
     */
    private fun ViewGroup.labelled(text: String) = shown { it is TextView && it.text.toString() == text }

    @Test
    fun proFittingRequestFromTheSupportHubReachesTheStandIn() {
        // Granted before the flow opens, so a check for this permission passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Read before the request, to compare with the prescription each requested fitting
        // carries.
        val current = aidPrescriptions()
        val request = openFromHub("support_hub_request", ProFittingRequestActivity::class.java)

        tap(step(request, "request_1_confirm").findViewById(R.id.nextButton))
        tap(step(request, "request_2_satisfaction").labelled("Somewhat satisfied"))
        step(request, "request_3_issue").run {
            // A short press on the wheel's upper entry turns it back to Volume, as the next frame shows.
            hold(findViewById(R.id.picker), 50)
            draw(request, "request_3_issue_volume")
            tap(findViewById(R.id.firstButton))
        }
        // Only the right ear is picked, so the left fitting is expected to say Unaffected.
        step(request, "request_4_ear").run {
            tap(labelled("Right ear"))
            tap(findViewById(R.id.upToDownButton))
        }
        tap(step(request, "request_5_program").findViewById(R.id.upToDownButton))
        step(request, "request_6_volume").run {
            tap(labelled("Too loud"))
            tap(findViewById(R.id.doneButton))
        }
        // Two tip steps, right and then left; their answers are checked below as the two
        // ComfortTIP entries.
        tap(step(request, "request_7_tip_right").findViewById(R.id.option1Button))
        tap(step(request, "request_8_tip_left").findViewById(R.id.option2Button))
        // The description is typed, then cancel_button leads on to the submit step.
        step(request, "request_9_describe").run {
            type(shown { it is EditText } as EditText, "Voices sound tinny")
            tap(findViewById(R.id.cancel_button))
        }
        tap(step(request, "request_10_submit").findViewById(R.id.nextButton))
        assertTrue(waitFor { fittings("pro").size == 2 })
        tap(step(request, "request_11_done").findViewById(R.id.doneButton))
        assertTrue(request.isFinishing)

        // The right ear has the answers, the left is unaffected; each stands on the aid's current
        // prescription.
        val requested = fittings("pro").associateBy { side(it) }
        // The answers are checked below as substrings, e.g. "Too Loud" for the "Too loud" label
        // tapped, so the stored case can differ from the label.
        val answers = requested.getValue(DeviceOrientation.right).adjustment_comments!!
        listOf("Somewhat satisfied", "Volume", "All Programs", "Too Loud", "Voices sound tinny",
            "Open ComfortTIP", "Closed ComfortTIP").forEach { assertTrue("$it in $answers", answers.contains(it)) }
        assertTrue(requested.getValue(DeviceOrientation.left).adjustment_comments!!.contains("Unaffected"))
        requested.forEach { (side, fitting) -> assertEquals(current[side], Prescription.fromJson(fitting.fit!!)) }
    }

    @Test
    fun completedProFittingIsAppliedFromTheSupportHub() {
        // A request made earlier, completed by the audiologist on the stand-in.
        val parents = autoFittings.associate { side(it) to it.id!! }
        val answers = listOf(SurveyResponse("Description", listOf("Too loud")))
        // One pro fitting per ear, each with its side's auto fitting as parent and the same survey
        // answers.
        val requested = injector.repositories.fittingRepository.createFitting(customer, Orientation.both,
            FittingType.pro, null, FittingSessionGenerator().generateSessionId(), null,
            AidGroupValue.both(parents.getValue(DeviceOrientation.left), parents.getValue(DeviceOrientation.right)),
            AidGroupValue.both(answers, answers)).toBlocking().first()
        requested.forEach { backend.setFittingStatus(it.id!!, "completed") }
        // Read before applying, so the final check can show the aids changed.
        val before = aidPrescriptions()

        val apply = openFromHub("support_hub_apply", ProFittingApplyActivity::class.java)
        // On this step cancel_button leads on to the confirm step.
        tap(step(apply, "apply_1_start").findViewById(R.id.cancel_button))
        tap(step(apply, "apply_2_confirm").findViewById(R.id.button))
        // The flow finishes only after applying; waitFor gives the writes time to happen.
        assertTrue(waitFor { apply.isFinishing })

        val after = aidPrescriptions()
        requested.forEach {
            // A positive local_applied_at marks the fitting as applied on the phone; a null counts
            // as 0 and fails.
            assertTrue((injector.appDatabase.fittingDao().findById(it.id!!)!!.local_applied_at ?: 0L) > 0)
            assertEquals(Prescription.fromJson(it.fit!!), after[side(it)])
        }
        // Guards against the aids already holding the fitted values, which would let the equality
        // checks pass without any write.
        assertNotEquals(before, after)
    }

    @Test
    fun heldBothResetWritesTheResetFittingsToTheAids() {
        val before = aidPrescriptions()
        // The reset flow is started directly, not from the hub.
        val reset = Robolectric.buildActivity(UserResetToDefaultProfileActivity::class.java).setup().get()
        tap(step(reset, "reset_1").findViewById(R.id.btnNext))
        tap(step(reset, "reset_2").findViewById(R.id.btnNext))
        // The both-ears button is held for 1400 ms rather than tapped.
        hold(step(reset, "reset_3_hold").findViewById(R.id.btnBothReset), 1400)
        assertTrue(waitFor { reset.isFinishing })

        // The reset leaves two fittings of type self, one per ear.
        val applied = fittings("self")
        assertEquals(2, applied.size)
        val after = aidPrescriptions()
        applied.forEach {
            // Each one must carry the reset flag.
            assertEquals(true, it.reset)
            assertTrue((injector.appDatabase.fittingDao().findById(it.id!!)!!.local_applied_at ?: 0L) > 0)
            assertEquals(Prescription.fromJson(it.fit!!), after[side(it)])
        }
        assertNotEquals(before, after)
    }
}
