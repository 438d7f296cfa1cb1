package com.lorlerio.app.activities.profile

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.activities.dallalin.DallaLinActivity
import com.lorlerio.app.activities.profile.error.HearingLossTooSevereActivity
import com.lorlerio.app.activities.profile.error.MeasurementHeaRightNoResponseActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementCompleteActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementHalfwayActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementHeaLeftActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementHeaRightActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementStartActivity
import com.lorlerio.app.activities.profile.practice.PracticeActivity
import com.lorlerio.app.activities.profile.practice.PracticeStartActivity
import com.lorlerio.app.activities.profile.preparation.PreparationCheckAmbientSoundActivity
import com.lorlerio.app.activities.profile.preparation.PreparationCheckAmbientSoundIntroActivity
import com.lorlerio.app.activities.profile.preparation.PreparationIntroActivity
import com.lorlerio.app.activities.profile.result.CustomerEditDetailsActivity
import com.lorlerio.app.activities.profile.result.ExistingDallaLinResultActivity
import com.lorlerio.app.activities.profile.result.MeasurementResultActivity
import com.lorlerio.app.activities.profile.result.PersonalizeProcessActivity
import com.lorlerio.app.activities.profile.tip.SelectTipActivity
import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.interfaces.IRxBleDevice
import com.lorlerio.core.model.aids.Characteristic
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Peripheral
import com.lorlerio.core.model.aids.marble23.Marble23Characteristic
import com.lorlerio.core.model.aids.marble23.Marble23DataCoding
import com.lorlerio.core.model.aids.norite24.Norite24Characteristic
import com.lorlerio.core.model.aids.norite24.Norite24DataCoding
import com.lorlerio.core.model.dallalin.DallaLinRepository
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.prescription.codec.PrescriptionCodecFactory
import com.lorlerio.core.model.products.NEOXSPRO
import com.lorlerio.core.model.products.VOLTMAX2
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import testing.allViews
import testing.assertShown
import testing.draw
import testing.idle
import testing.signIn
import testing.startFromEmptyApp
import testing.storePairedAids
import testing.tap
import testing.type

