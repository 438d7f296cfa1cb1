package app.fitting

import testing.startFromEmptyApp
import android.os.Looper
import app.di.InjectorHolder.injector
import app.state.ApplyState
import app.state.SubmitState
import backend.BackendServer
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.prescription.codec.Prescription
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 22 and 23 through the app's own view models, against the backend stand-in (on the port the
 * app's endpoints name) and the mock aids.
 *
 * PENDING: needs the DI root and a signed-in customer with paired mock aids and a hearing-test
 * result (signInWithPairedMockAids below is to be pointed at the pairing job's fixture).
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
        backend.stop()
    }

    private fun signInWithPairedMockAids(): Customer {
        TODO("sign in, pair the mock aids for both ears, store a hearing-test result and its auto fittings (pairing and hearing-test jobs' fixture)")
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun aidPrescriptions(): AidGroupValue<Prescription> =
        injector.hearingAidService.fittableAidGroup.first()
            .flatMap { group -> group.combine { it.readPrescription() } }
            .toBlocking().first()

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
        vm.fetchPrescription().toBlocking().first()
        vm.submit()
        waitFor { vm.submitState.value == SubmitState.Succeeded }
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

        val vm = FittingApplyViewModel()
        vm.fittings = proFittings()
        vm.apply(false, "ProFitting")
        waitFor { vm.status.value == ApplyState.Succeeded }

        requested.forEach {
            val local = injector.appDatabase.fittingDao().findById(it.id!!)!!
            assertTrue((local.local_applied_at ?: 0L) > 0)
        }
        assertEquals(requested.map { Prescription.fromJson(it.fit!!) }.toSet(),
            aidPrescriptions().values.map { it.second }.toSet())
    }

    @Test
    fun resetToDefaultProfileWritesTheResetFittingsToTheAids() {
        injector.configurationService.orientation = Orientation.both
        val vm = FittingResetViewModel()
        vm.leftEnabledProperty.set(true)
        vm.rightEnabledProperty.set(true)
        vm.apply(true, "ManualHearingAidReset")
        waitFor { vm.status.value == ApplyState.Succeeded }

        val applied = injector.repositories.fittingRepository.searchFittings(customer).toBlocking().first()
        assertTrue(applied.isNotEmpty())
        applied.forEach {
            assertEquals(true, it.reset)
            assertTrue((injector.appDatabase.fittingDao().findById(it.id!!)!!.local_applied_at ?: 0L) > 0)
        }
    }
}
