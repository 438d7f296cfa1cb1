/*
 * Customer account and session handling on top of an IApi client, a shared-preferences service and
 * the local database, all reached through InjectorHolder.injector. Login, register and magic-link
 * confirmation each map their response into storeSession, which saves the access token, then the
 * customer row, then the identity row. The "current" customer is found through the first stored
 * identity, and the many short members near the end all delegate to those few lookups. Profile
 * sync runs in a set order: save locally, push the update with a token from withAuthentication,
 * then save the returned customer. Any failure in that chain is logged and ends in a local save of
 * the original customer.
 */
package app.repository

import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.util.ErrorFormatter
import com.lorlerio.core.http.api.ForgotPasswordRequest
import com.lorlerio.core.http.api.ForgotPasswordResponse
import com.lorlerio.core.http.api.IdentityResponse
import com.lorlerio.core.http.api.LoginRequest
import com.lorlerio.core.http.api.LoginResponse
import com.lorlerio.core.http.api.MagicLinkConfirmResponse
import com.lorlerio.core.http.api.MagicLinkRequest
import com.lorlerio.core.http.api.MagicLinkResponse
import com.lorlerio.core.http.api.RegisterRequest
import com.lorlerio.core.http.api.RegisterResponse
import com.lorlerio.core.http.api.UpdateCustomerRequest
import com.lorlerio.core.http.api.UpdateCustomerResponse
import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.interfaces.IAuthenticatable
import com.lorlerio.core.model.customers.AccessToken
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.customers.Identity
import java.text.SimpleDateFormat
import java.util.Locale
import rx.Observable
import com.lorlerio.core.preferences.getPreferences

class CustomerRepository(private val api: IApi) : IAuthenticatable {
    companion object {
        // Values containing "@" go into the first slot, everything else into the second
        fun parseIdentity(identity: String): Pair<String?, String?> {
            if (!identity.contains("@")) {
                return Pair(null, identity)
            } else {
                return Pair(identity, null)
            }
        }
    }

    fun forgotPassword(parsedIdentity: Pair<String?, String?>): Observable<ForgotPasswordResponse> {
        return api.forgotPassword(ForgotPasswordRequest.fromIdentity(parsedIdentity))
    }

    fun login(email: String?, phone: String?, password: String, accessTokenName: String): Observable<Customer> {
        // This runs when login is called, not when the Observable is subscribed, so stored data is
        // cleared even if the request later fails or is never subscribed.
        InjectorHolder.injector.sharedPreferencesService.clearAllRepositoryData()

        return api.login(LoginRequest(email, phone, password, accessTokenName))
            .map { handleLoginResponse(it) }
    }

    fun magicLinkConfirm(link: String): Observable<Customer> {
        return api.magicLinkConfirm(link)
            .map { handleMagicLinkConfirm(it) }
    }

    fun register(email: String?, phone: String?, password: String, tokenName: String): Observable<Customer> {
        InjectorHolder.injector.sharedPreferencesService.clearAllRepositoryData()

        return api.register(RegisterRequest(email, phone, password, tokenName))
            .map { handleRegisterResponse(it) }
    }

    /**
     * Throws when the identity table is empty; returns whichever row the DAO lists first.
     * getCurrentIdentityOrNull does the same lookup but returns null instead.
     */
    fun getFirstIdentity(): Identity {
        val identities = InjectorHolder.injector.appDatabase.identityDao().getAll()
        if (identities.isNullOrEmpty()) {
            throw Exception("Expected to have an identity!")
        }

        return identities[0]
    }

    fun requestMagicLink(identity: String): Observable<MagicLinkResponse> {
        return api.magicLinkRequest(MagicLinkRequest(identity))
    }

    private fun handleLoginResponse(response: LoginResponse): Customer {
        return storeSession(response.customer, response.identity, response.access_token)
    }

