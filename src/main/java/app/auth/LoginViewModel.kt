/*
 * Drives the email-or-phone login screen. login() checks the observable input fields, then chains
 * the login call, a device lookup for the returned customer and a backoffice migration with
 * flatMap. A failure at any stage skips the remaining stages and ends in handleError, while the
 * final value ends in onLoginSuccess. Both outcomes hide the progress indicator and post a
 * LoginStatus to state, and the pending chain is kept in subscription until unsubscribeAll cancels
 * it.
 */
package app.auth

import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.logging.ErrorLogger
import app.repository.CustomerRepository
import app.repository.DeviceRepository
import app.rx.subscribeSafely
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import rx.Observable
import rx.Subscription

/**
 * Handles login via email or phone number.
 */
class LoginViewModel(
    private val customerRepository: CustomerRepository,
    private val deviceRepository: DeviceRepository,
) : ViewModel() {

    val identityKey = ObservableField<String>()

    val password = ObservableField<String>()

    private val customer = ObservableField<Customer>()

    /**
     * Name of the access token created on login.
     */
    val accessTokenName = ObservableField<String>()

    /**
     * Starts hidden. login() shows it, and both onLoginSuccess and handleError hide it again.
     */
    val progressVisibility = ObservableInt(View.GONE)

    val error = ObservableField<Throwable>()

    /**
     * Changed only through setState, so new values reach observers later, on the main thread.
     */
    val state = MutableLiveData(LoginStatus.Idle)

    private var subscription: Subscription? = null

    /**
     * Unsubscribes the pending login request, if any.
     */
    fun unsubscribeAll() {
        subscription?.unsubscribe()
    }

    /**
     * Only identityKey and password are checked for null. An empty string passes, and
     * accessTokenName is not looked at. The property below exposes the same check under a separate
     * JVM getter name.
     */
    fun isInputValid() = identityKey.get() != null && password.get() != null
    @get:JvmName("isInputValidValue")
    val isInputValid: Boolean
        get() = isInputValid()

    fun login() {
        when {
            // With invalid input only Error is posted, and the progress indicator is left as it
            // was.
            isInputValid().not() -> setState(LoginStatus.Error)
            else -> {
                setState(LoginStatus.Submitting)
                progressVisibility.set(View.VISIBLE)

                // createLoginRequest runs while the chain is being built, before subscribeSafely,
                // so its exceptions leave login() directly instead of reaching onLoginError.
                subscription = createLoginRequest()
                    .flatMap(this::onCustomerLoaded)
                    .flatMap(this::onDeviceLoaded)
                    .map(this::onLoginCompleted)
                    .subscribeSafely(onError = ::onLoginError)
            }
        }
    }

    private fun onCustomerLoaded(customer: Customer): Observable<Device> {
        storeCustomer(customer)
        return fetchDevicesFor(customer)
    }

    /**
     * The device itself is not used. Each emitted device starts a migration, and if loadDevices
     * emits no device, nothing downstream runs and neither success nor error is reported.
     */
    private fun onDeviceLoaded(device: Device): Observable<Boolean> = migrateToV3()

    private fun onLoginSuccess() {
        trackLogin()
        setState(LoginStatus.Success)
        progressVisibility.set(View.GONE)
    }

    /**
     * Runs once for each value the migration emits, so several emissions would track the login and
     * post Success several times.
     */
    private fun onLoginCompleted(completed: Boolean) = onLoginSuccess()
    private fun onLoginError(e: Throwable) = handleError(e)

    private fun createLoginRequest(): Observable<Customer> {
        val identityKey = this.identityKey.get() ?: throw Exception("Identity key null!")
        val email = identityKey.takeIf { it.contains("@") }
        val phone = identityKey.takeIf { it.contains("@").not() }
        val password = this.password.get() ?: throw Exception("password null!")
        val accessTokenName = this.accessTokenName.get() ?: throw Exception("Access token name null!")

        return customerRepository.login(
            email = email,
            phone = phone,
            password = password,
            accessTokenName = accessTokenName,
        )
    }

    private fun storeCustomer(customer: Customer) = this.customer.set(customer)

    private fun fetchDevicesFor(customer: Customer): Observable<Device> =
        deviceRepository.loadDevices(
            deviceId = deviceRepository.findMobileDevice(customer),
            customerId = customer,
        )

    /**
     * Runs the migration to backoffice V3 if necessary. The emitted value is ignored.
     */
    private fun migrateToV3(): Observable<Boolean> =
        InjectorHolder.injector.backofficeMigrationManager.migrateToV3IfNecessary()

    private fun setState(status: LoginStatus) {
        // postValue hands the value to the main thread later, so two posts in quick succession may
        // reach observers only as the second.
        state.postValue(status)
    }

    private fun trackLogin() {
        InjectorHolder.injector.mixpanelAPI.apply {
            logEvent(AnalyticsEvent.NamedEvent.UserLogin)
            setPeopleProperty(AnalyticsEvent.UserProperty.Login_Type, AnalyticsEvent.UserProperty.MDHearingApp.label)
            registerUser(createAlias = false, tagCreationDate = false)
        }
    }

    /**
     * Hides the progress indicator and posts Error before logging, then exposes the throwable
     * through error.
     */
    private fun handleError(e: Throwable) {
        progressVisibility.set(View.GONE)
        setState(LoginStatus.Error)
        ErrorLogger.logError("LoginViewModel", e)
        error.set(e)
    }
}
