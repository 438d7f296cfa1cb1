package com.lorlerio.app.activities.profile

import testing.signIn
import testing.startFromEmptyApp
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import app.aid.bluetooth.BluetoothAidServiceImpl
import app.aid.bluetooth.ProductScanService
import androidx.lifecycle.ViewModelProvider
import app.analytics.Gender
import app.dallalin.ui.CustomerEditFragment
import app.dallalin.ui.PersonalizeFragment
import app.di.InjectorHolder
import app.screens2.CustomerViewModel
import app.screens2.CustomerViewModelFactory
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.StartApp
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
import com.lorlerio.app.views.ContextSheet
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.interfaces.IUpdatableAid
import org.joda.time.DateTime
import com.lorlerio.app.activities.profile.tip.SelectTipActivity
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.model.aids.AidGroup
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinRepository
import com.lorlerio.core.model.dallalin.DallaLinStateEnum
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.services.mock.MockBluetoothProvider
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler

/**
 * Jobs 15 and 16 under Robolectric: signed in on the backend stand-in, with the app's two mock aids
 * (MockBluetoothProvider) paired and stored as setup stores them, the hearing test is driven screen
 * by screen from the overview's measure button. The "user" answers the tones he hears as the
 * response button does (DallaLinViewModel.cancelToneTest). The tone timers run on a TestScheduler.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class HearingTestFlowTest {
    private lateinit var backend: BackendServer
    private val time = TestScheduler()
    private lateinit var left: IAid
    private lateinit var right: IAid
    private val injector get() = InjectorHolder.injector
    private val flow get() = injector.measurementFlow

    @Before
    fun setUp() {
        startFromEmptyApp()
        // The test models are kept per process (DallaLinRepository), like the injector.
        DallaLinRepository.getRepository().clear()
        RxJavaHooks.setOnComputationScheduler { time }
        backend = BackendServer.start(8765)
        signIn(backend, "hear@example.com")
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.both
        val provider = MockBluetoothProvider()
        val service = BluetoothAidServiceImpl(ProductScanService(provider), provider)
        left = await(service.aid(DeviceOrientation.left, arrayOf(VOLTMAX), emptyList(), AndroidSchedulers.mainThread()))
        right = await(service.aid(DeviceOrientation.right, arrayOf(VOLTMAX), emptyList(), AndroidSchedulers.mainThread()))
        for (aid in listOf(left, right)) {
            injector.configurationService.rememberSynchronously(await(aid.aidInformation())).toBlocking().first()
        }
        // Setup ends with the existing-fittings question answered.
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false
        injector.hearingAidService.norveRoGroupObservable =
            Observable.just<IAidGroup<*>>(AidGroup<IAid>(Orientation.both, left, right))
    }

    @After
    fun tearDown() {
        RxJavaHooks.reset()
        InjectorHolder.injector.hearingAidService.norveRoGroupObservable = null
        backend.stop()
    }

    /** 100 ms of test time: the Rx timers, then the main looper. */
    private fun step() {
        time.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Steps until the condition holds; calls to the stand-in run on their own threads. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            step()
            Thread.sleep(5)
        }
    }

    private fun <T> await(observable: Observable<T>): T {
        val results = mutableListOf<T>()
        val errors = mutableListOf<Throwable>()
        observable.first().subscribe({ results.add(it) }, { errors.add(it) })
        waitFor("a result") { results.isNotEmpty() || errors.isNotEmpty() }
        if (errors.isNotEmpty()) throw AssertionError("failed: ${errors.first()}", errors.first())
        return results.first()
    }

    /** The screen that [from] opens next, created and resumed. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        var intent: Intent? = null
        waitFor("${from.javaClass.simpleName} to open ${T::class.java.simpleName}") {
            intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        assertEquals(T::class.java.name, intent!!.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get().also { step() }
    }

    /** Runs a hearing-test screen to its end, answering each tone that [hears] accepts. */
    private fun answerTones(activity: DallaLinActivity, hears: (Tone) -> Boolean) {
        var answered: Tone? = null
        var steps = 0
        while (steps++ < 40_000 && !activity.isFinishing) {
            val model = activity.viewModel?.getState()?.value
            val tone = model?.tone
            if (tone != null && tone !== answered && model.state == DallaLinStateEnum.Active && hears(tone)) {
                activity.viewModel?.cancelToneTest()
                answered = tone
            }
            step()
        }
        assertTrue("${activity.javaClass.simpleName} did not finish", activity.isFinishing)
    }

    private fun click(activity: Activity, id: Int) {
        val view = activity.findViewById<View>(id)
        assertNotNull("no view ${activity.resources.getResourceEntryName(id)} on ${activity.javaClass.simpleName}", view)
        view.performClick()
        step()
    }

    /** Clicks a button of the rows the screen's context sheet rendered. */
    private fun clickOnSheet(activity: Activity, id: Int) {
        val rows = activity.findViewById<ContextSheet>(R.id.context_sheet)?.view
        val view = rows?.findViewById<View>(id)
        assertNotNull("no ${activity.resources.getResourceEntryName(id)} on the sheet of ${activity.javaClass.simpleName}", view)
        view!!.performClick()
        step()
    }

    /** From the overview's measure button through the preparation screens to the practice start. */
    private fun preparation(): PracticeStartActivity {
        val overview = Robolectric.buildActivity(HearingProfileOverviewActivity::class.java).setup().get()
        step()
        click(overview, R.id.measure_image)
        val intro = next<PreparationIntroActivity>(overview)
        intro.onFlowFinished()
        val tip = next<SelectTipActivity>(intro)
        tip.onFlowFinished()
        val ambientIntro = next<PreparationCheckAmbientSoundIntroActivity>(tip)
        ambientIntro.onFlowFinished()
        val ambient = next<PreparationCheckAmbientSoundActivity>(ambientIntro)
        ambient.onFlowFinished()
        return next(ambient)
    }

    @Test
    fun hearingTestMeasuresSavesAndShowsTheAudiogram() {
        val practiceStart = preparation()
        clickOnSheet(practiceStart, R.id.startButton)
        val practice = next<PracticeActivity>(practiceStart)
        answerTones(practice) { true }
        val start = next<MeasurementStartActivity>(practice)
        start.onFlowFinished()
        val right = next<MeasurementHeaRightActivity>(start)
        answerTones(right) { it.decibel.value >= 35.0 }
        val halfway = next<MeasurementHalfwayActivity>(right)
        halfway.onFlowFinished()
        val left = next<MeasurementHeaLeftActivity>(halfway)
        answerTones(left) { it.decibel.value >= 45.0 }
        val complete = next<MeasurementCompleteActivity>(left)

        // The audiogram of each ear comes from the answers...
        val audiograms = injector.sharedPreferencesService.audiogram
        val rightAudiogram = audiograms.getAudiogram(DeviceOrientation.right)!!
        val leftAudiogram = audiograms.getAudiogram(DeviceOrientation.left)!!
        assertTrue("$rightAudiogram", rightAudiogram.results.values.all { it.value == 35.0 })
        assertTrue("$leftAudiogram", leftAudiogram.results.values.all { it.value == 45.0 })
        // ...and is saved on the backend stand-in: with the local copy dropped, it comes back from there.
        val results = injector.repositories.dallaLinResultRepository
        val customer = injector.repositories.customerRepository.currentCustomer()
        waitFor("the result to be stored") { results.findLocalResult(customer, Orientation.both) != null }
        results.clearAll()
        assertNotNull(await(results.fetchLocalOrRemote(customer, Orientation.both)))

        // Job 16: the results screen shows the audiogram; next goes on to personalisation.
        complete.onFlowFinished()
        val resultScreen = next<MeasurementResultActivity>(complete)
        assertNotNull(resultScreen.supportFragmentManager.findFragmentById(R.id.result_container))
        flow.completionHandler(resultScreen)
        val details = next<CustomerEditDetailsActivity>(resultScreen)

        // Personalisation: the customer's details saved, fittings made from the result on the
        // stand-in, and their prescriptions written to the aids.
        val edit = details.supportFragmentManager.findFragmentById(R.id.customer_frame_layout) as CustomerEditFragment
        val customerModel = ViewModelProvider(edit, CustomerViewModelFactory()).get(CustomerViewModel::class.java)
        customerModel.setFirstName("Hera")
        customerModel.setLastName("Ring")
        customerModel.birthDateLiveData.value = DateTime(1955, 3, 1, 0, 0).toDate()
        customerModel.setGender(Gender.female)
        edit.requireView().findViewById<View>(R.id.saveButton).performClick()
        val personalize = next<PersonalizeProcessActivity>(details)
        waitFor("the aids to be programmed") {
            val input = personalize.supportFragmentManager.findFragmentById(R.id.input_container)
            input != null && input !is PersonalizeFragment
        }
        val fittings = injector.repositories.fittingRepository.searchFittings(customer).toBlocking().first()
        assertEquals(2, fittings.size)
        // These aids can't read a prescription back: each holds the id of the fitting written to it.
        val written = listOf(this.left, this.right).map { await((it as IUpdatableAid).readTuningHash()) }.toSet()
        assertEquals(fittings.map { it.id.toString() }.toSet(), written)
        personalize.onFlowFinished()
        assertEquals(DallaLinStatus.Completed, injector.configurationService.dallaLinStatus)
    }

    @Test
    fun skippingThePracticeGoesStraightToTheMeasurement() {
        val practiceStart = preparation()
        clickOnSheet(practiceStart, R.id.continueButton)
        next<MeasurementHeaRightActivity>(practiceStart)
    }

    @Test
    fun noResponseOpensItsErrorScreen() {
        val right = Robolectric.buildActivity(MeasurementHeaRightActivity::class.java).setup().get()
        answerTones(right) { false }
        next<MeasurementHeaRightNoResponseActivity>(right)
    }

    @Test
    fun tooFewHeardFrequenciesOpenTheTooSevereScreen() {
        // Heard at 1000 and 4000 Hz only: no three silent frequencies in a row, but too few heard.
        val right = Robolectric.buildActivity(MeasurementHeaRightActivity::class.java).setup().get()
        answerTones(right) { it.frequency == Frequency.hz1000 || it.frequency == Frequency.hz4000 }
        next<HearingLossTooSevereActivity>(right)
    }

    @Test
    fun anExistingResultIsOfferedForReuse() {
        val customer = injector.repositories.customerRepository.currentCustomer()
        val measurements = listOf("left", "right").flatMap { side ->
            listOf(500, 1000, 2000, 4000).map { hz -> AudiogramMeasurement(hz, "", side, "", 30) }
        }
        injector.repositories.dallaLinResultRepository
            .store(DallaLinResult(audiogram_measurements = measurements), customer).toBlocking().first()

        val tip = Robolectric.buildActivity(SelectTipActivity::class.java).setup().get()
        tip.onFlowFinished()
        val existing = next<ExistingDallaLinResultActivity>(tip)
        existing.onFlowFinished()
        next<CustomerEditDetailsActivity>(existing)
    }
}