    private fun handleMagicLinkConfirm(response: MagicLinkConfirmResponse): Customer {
        // Here the clearing happens only after the confirmation response arrives, inside map,
        // unlike login and register, which clear before the request.
        InjectorHolder.injector.sharedPreferencesService.clearAllRepositoryData()

        return storeSession(response.customer, response.identity, response.access_token)
    }

    private fun handleRegisterResponse(response: RegisterResponse): Customer {
        return storeSession(response.customer, response.identity, response.access_token)
    }

    /**
     * A null from the first local save makes it!! throw, and onErrorResumeNext catches that too,
     * along with remote errors. Either way the outcome is a logged event and a plain local save.
     */
    fun saveAndSyncCustomer(customer: Customer, identity: Identity): Observable<Customer?> {
        return saveCustomerLocally(customer, identity)
            .flatMap { updateCustomerWithIdentity(it!!, identity) }
            .flatMap { updateCustomerFromIdentity(identity, it) }
            .onErrorResumeNext { handleUpdateError(it, customer, identity) }
    }

    private fun updateCustomerWithIdentity(
        customer: Customer,
        identity: Identity
    ): Observable<Customer> {
        return saveAndUpdateCustomer(customer, identity)
    }

    private fun updateCustomerFromIdentity(
        identity: Identity,
        it: Customer?
    ): Observable<Customer?> {
        return saveCustomerLocally(
            it!!,
            identity
        )
    }

    fun deactivateAccount(customer: Customer): Observable<Any> {
        return withAuthentication { deactivateAccountRemote(customer, it).map { } }
    }

    private fun deactivateAccountRemote(
        customer: Customer,
        it: String
    ): Observable<Boolean> {
        return api.deactivateAccount(it, customer.id)
    }

    private fun saveAndUpdateCustomer(
        customer: Customer,
        identity: Identity
    ): Observable<Customer> {
        // The returned Observable is ignored, but the save still happens, because
        // saveCustomerLocally writes to the database before building its Observable.just.
        saveCustomerLocally(customer, identity)

        return withAuthentication { updateCustomerFromIdentityRemote(it, customer) }
    }

    private fun saveCustomerLocally(customer: Customer, identity: Identity): Observable<Customer?> {
        val customerDao = InjectorHolder.injector.appDatabase.customerDao()

        // Any type other than "email" is written to phone. findCustomerByIdentity uses the
        // opposite default: "phone" picks phone and everything else picks email.
        if (identity.identity_type == "email") {
            customer.email = identity.identity_key
        } else {
            customer.phone = identity.identity_key
        }

        // This is an upsert keyed on contact: if a row matches by email (or by phone when there is
        // no email), it is updated; otherwise the customer is inserted.
        findCustomerByContact(customer)
            ?.let {
                customerDao.update(customer)
            }
            ?: run {
                customerDao.insert(customer)
            }

        // The row is queried again so callers get what the database now holds. The result is null
        // when the identity key was empty, because findCustomerByContact then matches nothing.
        return Observable.just(
            findCustomerByContact(customer)
        )
    }

    private fun saveIdentityLocally(identity: Identity, customerId: Long): Identity {
        val identityDao = InjectorHolder.injector.appDatabase.identityDao()

        identity.customerId = customerId

        // An upsert keyed on identity.id, done after customerId is set so both branches store the
        // link to the customer.
        identityDao.findById(id = identity.id)
            ?.let { identityDao.update(identity) }
            ?: run { identityDao.insert(identity) }

        return identity
    }

    private fun storeSession(
        customer: Customer,
        identity: Identity,
        token: AccessToken
    ): Customer {
        // The token is stored before the rows. The customer is saved before the identity because
        // saveIdentityLocally copies customer.id into the identity.
        InjectorHolder.injector.sharedPreferencesService.getPreferences().accessToken = token

        saveCustomerLocally(customer, identity)
        saveIdentityLocally(identity, customer.id)

        return customer
    }

    private fun updateCustomerFromIdentityRemote(
        it: String,
        customer: Customer
    ): Observable<Customer> {
        return updateCustomerRemote(
            accessToken = it,
            customer = customer
        )
            .map { customerFromUpdate(it!!) }
            .first()
    }

