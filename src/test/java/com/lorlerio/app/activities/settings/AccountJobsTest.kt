package com.lorlerio.app.activities.settings

import testing.signIn
import testing.startFromEmptyApp
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.dallalin.ui.CustomerEditFragment
import app.di.InjectorHolder
import app.network.ApiModule
import app.network.AppConstants
import app.network.AppModule
import app.screens2.CustomerEditState
import app.screens2.CustomerViewModel
import app.screens2.CustomerViewModelFactory
import app.analytics.Gender
import app.screens2.ValidationError
import backend.BackendServer
import com.google.android.material.snackbar.Snackbar
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.products.VOLTMAX
import mode.AppMode
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.lorlerio.app.StartApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Job 19 (account) from CustomerActivity / SettingsCustomerActivity / DeactivateAccountActivity,
 * signed in on the backend stand-in (127.0.0.1:8765) with a paired aid (stored as setup stores it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class AccountJobsTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val injector get() = InjectorHolder.injector
    private val email = "account@example.com"

    @Before
    fun signIn() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, email)
        injector.sharedPreferencesService.preferences.appMode = AppMode.NorveRo
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.leftEar
        val aid = Device(device_type = DeviceTypes.HearingAid.type, model = "L200B", name = "Left aid",
            product = VOLTMAX.product, supplier = "Intricon", serial_number = "19-123432")
        aid.device_info = HearingAidDeviceInfo("00:11:22:33:44:55", DeviceOrientation.left, null, null)
        injector.configurationService.rememberSynchronously(aid).toBlocking().first()
        // Setup finished: the gate leaves the account screens open.
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false
        injector.configurationService.dallaLinStatus = com.lorlerio.core.model.dallalin.DallaLinStatus.Completed
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** The app's own Retrofit stack on the stand-in, for checking what the server holds. */
    private val api get() = ApiModule(AppModule(AppConstants("http", "127.0.0.1", "8765", "127.0.0.1", "8765")), false).api

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun editScreen(): Pair<SettingsCustomerActivity, CustomerViewModel> {
        val activity = Robolectric.buildActivity(SettingsCustomerActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.bannerText) as CustomerEditFragment
        val model = androidx.lifecycle.ViewModelProvider(fragment, CustomerViewModelFactory())
            .get(CustomerViewModel::class.java)
        return activity to model
    }

    /** Edit the first name and the birth date: saved locally and on the stand-in. */
    @Test
    fun editFirstNameAndBirthDate() {
        val (activity, model) = editScreen()
        val birth = DateTime(1961, 4, 12, 0, 0).toDate()
        model.setFirstName("  Ada ")
        model.birthDateLiveData.value = birth
        model.setGender(Gender.female)
        // The screen resets the model when it pauses on finishing, so the states are recorded.
        val states = mutableListOf<CustomerEditState?>()
        model.saveStateLiveData.observeForever { states += it }
        activity.findViewById<View>(R.id.saveButton)!!.performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(CustomerEditState.Updated in states)
        assertTrue(activity.isFinishing)
        val local = injector.repositories.customerRepository.currentCustomer()
        assertEquals("Ada", local.first_name)
        assertEquals(birth, local.birth_date)
        val onServer = api.login(com.lorlerio.core.http.api.LoginRequest(email, null, "secret123", "check"))
            .toBlocking().first().customer
        assertEquals("Ada", onServer.first_name)
    }

    /** The birth date left empty: the app's date-of-birth message, nothing sent. */
    @Test
    fun emptyBirthDateShowsTheAppsMessage() {
        val (activity, model) = editScreen()
        model.setFirstName("Ada")
        model.birthDateLiveData.value = null
        activity.findViewById<View>(R.id.saveButton)!!.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(ValidationError.DOBNotValid, model.validationErrorLiveData.value)
        assertEquals(CustomerEditState.Error, model.saveStateLiveData.value)
        val shown = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            ?: activity.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)?.text
        assertEquals(activity.getString(R.string.dob_error), shown.toString())
        assertEquals(null, injector.repositories.customerRepository.currentCustomer().first_name)
    }

    /** A birth date of last year is refused as well (age is compared by calendar year). */
    @Test
    fun birthDateOfLastYearIsRefused() {
        val (_, model) = editScreen()
        model.birthDateLiveData.value = DateTime.now().minusYears(1).toDate()
        model.setGender(Gender.male)
        model.save()
        ShadowLooper.idleMainLooper()
        assertEquals(ValidationError.DOBNotValid, model.validationErrorLiveData.value)
    }

    /** Sign out: the blocking screen logs out; local data is cleared and the server session ends. */
    @Test
    fun signOutClearsLocalDataAndEndsTheSession() {
        val token = injector.sharedPreferencesService.preferences.accessToken.token
        val customer = injector.repositories.customerRepository.currentCustomer()
        val customerId = customer.id

        val account = Robolectric.buildActivity(CustomerActivity::class.java).setup().get()
        // MainScreenBinding3's tertiary (sign-out) button, by the id the binding looks it up with.
        account.findViewById<View>(2131230981)!!.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val blocking = nextStarted()!!
        assertEquals(SettingsBlockingActivity::class.java.name, blocking.component?.className)
        assertEquals(SettingsBlockingActivity.BlockingType.Logout, blocking.getSerializableExtra("blockingType"))

        Robolectric.buildActivity(SettingsBlockingActivity::class.java, blocking).setup()
        ShadowLooper.idleMainLooper()

        // Logout keeps the customer row (clearAllRepositoryData restores it); the token is gone.
        assertTrue(runCatching { injector.sharedPreferencesService.preferences.accessToken }.isFailure)
        assertEquals(AppMode.Unknown, injector.sharedPreferencesService.preferences.appMode)
        assertNull(injector.configurationService.orientation)
        assertNull(injector.repositories.deviceRepository.findHearingAidDevice(DeviceOrientation.left, customer))
        try {
            api.identities(token, customerId, null, null).toBlocking().first()
            fail("the stand-in still accepts the signed-out token")
        } catch (expected: Exception) {
        }
    }

    /** Delete the account: gone from the stand-in (no sign-in), and signed out here. */
    @Test
    fun deleteTheAccountOnTheStandIn() {
        val customer = injector.repositories.customerRepository.currentCustomer()
        val screen = Robolectric.buildActivity(DeactivateAccountActivity::class.java).setup().get()
        assertFalse(screen.isFinishing)
        screen.findViewById<View>(R.id.action_button)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(screen.isFinishing)
        try {
            api.login(com.lorlerio.core.http.api.LoginRequest(email, null, "secret123", "check")).toBlocking().first()
            fail("the deleted account can still sign in")
        } catch (expected: Exception) {
        }
        // Logout keeps the customer row (clearAllRepositoryData restores it); the token is gone.
        assertTrue(runCatching { injector.sharedPreferencesService.preferences.accessToken }.isFailure)
        assertNull(injector.repositories.deviceRepository.findHearingAidDevice(DeviceOrientation.left, customer))
    }
}
