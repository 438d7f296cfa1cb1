/*
 * Backs the registration form. The setters store trimmed identity and password input,
 * passwordsMatchAndValid checks the two passwords, and register creates the account, then prunes
 * the pre-version-3 backoffice cache. Every outcome is posted to state as a RegisterStatus, and
 * failures are logged and kept in errorMessage. register does not run the password check itself
 * and needs identity and password already set.
 */
package app.auth

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di.InjectorHolder
import app.logging.ErrorLogger
import app.repository.CustomerRepository
import app.rx.subscribeSafely
import com.lorlerio.core.model.customers.Customer
import rx.Subscription

class RegisterViewModel : ViewModel() {

    val identityInput = ObservableField<String>()
    private val passwordInput = ObservableField<String>()
    private val confirmPasswordInput = ObservableField<String>()
    val errorMessage = ObservableField<Throwable>()
    val state = MutableLiveData(RegisterStatus.Idle)

    private var subscription: Subscription? = null

    fun setIdentity(value: CharSequence) {
        identityInput.set(value.toString().trim())
    }

    fun setPassword(value: CharSequence) {
        // Passwords are trimmed too, so leading or trailing spaces never count towards the length
        // check or the match.
        passwordInput.set(value.toString().trim())
    }

    fun setConfirmPassword(value: CharSequence) {
        confirmPasswordInput.set(value.toString().trim())
    }

    fun cancelRequest() {
        subscription?.unsubscribe()
    }

    fun passwordsMatchAndValid(): Boolean {
        val password = passwordInput.get()

        return when {
            // The null and length check comes first, so a short password reports PasswordInvalid
            // even if the confirmation differs. For example, "abc1234" has 7 characters and fails,
            // while "abc12345" has 8 and passes.
            password == null || password.length < 8 -> {
                setState(RegisterStatus.PasswordInvalid)
                false
            }
            // Uses structural equality, so a null confirmation never matches a set password.
            password != confirmPasswordInput.get() -> {
                setState(RegisterStatus.PasswordsDontMatch)
                false
            }
            else -> true
        }
    }

    fun register() {
        setState(RegisterStatus.Submitting)

        val identity = identityInput.get()!!
        // The first element of the pair is sent as email and the second as phone.
        val customerId = CustomerRepository.parseIdentity(identity = identity)
        val password = passwordInput.get()!!

        subscription = InjectorHolder.injector.repositories.customerRepository.register(
            email = customerId.first,
            phone = customerId.second,
            password = password,
            tokenName = "${identityInput.get()!!}'s token"
        )
            .map { onRegisterCustomer(it) }
            .map { InjectorHolder.injector.backofficeMigrationManager.prunePreVersion3Cache() }
            .subscribeSafely(onError = ::onRegisterError)
    }

    private fun setState(status: RegisterStatus) {
        state.postValue(status)
    }

    private fun onRegisterCustomer(customer: Customer) = onRegisterSuccess()

    private fun onRegisterSuccess() {
        setState(RegisterStatus.Success)
    }

    private fun onRegisterError(e: Throwable) = handleError(e)

    private fun handleError(e: Throwable) {
        setState(RegisterStatus.Error)
        ErrorLogger.logError("RegisterViewModel", e)
        errorMessage.set(e)
    }

    fun reset() {
        identityInput.set(null)
        passwordInput.set(null)
        confirmPasswordInput.set(null)
        errorMessage.set(null)
        // Set synchronously, so reset must run on the main thread.
        state.value = RegisterStatus.Idle
    }
}