    /**
     * birth_date is sent as yyyy-MM-dd, for example 1990-04-07; Locale.US keeps the digits ASCII.
     * A customer with a null birth_date or sex throws here through !!.
     */
    private fun updateCustomerRemote(accessToken: String, customer: Customer) = api.update(
        accessToken,
        customer.id,
        UpdateCustomerRequest(
            birth_date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(customer.birth_date!!),
            first_name = customer.first_name,
            sex = customer.sex!!,
            last_name = customer.last_name
        )
    )

    private fun customerFromUpdate(response: UpdateCustomerResponse): Customer {
        return UpdateCustomerResponse.toCustomer(response)
    }

    private fun handleUpdateError(e: Throwable, customer: Customer, identity: Identity): Observable<Customer?> {
        // The error is reported with the file and line of the topmost stack frame before the
        // original customer is saved locally as the fallback result.
        InjectorHolder.injector.mixpanelAPI.logEvent(
            AnalyticsEvent.ParameterizedEvent.BusinessCaseError(
                "CustomerRepositoryError",
                ErrorFormatter.format(e),
                e.stackTrace[0].fileName,
                e.stackTrace[0].lineNumber
            )
        )

        return saveCustomerLocally(customer, identity)
    }

    /**
     * A missing customer is first logged as a business-case error and then thrown. Use
     * getCurrentCustomerOrNull where absence is expected.
     */
    fun getCurrentCustomer(): Customer {
        findCustomerByIdentity()
            ?.let {
                return it
            }
            ?: run {
                InjectorHolder.injector.mixpanelAPI.logEvent(
                    AnalyticsEvent.ParameterizedEvent.BusinessCaseError(
                        "CustomerRepositoryError",
                        "Expected a customer!"
                    )
                )
                throw Exception("getCurrentCustomer found missing current customer!")
            }
    }

    /**
     * Each argument is handled on its own, so passing only one deletes only that row.
     */
    fun deleteLocalData(customer: Customer?, identity: Identity?) {
        if (identity != null) {
            InjectorHolder.injector.appDatabase.identityDao().delete(identity)
        }
        customer?.let { InjectorHolder.injector.appDatabase.customerDao().delete(customer) }
    }

    /**
     * Saves the customer and its identity locally again after local data was cleared; nothing is
     * saved unless both are given.
     */
    fun cleanSave(customer: Customer?, identity: Identity?) {
        if (customer != null && identity != null) {
            saveCustomerLocally(customer, identity)
            saveIdentityLocally(identity, customer.id)
        }
    }

    /**
     * These aliases each delegate to one of the lookups below or to a public method above. The
     * ones ending in current customer throw when none is found; the OrNull, identity and find
     * forms return null instead.
     */
    fun currentCustomer(): Customer = getCurrentCustomer()
    fun currentCustomerKey() = currentCustomer()
    fun customer() = currentCustomer()

    fun currentCustomerOrNull(): Customer? = getCurrentCustomerOrNull()

    fun currentIdentity(): Identity? = getCurrentIdentityOrNull()
    fun savedCustomer() = currentCustomerOrNull()
    fun findCustomer() = currentCustomerOrNull()
    fun findIdentity() = currentIdentity()
    fun requireCustomer() = currentCustomer()
    fun getCurrent() = currentCustomer()
    fun hasCustomerAccount() = hasVerifiedIdentity()
    fun deactivate(customer: Customer) = deactivateAccount(customer)
    fun requestPasswordReset(parsedIdentity: Pair<String?, String?>) = forgotPassword(parsedIdentity)
    fun currentOwner() = getFirstIdentity()
    fun getVerificationTarget() = getFirstIdentity()
    fun requestEmailVerification(identity: Identity) = resendVerification(identity)