/**
 * Jobs 15 and 16 under Robolectric: signed in on the backend stand-in, with the app's mock aids
 * paired and stored as setup stores them, the user goes from the hearing profile overview through
 * the screens it opens, taps the answer button when the aid plays a tone he hears, and ends with
 * the result saved on the stand-in and the fitting made from it written to the aids. The tone
 * timers (computation scheduler) run on a TestScheduler, stepped with the main looper.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HearingTestFlowTest {
    private lateinit var backend: BackendServer
    private val time = TestScheduler()
    private val injector get() = InjectorHolder.injector
    private val customer get() = injector.repositories.customerRepository.currentCustomer()

    @Before
    fun setUp() {
        startFromEmptyApp()
        // The test models are kept per process (DallaLinRepository).
        DallaLinRepository.getRepository().clear()
        RxJavaHooks.setOnComputationScheduler { time }
        backend = BackendServer.start(8765)
        signIn(backend, "hear@example.com")
        // The customer's birth date is on file (the date picker is the account job's).
        val customers = injector.repositories.customerRepository
        customers.saveAndSyncCustomer(customer.apply { birth_date = Date(-468_000_000_000L) }, customers.getFirstIdentity())
            .toBlocking().first()
    }

    @After
    fun tearDown() {
        RxJavaHooks.reset()
        backend.stop()
    }

    /** Half a second of test time (a tone waits 3 s for its answer): the Rx timers, then the main looper. */
    private fun step() {
        time.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        idle()
    }

    /** Steps until the condition holds; calls to the stand-in run on their own threads. */
    private fun stepUntil(what: String, seconds: Int = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            step()
            Thread.sleep(5)
        }
    }

    /** The screen the app opens next, created and shown as the system would, and drawn once. */
    private inline fun <reified T : Activity> next(): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent = app.nextStartedActivity
        stepUntil("${T::class.java.simpleName} to open") {
            intent = intent ?: app.nextStartedActivity
            intent != null
        }
        assertEquals(T::class.java.name, intent!!.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get().also {
            step()
            draw(it, T::class.java.simpleName)
        }
    }

    /** A button of the sheet the screen shows at the bottom. */
    private fun sheet(activity: Activity, id: Int): View =
        activity.findViewById<View>(R.id.context_sheet).findViewById<View>(id)
            ?: throw AssertionError("no ${activity.resources.getResourceEntryName(id)} on the sheet of ${activity.javaClass.simpleName}")

    /** The side's mock aid, as the app reaches it. */
    private fun aid(side: DeviceOrientation): IRxBleDevice {
        val mac = injector.repositories.deviceRepository.findDevice(side, customer)!!.hearingAidInfo()!!.macAddress
        return (injector.bluetoothProvider.getPeripheral(mac).toBlocking().first() as Peripheral).bleDevice
    }

    /** What the app last wrote to that characteristic of the mock aid. */
    private fun IRxBleDevice.written(characteristic: Characteristic): ByteArray? =
        getValue(characteristic.uuid).toBlocking().first()

    /**
     * Runs a hearing-test screen to its end: whenever an aid plays a new tone (control point: 1,
     * frequency code, level, duration) that [hears] accepts, the user taps the answer button.
     */
    private fun answerTones(activity: DallaLinActivity, hears: (frequency: Int, level: Int) -> Boolean) {
        val aids = listOf(DeviceOrientation.left, DeviceOrientation.right)
            .filter { injector.repositories.deviceRepository.findDevice(it, customer) != null }.map { aid(it) }
        val heard = aids.associateWith { it.written(Marble23Characteristic.ControlPoint) }.toMutableMap()
        stepUntil("${activity.javaClass.simpleName} to end", 300) {
            for (aid in aids) {
                val tone = aid.written(Marble23Characteristic.ControlPoint)
                if (tone != null && tone !== heard[aid]) {
                    heard[aid] = tone
                    if (hears(tone[1].toInt(), tone[2].toInt() and 0xFF)) tap(answerButton(activity))
                }
            }
            activity.isFinishing
        }
    }

    private fun answerButton(activity: FragmentActivity): Button {
        val test = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
        val found = ArrayList<View>()
        test.findViewsWithText(found, "I hear it", View.FIND_VIEWS_WITH_TEXT)
        return found.single() as Button
    }

    /**
     * From the overview's measure button through preparation to the practice start, choosing the
     * ear tips on the way ([tips]: the button of each ear's card, right ear first; none: skipped).
     */
    private fun preparation(vararg tips: Int): PracticeStartActivity {
        val overview = Robolectric.buildActivity(HearingProfileOverviewActivity::class.java).setup().get()
        step()
        draw(overview, "HearingProfileOverviewActivity")
        tap(overview.findViewById(R.id.measure_image))
        val intro = next<PreparationIntroActivity>()
        tap(sheet(intro, R.id.next_button))
        val tip = next<SelectTipActivity>()
        tap(sheet(tip, if (tips.isEmpty()) R.id.skipBtn else R.id.startBtn))
        draw(tip, "SelectTipActivity-right")
        for (button in tips) tap(sheet(tip, button))
        val ambientIntro = next<PreparationCheckAmbientSoundIntroActivity>()
        tap(sheet(ambientIntro, R.id.next_button))
        val ambient = next<PreparationCheckAmbientSoundActivity>()
        tap(sheet(ambient, R.id.next_button))
        return next()
    }

    /** Customer details typed and saved, then personalisation: fittings made on the stand-in and written. */
    private fun personalise(): PersonalizeProcessActivity {
        val details = next<CustomerEditDetailsActivity>()
        val form = details.supportFragmentManager.findFragmentById(R.id.customer_frame_layout)!!.requireView()
        val names = allViews(form).filterIsInstance<EditText>()
        type(names[0], "Hera")
        type(names[1], "Ring")
        tap(form.findViewById(R.id.female))
        tap(form.findViewById(R.id.saveButton))
        val personalize = next<PersonalizeProcessActivity>()
        stepUntil("the aids to be programmed") {
            injector.repositories.fittingRepository.searchFittings(customer).toBlocking().first().size == 2 &&
                personalize.supportFragmentManager.findFragmentById(R.id.input_container)?.javaClass?.simpleName != "PersonalizeFragment"
        }
        return personalize
    }


    /**
     * Each mock aid holds what its codec makes of its side's fitting on the stand-in, as the aid
     * sends it ([sent]: the encoded bytes, the last piece written).
     */
    private fun assertFittingsWritten(codec: String, data: Characteristic, sent: (List<UByte>) -> List<UByte>) {
        val fittings = injector.repositories.fittingRepository.searchFittings(customer).toBlocking().first()
        for (side in listOf(DeviceOrientation.left, DeviceOrientation.right)) {
            val device = injector.repositories.deviceRepository.findDevice(side, customer)!!
            val prescription = Prescription.fromJson(fittings.single { it.device_id == device.id }.fit!!)
            val encoded = PrescriptionCodecFactory.getEncoder(codec).encode(device, prescription).bytes!!
            assertEquals(side.toString(), sent(encoded).map { it.toByte() }, aid(side).written(data)!!.toList())
        }
    }

    @Test
    fun hearingTestMeasuresSavesShowsAndProgramsTheAids() {
        storePairedAids(VOLTMAX2, Orientation.both)
        val practiceStart = preparation(R.id.radioButtonTipBtn, R.id.radioButtonTipWide)
        tap(sheet(practiceStart, R.id.startButton))
        answerTones(next<PracticeActivity>()) { _, _ -> true }
        val start = next<MeasurementStartActivity>()
        tap(sheet(start, R.id.button_main))
        answerTones(next<MeasurementHeaRightActivity>()) { _, level -> level >= 35 }
        val halfway = next<MeasurementHalfwayActivity>()
        tap(sheet(halfway, R.id.button_main))
        answerTones(next<MeasurementHeaLeftActivity>()) { _, level -> level >= 45 }
        val complete = next<MeasurementCompleteActivity>()

        // The result of both ears is saved on the stand-in: with the local copy dropped, it comes back from there.
        val results = injector.repositories.dallaLinResultRepository
        stepUntil("the result to be stored") { results.findLocalResult(customer, Orientation.both) != null }
        results.clearAll()
        val saved = results.fetchLocalOrRemote(customer, Orientation.both).toBlocking().first()!!
        val levels = saved.audiogram_measurements!!.groupBy({ it.orientation }, { it.volume_in_db })
        assertTrue("$levels", levels["right"]!!.all { it == 35 } && levels["left"]!!.all { it == 45 })

        // Job 16: the results screen shows the audiogram, both ears then each ear; next goes on to personalisation.
        tap(complete.findViewById(R.id.confirm_button))
        val result = next<MeasurementResultActivity>()
        val pages = result.findViewById<ViewPager>(R.id.pager)
        assertShown(pages)
        assertEquals(listOf("${result.getString(R.string.left_ear)} / ${result.getString(R.string.right_ear)}", result.getString(R.string.audiogram_result_bundle_right), result.getString(R.string.audiogram_result_bundle_left)),
            (0 until pages.adapter!!.count).map { pages.adapter!!.getPageTitle(it).toString() })
        tap(result.findViewById(R.id.next_button))
        val personalize = personalise()
        assertFittingsWritten("marble23", Marble23Characteristic.BinaryTransferData) { it + Marble23DataCoding().encodeChecksum(it) }
        // The aids screen, then the welcome screen: the hearing profile is complete.
        repeat(2) { tap(personalize.findViewById(R.id.confirm_button)) }
        assertEquals(DallaLinStatus.Completed, injector.configurationService.dallaLinStatus)
        // The overview shows the personalised profile's section, no unavailable message.
        val overview = Robolectric.buildActivity(HearingProfileOverviewActivity::class.java).setup().get()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.section_container_imu, R.id.unavailable_message_mac_text,
            R.id.unavailable_imu_message_container).map { overview.findViewById<View>(it).visibility })
    }

    @Test
    fun anExistingResultIsReusedForPersonalisation() {
        storePairedAids(NEOXSPRO, Orientation.both)
        val measurements = listOf("left", "right").flatMap { side ->
            listOf(500, 1000, 2000, 4000).map { hz -> AudiogramMeasurement(hz, "", side, "", 30) }
        }
        injector.repositories.dallaLinResultRepository
            .store(DallaLinResult(audiogram_measurements = measurements), customer).toBlocking().first()

        val overview = Robolectric.buildActivity(HearingProfileOverviewActivity::class.java).setup().get()
        tap(overview.findViewById(R.id.measure_image))
        tap(sheet(next<PreparationIntroActivity>(), R.id.next_button))
        tap(sheet(next<ExistingDallaLinResultActivity>(), R.id.next_button))
        personalise()
        assertFittingsWritten("norite24", Norite24Characteristic.BinaryTransferData) {
            Norite24DataCoding().run { chunk(it + encodeChecksum(it), 20).last() }
        }
    }

    @Test
    fun noResponseOpensItsErrorScreen() {
        storePairedAids(VOLTMAX2, Orientation.both)
        tap(sheet(preparation(), R.id.continueButton))
        answerTones(next<MeasurementHeaRightActivity>()) { _, _ -> false }
        next<MeasurementHeaRightNoResponseActivity>()
    }

    @Test
    fun tooFewHeardTonesOpenTheTooSevereScreen() {
        storePairedAids(VOLTMAX2, Orientation.rightEar)
        tap(sheet(preparation(R.id.radioButtonTipWide), R.id.continueButton))
        // Heard at 1000 and 4000 Hz only (codes 3 and 9): never three silent frequencies in a row, but too few heard.
        answerTones(next<MeasurementHeaRightActivity>()) { frequency, _ -> frequency == 3 || frequency == 9 }
        next<HearingLossTooSevereActivity>()
    }
}
