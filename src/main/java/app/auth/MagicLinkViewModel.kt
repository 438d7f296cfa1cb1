/*
 * Runs a passwordless sign-in in two steps: requestMagicLink asks for a link for the entered email
 * or phone, and confirm exchanges the link token for a customer. Both calls are Rx chains kept in
 * subscription and bounded by a ten-second timeout, and each reports its outcome by posting a
 * MagicLinkStatus. Failures go through handleError, which logs the throwable and keeps it in
 * errorMessage. requestMagicLink needs a non-null identity, which validateIdentity checks, and
 * reset returns every field to its starting value.
 */
package app.auth

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.logging.ErrorLogger
import app.repository.CustomerRepository
import app.rx.subscribeSafely
import com.lorlerio.core.model.customers.Customer
import java.util.concurrent.TimeUnit
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class MagicLinkViewModel : ViewModel() {

    /**
     * Holds whichever request ran last. Starting another one replaces the reference without
     * unsubscribing the earlier one.
     */
    private var subscription: Subscription? = null

    val identityInput = ObservableField<String>()
    var token: String? = null
    val errorMessage = ObservableField<Throwable>()
    val state = MutableLiveData(MagicLinkStatus.Idle)

    fun setIdentity(value: CharSequence) {
        // Because of trimming, whitespace-only input is stored as an empty string, which
        // validateIdentity then rejects.
        identityInput.set(value.toString().trim())
    }

    fun cancelRequest() {
        subscription?.unsubscribe()
    }

    fun validateIdentity(): Boolean {
        val identity = identityInput.get()
        // Null and empty are the only rejected inputs, and only a rejection posts a status. A
        // valid identity leaves state unchanged.
        return if (identity.isNullOrEmpty()) {
            setState(MagicLinkStatus.IdentityInvalid)
            false
        } else {
            true
        }
    }

    fun resolveCustomerId(): String {
        // The !! throws if no identity was entered. The first element of the parsed pair is
        // preferred, and the second is used only when the first is null.
        val identifier = CustomerRepository.parseIdentity(identityInput.get()!!)
        return identifier.first ?: identifier.second!!
    }

    fun requestMagicLink() {
        setState(MagicLinkStatus.Requesting)
        // Resolved once, so the same id goes to the request and to the analytics event in
        // onRequestSuccess.
        val customerId = resolveCustomerId()
        // A response slower than ten seconds fails with a timeout, which reaches onRequestError
        // and posts RequestError.
        subscription = InjectorHolder.injector.repositories.customerRepository
            .requestMagicLink(customerId)
            .map { onRequestSuccess(customerId); Unit }
            .timeout(10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeSafely(onError = ::onRequestError)
    }

    /**
     * A token left blank by the deep link counts as missing, so confirm() reports ConfirmError.
     */
    fun verifyToken() {
        // Only normalises the token and posts no state of its own. The error is posted later by
        // confirm.
        if (token.isNullOrBlank()) token = null
    }

    fun confirm() {
        // Confirming is posted even when the token is missing. Since both posts go through
        // postValue, observers may see only ConfirmError.
        setState(MagicLinkStatus.Confirming)
        if (token == null) {
            setState(MagicLinkStatus.ConfirmError)
            return
        }

        // ConfirmSuccess is posted in the first map, before the pre-version-3 cache is pruned. If
        // pruning then throws, onConfirmError follows with ConfirmError.
        subscription = InjectorHolder.injector.repositories.customerRepository
            .magicLinkConfirm(link = token!!).map { onConfirmCustomer(it) }
            .map { InjectorHolder.injector.backofficeMigrationManager.prunePreVersion3Cache() }
            .timeout(10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeSafely(onError = ::onConfirmError)
    }

    private fun onRequestSuccess(identity: String) {
        InjectorHolder.injector.mixpanelAPI.logEvent(
            AnalyticsEvent.ParameterizedEvent.MagicLinkRequested(
                identity_key = identity
            )
        )
        setState(MagicLinkStatus.RequestSuccess)
    }

    private fun onRequestError(e: Throwable) = handleError(e, MagicLinkStatus.RequestError)

    private fun onConfirmCustomer(customer: Customer) = onConfirmSuccess()

    private fun onConfirmSuccess() {
        InjectorHolder.injector.mixpanelAPI.logEvent(
            AnalyticsEvent.ParameterizedEvent.MagicLinkConfirmed()
        )
        setState(MagicLinkStatus.ConfirmSuccess)
    }

    private fun onConfirmError(e: Throwable) = handleError(e, MagicLinkStatus.ConfirmError)

    private fun handleError(e: Throwable, status: MagicLinkStatus) {
        ErrorLogger.logError("MagicLinkViewModel", e)
        errorMessage.set(e)
        setState(status)
    }

    fun reset() {
        identityInput.set(null)
        token = null
        errorMessage.set(null)
        // setValue applies at once and needs the main thread. A status posted earlier but not yet
        // delivered still arrives afterwards and overwrites Idle.
        state.value = MagicLinkStatus.Idle
    }

    private fun setState(status: MagicLinkStatus) {
        state.postValue(status)
    }
}