    /** The members above in property form, as some screens read them. */
    val customer: Customer
        get() = currentCustomer()
    val identity: Identity?
        get() = getCurrentIdentityOrNull()
    @get:JvmName("currentCustomerValue")
    val currentCustomer: Customer
        get() = getCurrentCustomer()
    @get:JvmName("currentCustomerOrNullValue")
    val currentCustomerOrNull: Customer?
        get() = getCurrentCustomerOrNull()
    @get:JvmName("firstIdentityValue")
    val firstIdentity: Identity
        get() = getFirstIdentity()

    /**
     * The stored identity counts as registered once the backend has verified it and while it is
     * not revoked.
     */
    fun isCustomerRegistered(): Boolean =
        getCurrentIdentityOrNull()?.let { it.verified_at != null && it.revoked_at == null } ?: false

    fun getCurrentIdentityOrNull(): Identity? {
        val identities = InjectorHolder.injector.appDatabase.identityDao().getAll()
        if (identities.isNullOrEmpty()) {
            return null
        }

        return identities[0]
    }

    /**
     * findCustomerByIdentity already returns null without an identity, so the result is the same
     * either way.
     */
    fun getCurrentCustomerOrNull(): Customer? {
        if(getCurrentIdentityOrNull() != null) {
            return findCustomerByIdentity()
        }

        return null
    }

    /**
     * Email wins when both contacts are set; with neither set, no query is made and null is
     * returned.
     */
    private fun findCustomerByContact(customer: Customer): Customer? {
        return when {
            !customer.email.isNullOrEmpty() -> {
                InjectorHolder.injector.appDatabase.customerDao().findByEmail(customer.email!!)
            }
            !customer.phone.isNullOrEmpty() -> {
                InjectorHolder.injector.appDatabase.customerDao().findByPhone(customer.phone!!)
            }
            else -> {
                null
            }
        }
    }

    private fun findCustomerByIdentity(): Customer? {
        val identity =
            getCurrentIdentityOrNull()
                ?: return null

        return when (identity.identity_type) {
            "phone" -> InjectorHolder.injector.appDatabase.customerDao()
                .findByPhone(identity.identity_key)
            else -> InjectorHolder.injector.appDatabase.customerDao()
                .findByEmail(identity.identity_key)
        }
    }

    /**
     * The identity is looked up by customer id rather than taken as the first stored row. Unlike
     * isCustomerRegistered, revoked_at is not read here.
     */
    fun hasVerifiedIdentity(): Boolean {
        val customer = findCustomerByIdentity() ?: return false
        val identity = InjectorHolder.injector.appDatabase.identityDao().findByCustomer(customer.id)

        return identity?.verified_at != null
    }

    fun logout(): Observable<Any> {
        // map { } turns the Boolean result into Unit so the caller gets Observable<Any>.
        return withAuthentication { logoutRequest(it).map { } }
    }

    private fun logoutRequest(accessToken: String): Observable<Boolean> {
        return api.logout(accessToken)
    }

    /**
     * The block receives a token string from withAuthentication. The server's response is stored
     * linked to customerId and emitted as an Identity.
     */
    fun getIdentities(customerId: Long, identityType: String, identityValue: String): Observable<Identity> {
        return withAuthentication {
            api.identities(it, customerId, identityType, identityValue)
                .map { saveFirstIdentity(customerId, it) }
        }
    }

    /**
     * Only data[0] is kept. Empty data throws inside map, which RxJava delivers as onError.
     */
    private fun saveFirstIdentity(
        customerId: Long,
        it: IdentityResponse
    ): Identity =
        saveIdentityLocally(
            identity = it.data[0],
            customerId = customerId
        )

    fun resendVerification(identity: Identity): Observable<Boolean> {
        // Each emission from the Void stream becomes true, and first() keeps only one of them; an
        // empty completion becomes an error.
        return withAuthentication { resendIdentityVerification(it, identity).map { true }.first() }
    }

    private fun resendIdentityVerification(
        accessToken: String,
        identity: Identity
    ): Observable<Void> {
        return api.resendIdentityVerification(accessToken, identity.id)
    }
}

/** The e-mail half of an identity parsed by parseIdentity, null for a phone number. */
fun Pair<String?, String?>.getEmail() = first
