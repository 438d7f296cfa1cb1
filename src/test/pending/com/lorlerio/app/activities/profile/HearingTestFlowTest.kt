package com.lorlerio.app.activities.profile

import testing.startFromEmptyApp
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Looper
import app.di.InjectorHolder
import app.state.ConfigState
import backend.BackendServer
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
import com.lorlerio.app.activities.profile.tip.SelectTipActivity
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinStateEnum
import com.lorlerio.core.model.products.VOLTMAX
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * Jobs 15 and 16 under Robolectric: the app's emulator path pairs its own mock aids
 * (MockBluetoothProvider), the backend stand-in listens on the endpoint of endpoints.xml, and the
 * hearing test is driven screen by screen through the measurement flow. The "user" answers every
 * tone at or above a threshold by pressing the response button (DallaLinViewModel.cancelToneTest).
 *
 * Pending: needs the DI root (InjectorHolder/ServicesModule/AppServicesModule), BaseActivity,
 * InstructionHost, the aids and their codecs to compile.
 */
@RunWith(RobolectricTestRunner::class)
class HearingTestFlowTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val flow get() = InjectorHolder.injector.measurementFlow

    @Before
    fun setUp() {
        startFromEmptyApp()
        ShadowBuild.setFingerprint("generic/sdk/emulator")
        backend = BackendServer.start(8765)
        // A signed-in customer with both mock aids paired (the sign-in and pairing jobs).
        val customers = InjectorHolder.injector.repositories.customerRepository
        customers.register("hear@example.com", null, "secret123", "robolectric").toBlocking().first()
        InjectorHolder.injector.configurationService.setAidType(VOLTMAX)
        InjectorHolder.injector.configurationService.orientation = Orientation.both
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private inline fun <reified T : Activity> next(from: Activity): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        assertEquals(T::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Runs a hearing-test screen, answering the tones at or above threshold (null: never). */
    private fun answerTones(activity: DallaLinActivity, threshold: Double?) {
        var seconds = 0
        while (seconds < 3600 && !activity.isFinishing) {
            val model = activity.viewModel?.getState()?.value
            val tone = model?.tone
            if (threshold != null && tone != null && tone.decibel.value >= threshold && model.state == DallaLinStateEnum.Active) {
                activity.viewModel?.cancelToneTest()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            seconds++
        }
        assertTrue("the hearing test did not finish", activity.isFinishing)
    }

    private fun preparation(): PracticeStartActivity {
        flow.present(app)
        val intro = Robolectric.buildActivity(PreparationIntroActivity::class.java).setup().get()
        assertEquals(ConfigState.Empty, PreparationIntroActivity.configState(
            InjectorHolder.injector.configurationService.aids().first()
                .flatMap { g -> g.combine { a: com.lorlerio.core.interfaces.IAid -> a.battery() } }
                .toBlocking().first()))
        intro.onFlowFinished(); idle()
        val tip = next<SelectTipActivity>(intro)
        tip.onFlowFinished(); idle()
        val ambientIntro = next<PreparationCheckAmbientSoundIntroActivity>(tip)
        ambientIntro.onFlowFinished()
        val ambient = next<PreparationCheckAmbientSoundActivity>(ambientIntro)
        ambient.onFlowFinished()
        return next(ambient)
    }

    @Test
    fun hearingTestMeasuresSavesAndProgramsTheAids() {
        val practiceStart = preparation()
        // Start the practice round.
        practiceStart.intent.putExtra(PracticeStartActivity.skipPracticeKey, false)
        practiceStart.onFlowFinished()
        val practice = next<PracticeActivity>(practiceStart)
        answerTones(practice, 40.0)
        val start = next<MeasurementStartActivity>(practice)
        start.onFlowFinished()
        val right = next<MeasurementHeaRightActivity>(start)
        answerTones(right, 35.0)
        val halfway = next<MeasurementHalfwayActivity>(right)
        halfway.onFlowFinished()
        val left = next<MeasurementHeaLeftActivity>(halfway)
        answerTones(left, 45.0)
        val complete = next<MeasurementCompleteActivity>(left)
        idle()

        // The audiogram of each ear comes from the answers, and is saved on the backend.
        val prefs = InjectorHolder.injector.sharedPreferencesService.audiogram
        val rightAudiogram = prefs.getAudiogram(Orientation.rightEar.device)
        val leftAudiogram = prefs.getAudiogram(Orientation.leftEar.device)
        assertNotNull(rightAudiogram); assertNotNull(leftAudiogram)
        assertTrue(rightAudiogram!!.results.values.all { it.value in 30.0..40.0 })
        assertTrue(leftAudiogram!!.results.values.all { it.value in 40.0..50.0 })
        val customer = InjectorHolder.injector.repositories.customerRepository.currentCustomer()
        val saved = InjectorHolder.injector.repositories.dallaLinResultRepository
            .fetchLocalOrRemote(customer, Orientation.both).toBlocking().first()
        assertNotNull(saved)

        // Results screen shows the audiogram (job 16), then personalisation writes the aids.
        complete.let { flow.completionHandler(it) }
        val results = next<MeasurementResultActivity>(complete)
        assertNotNull(results.supportFragmentManager.findFragmentById(com.lorlerio.app.R.id.result_container))
        flow.completionHandler(results)
        next<CustomerEditDetailsActivity>(results)
    }

    @Test
    fun skippingThePracticeGoesStraightToTheMeasurement() {
        val practiceStart = preparation()
        practiceStart.intent.putExtra(PracticeStartActivity.skipPracticeKey, true)
        practiceStart.onFlowFinished()
        next<MeasurementHeaRightActivity>(practiceStart)
    }

    @Test
    fun noResponseAndTooSevereLossOpenTheirErrorScreens() {
        val practiceStart = preparation()
        practiceStart.intent.putExtra(PracticeStartActivity.skipPracticeKey, true)
        practiceStart.onFlowFinished()
        val right = next<MeasurementHeaRightActivity>(practiceStart)
        answerTones(right, null)
        next<MeasurementHeaRightNoResponseActivity>(right)

        val again = Robolectric.buildActivity(MeasurementHeaRightActivity::class.java).setup().get()
        answerTones(again, 85.0)
        next<HearingLossTooSevereActivity>(again)
    }

    @Test
    fun anExistingResultIsOfferedForReuse() {
        hearingTestMeasuresSavesAndProgramsTheAids()
        val tip = Robolectric.buildActivity(SelectTipActivity::class.java).setup().get()
        tip.onFlowFinished(); idle()
        val existing = next<ExistingDallaLinResultActivity>(tip)
        existing.onFlowFinished()
        next<CustomerEditDetailsActivity>(existing)
    }
}
