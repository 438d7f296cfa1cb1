/*
 * Robolectric tests drive the account screens from CustomerActivity against a BackendServer on
 * port 8765, then check both the app's local state (repositories, preferences, configuration) and
 * what the server returns through standInApi. Each test starts from an empty app with its own
 * server, signs in, sets the app mode, stores a left aid and marks setup complete. A test taps
 * through the screens, opens each started screen with opened, and waits with waitFor, because
 * saves and sign-out only finish after calls to the server.
 */
package com.lorlerio.app.activities.settings

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.StartApp
import com.lorlerio.app.views.DatePickerField
import com.lorlerio.core.http.api.LoginRequest
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.products.VOLTMAX
import mode.AppMode
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testing.assertShown
import testing.draw
import testing.opened
import testing.signIn
import testing.standInApi
import testing.startFromEmptyApp
import testing.storePairedAids
import testing.tap
import testing.turn
import testing.type
import testing.waitFor

/**
 * Job 19 (account) from CustomerActivity, signed in on the backend stand-in (127.0.0.1:8765) with
 * a left aid paired and stored as setup stores it: the user edits and saves the details, signs out
 * and deletes the account by tapping the screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobsTest {
    /**
     * Assigned in setup and stopped after each test, so the next test can start its own server on
     * the same port.
     */
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through a getter so every use sees the injector InjectorHolder holds at that moment,
     * not one captured when the test object was built.
     */
    private val injector get() = InjectorHolder.injector
    /**
     * The same address signs in and logs in again in serverLogin, so the server checks look at
     * this test's account.
     */
    private val email = "account@example.com"

    @Before
    fun signInWithAPairedAid() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, email)
        // The sign-out test expects this to reset to Unknown, so a non-Unknown mode here makes
        // that reset visible.
        injector.sharedPreferencesService.preferences.appMode = AppMode.NorveRo
        // Only a left aid is stored; the sign-out and delete tests check that it is gone
        // afterwards.
        storePairedAids(VOLTMAX, Orientation.leftEar)
        // Setup finished: the gate leaves the account screens open.
        injector.configurationService.dallaLinStatus = DallaLinStatus.Completed
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** The app's own Retrofit stack on the stand-in, for what the server holds. */
    private val api get() = standInApi()

    /**
     * A fresh login returns the customer as the server holds it, not the app's cached copy; after
     * the account is deleted, this call fails.
     */
    private fun serverLogin() = api.login(LoginRequest(email, null, "secret123", "check")).toBlocking().first()

    private fun accountScreen() = Robolectric.buildActivity(CustomerActivity::class.java).setup().get()

    /**
     * The cast throws if the latest dialog is not an AlertDialog.
     */
    private fun confirm() = tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

    /** Picks the date in the birth-date field's calendar dialog. */
    private fun pickBirthDate(form: Activity, year: Int, month: Int, day: Int) {
        tap(form.findViewById<DatePickerField>(R.id.birth_date_input))
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months start at zero, so (1961, 3, 12) means 12 April 1961, as the local
        // assertion below expects.
        dialog.datePicker.updateDate(year, month, day)
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /**
     * Polls for up to 5 s; snackbar_text is null while no snackbar is shown.
     */
    private fun shownMessage(screen: Activity): Boolean = waitFor(5) {
        screen.findViewById<TextView>(R.id.snackbar_text)?.text?.toString() == screen.getString(R.string.dob_error)
    }

    /** Edit the names, the birth date and the sex: saved locally and on the stand-in. */
    @Test
    fun editAndSaveTheDetails() {
        val account = accountScreen()
        draw(account, "account")
        tap(account.findViewById(R.id.primary_button))
        val form = opened(SettingsCustomerActivity::class.java)
        // The surrounding spaces check that the name is stored trimmed, as "Ada".
        type(form.findViewById<EditText>(R.id.first_name_input), "  Ada ")
        type(form.findViewById<EditText>(R.id.last_name_input), "Lovelace")
        pickBirthDate(form, 1961, 3, 12)
        tap(form.findViewById(R.id.female))
        draw(form, "account_edit")
        tap(form.findViewById(R.id.saveButton))

        // The form only finishes once the save is done, so the checks below wait for that.
        assertTrue("the form stayed open", waitFor { form.isFinishing })
        val local = injector.repositories.customerRepository.currentCustomer()
        assertEquals("Ada" to "Lovelace", local.first_name to local.last_name)
        assertEquals(LocalDate(1961, 4, 12), DateTime(local.birth_date).toLocalDate())
        assertEquals("female", local.sex)
        // Checked on the server through a new login, so a value saved only locally would fail this
        // test.
        val onServer = serverLogin().customer
        assertEquals(listOf("Ada", "Lovelace", "female"), listOf(onServer.first_name, onServer.last_name, onServer.sex))
    }

    /** The phone turned on the details form: the form comes back. */
    @Test
    fun detailsFormComesBackWhenThePhoneIsTurned() {
        tap(accountScreen().findViewById(R.id.primary_button))
        // Built here from the started intent, rather than through opened, so the controller itself
        // can be handed to turn.
        val form = turn(Robolectric.buildActivity(SettingsCustomerActivity::class.java, shadowOf(app).nextStartedActivity).setup())
        assertShown(form.findViewById(R.id.first_name_input))
    }

    /** No birth date, or one of last year, is refused with the app's message; nothing is saved. */
    @Test
    fun aMissingOrTooRecentBirthDateIsRefused() {
        // The first save has no birth date; the second has one from last year.
        tap(accountScreen().findViewById(R.id.primary_button))
        val form = opened(SettingsCustomerActivity::class.java)
        type(form.findViewById<EditText>(R.id.first_name_input), "Ada")
        tap(form.findViewById(R.id.male))
        tap(form.findViewById(R.id.saveButton))
        assertTrue("no date-of-birth message", shownMessage(form))
        draw(form, "account_edit_refused")

        // Month 0 is January, so the date is 1 January of last year.
        pickBirthDate(form, DateTime.now().year - 1, 0, 1)
        // Waits until the first snackbar is gone, so the check below sees the new message and not
        // the old one.
        assertTrue(waitFor(10) { form.findViewById<TextView>(R.id.snackbar_text) == null })
        tap(form.findViewById(R.id.saveButton))
        assertTrue("no date-of-birth message", shownMessage(form))
        assertFalse(form.isFinishing)
        // "Ada" was typed, but no first name reached the local store or the server.
        assertNull(injector.repositories.customerRepository.currentCustomer().first_name)
        assertNull(serverLogin().customer.first_name)
    }

    /** Sign out: local data is cleared and the stand-in no longer takes the token. */
    @Test
    fun signOut() {
        // Read before signing out, because reading accessToken throws once sign-out has cleared
        // it.
        val token = injector.sharedPreferencesService.preferences.accessToken.token
        val customer = injector.repositories.customerRepository.currentCustomer()
        tap(accountScreen().findViewById(R.id.tertiary_button))
        confirm()
        opened(SettingsBlockingActivity::class.java)
        assertTrue(waitFor { runCatching { injector.sharedPreferencesService.preferences.accessToken }.isFailure })

        assertEquals(AppMode.Unknown, injector.sharedPreferencesService.preferences.appMode)
        assertNull(injector.configurationService.orientation)
        assertNull(injector.repositories.deviceRepository.findHearingAidDevice(DeviceOrientation.left, customer))
        // The old token must now be refused by the server, so this identities call fails.
        assertTrue(runCatching { api.identities(token, customer.id, null, null).toBlocking().first() }.isFailure)
    }

    /** Delete the account: gone from the stand-in (no sign-in there), and signed out here. */
    @Test
    fun deleteTheAccount() {
        // Kept from before deletion, so the device lookup below can still name the customer.
        val customer = injector.repositories.customerRepository.currentCustomer()
        tap(accountScreen().findViewById(R.id.cancel_button_2))
        val screen = opened(DeactivateAccountActivity::class.java)
        draw(screen, "account_delete")
        tap(screen.findViewById(R.id.action_button))
        confirm()

        // The screen finishes only after the deletion has been handled, so the checks that follow
        // are not racing it.
        assertTrue(waitFor { screen.isFinishing })
        assertTrue(runCatching { serverLogin() }.isFailure)
        assertTrue(runCatching { injector.sharedPreferencesService.preferences.accessToken }.isFailure)
        assertNull(injector.repositories.deviceRepository.findHearingAidDevice(DeviceOrientation.left, customer))
    }
}
