package app.repository

import app.di.InjectorHolder
import com.lorlerio.core.http.api.DallaLinResultSearchResponse
import com.lorlerio.core.http.api.DallaLinResultStoreRequest
import com.lorlerio.core.http.api.DallaLinResultStoreResponse
import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.interfaces.IAuthenticatable
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import rx.Observable

/**
 * Repository that provides local and remote access to [DallaLinResult] instances.
 */
class DallaLinResultRepository(
    private val api: IApi
) : IAuthenticatable {

    /**
     * Finds a local cached [DallaLinResult] or fetches one for a customer and
     * orientation from the remote API if no such result exists in the cache.
     *
     * @return Observable emitting a possibly null [DallaLinResult].
     */
    fun fetchLocalOrRemote(customer: Customer, orientation: Orientation): Observable<DallaLinResult?> {
        // The local cache is checked first, so a cached result that passes the ear check is
        // returned without a network call.
        val local = findLocalResult(customer, orientation)
        if (local != null) {
            return Observable.just(local)
        }
        // A remote result is cached only when the search produced one; a null result is passed on
        // as it is.
        return searchAuthenticated(customer, orientation).map { result ->
            saveNonNull(customer, result)
        }
    }

    /**
     * Stores a new [DallaLinResult] for a specified customer and persists locally in the cache.
     *
     * @return Observable emitting the 'reconciled' [DallaLinResult] from the remote service result.
     */
    fun store(dallaLinResult: DallaLinResult, customer: Customer)
            : Observable<DallaLinResult> {

        // A successful upload replaces every cached result for the customer with the merged remote
        // result.
        return storeAuthenticated(dallaLinResult, customer)
            .flatMap { replaceForCustomer(customer, it) }
            .onErrorResumeNext {
                // On any upload error the submitted result is still cached, so it stays available
                // offline with its id unchanged.
                recoverFromStoreError(customer, dallaLinResult, it)
            }
    }

    private fun storeAuthenticated(dallaLinResult: DallaLinResult, customer: Customer)
            : Observable<DallaLinResult> {

        return withAuthentication {
            storeRemote(customer, dallaLinResult, it)
        }
    }

    private fun storeRemote(customer: Customer, dallaLinResult: DallaLinResult, token: String)
            : Observable<DallaLinResult> {

        return api.store(
            token,
            customer.id,
            DallaLinResultStoreRequest.fromDallaLinResult(dallaLinResult)
        ).map {
            mergeStoreResponse(dallaLinResult, it)
        }
    }

    private fun mergeStoreResponse(
        dallaLinResult: DallaLinResult,
        response: DallaLinResultStoreResponse
    ): DallaLinResult {
        val result = DallaLinResultStoreResponse.toDallaLinResult(response)
        // The result built from the response gets the local and customer ids copied over from the
        // submitted result.
        result.local_id = dallaLinResult.local_id
        result.customer_id = dallaLinResult.customer_id
        return result
    }

    private fun replaceForCustomer(customer: Customer, dallaLinResult: DallaLinResult)
            : Observable<DallaLinResult> {

        // Deleting first leaves at most one cached result per customer.
        deleteForCustomer(customer)
        return saveLocally(dallaLinResult, customer)
    }

    private fun recoverFromStoreError(
        customer: Customer,
        dallaLinResult: DallaLinResult,
        e: Throwable
    ): Observable<DallaLinResult> {

        deleteForCustomer(customer)
        return saveLocally(dallaLinResult, customer)
    }

    /**
     * Ensures a local [DallaLinResult] instance is synchronized with the remote service.
     *
     * @return Observable emitting an immediate/direct true or false, or potentially errored if the result sync can't be done
     *         or if the underlying sync of a local-only result can't be done.
     */
    fun ensureSynced(customer: Customer, orientation: Orientation)
            : Observable<Boolean> {

        // With no local result there is nothing to sync, so this emits false; a result that
        // already has an id is treated as synced.
        val local = findLocalResult(customer, orientation) ?: return Observable.just(false)
        if (local.id != null) {
            return Observable.just(true)
        }

        // Because store() recovers from upload errors by caching the unsynced result,
        // requireSynced turns that case into an error here.
        return store(local, customer).map(::requireSynced).map(::alwaysTrue)
    }

    private fun requireSynced(result: DallaLinResult): DallaLinResult = if (
        result.id != null
    ) {
        result
    } else {
        throw Exception("Sync of hearing test result failed!")
    }

    private fun alwaysTrue(result: DallaLinResult): Boolean = true

    override fun isAuthenticationError(e: Throwable): Boolean = super.isAuthenticationError(e)

    fun cleanDelete() = clearAll()

    /**
     * Clears all cached hearing test results from the database.
     */
    fun clearAll() {
        InjectorHolder.injector.appDatabase.dallaLinResultDao().clear()
    }

    /**
     * Deletes all cached [DallaLinResult] instances for a customer.
     */
    fun deleteForCustomer(customer: Customer) {
        InjectorHolder.injector.appDatabase.dallaLinResultDao().deleteByCustomerId(customer.id)
    }

    private fun saveNonNull(customer: Customer, result: DallaLinResult?): DallaLinResult? {
        if (result != null) {
            // saveLocally does its database work when called, not on subscription, so ignoring the
            // returned Observable still saves.
            saveLocally(result, customer)
        }
        return result
    }

    private fun searchAuthenticated(customer: Customer, orientation: Orientation)
            : Observable<DallaLinResult> {

        return withAuthentication {
            searchRemote(customer, orientation, it)
        }
    }

    private fun searchRemote(customer: Customer, orientation: Orientation, token: String)
            : Observable<DallaLinResult> {

        return api.searchDallaLinResults(token, customer.id, orientation.searchFriendly)
            .map {
                toCustomerResult(customer, it)
            }
    }

    private fun toCustomerResult(
        customer: Customer,
        response: DallaLinResultSearchResponse
    ): DallaLinResult? {
        val result = DallaLinResultSearchResponse.toDallaLinResult(response)
        // The search may map to no result; when it does, the customer id is set so the result is
        // tied to this customer in the cache.
        result?.customer_id = customer.id
        return result
    }

    /**
     * Saves a [DallaLinResult] instance for a customer in the local cache.
     *
     * @return Observable with the saved DallaLinResult containing respectively the local and customer IDs set.
     */
    fun saveLocally(result: DallaLinResult, customer: Customer)
            : Observable<DallaLinResult> {

        val dao = InjectorHolder.injector.appDatabase.dallaLinResultDao()
        // A row with the same local id is updated in place and returned, and other rows for the
        // customer are kept.
        val existing = dao.findByLocalId(result.local_id)
        if (existing != null) {
            existing.refresh(result)
            dao.update(existing)
            return Observable.just(existing)
        } else {
            // A new row first clears the customer's other results, then takes its local id from
            // the insert.
            deleteForCustomer(customer)
            result.customer_id = customer.id
            result.local_id = dao.insert(result)
            return Observable.just(result)
        }
    }

    fun saveDallaLinResult(dallaLinResult: DallaLinResult, customer: Customer) = store(dallaLinResult, customer)
    fun findFor(customer: Customer, orientation: Orientation) = findLocalResult(customer, orientation)
    fun findResult(customer: Customer, orientation: Orientation) = findLocalResult(customer, orientation)
    fun latestResultFor(customer: Customer, orientation: Orientation) = findLocalResult(customer, orientation)
    fun saveResult(dallaLinResult: DallaLinResult, customer: Customer) = store(dallaLinResult, customer)
    fun resultsFor(customer: Customer, orientation: Orientation) = fetchLocalOrRemote(customer, orientation)

    /**
     * Finds a local [DallaLinResult] instance for a customer and orientation.
     *
     * @return A DallaLinResult instance if any exists in the cache, or else null.
     */
    fun findLocalResult(customer: Customer, orientation: Orientation): DallaLinResult? {
        val dao = InjectorHolder.injector.appDatabase.dallaLinResultDao()
        var result = dao.findByCustomerId(customer.id)

        val expectedDevices: List<String>
        when (orientation) {
            // For both ears, the result must hold measurements for the left and the right device.
            Orientation.both -> expectedDevices = listOf(
                Orientation.leftEar.device.name,
                Orientation.rightEar.device.name,
            )

            Orientation.leftEar -> expectedDevices = listOf(Orientation.leftEar.device.name)
            Orientation.rightEar -> expectedDevices = listOf(Orientation.rightEar.device.name)
        }

        // Check that the result actually consists of an Audiogram threshold measurement for that ear
        mainloop@ for (expectedDevice in expectedDevices) {
            // A missing cached result ends the check with null.
            if (result == null) {
                break
            }

            // A result with null measurements skips the per-device check and is kept.
            val audiogramMeasurements =
                result.audiogram_measurements ?: continue
            // An empty measurement list counts as having no device, so the result is dropped.
            if (audiogramMeasurements.isEmpty()) {
                result = null
                break
            }
            for (measurement in audiogramMeasurements) {
                // One measurement for the expected device is enough; the check moves on to the
                // next device.
                if (measurement.orientation == expectedDevice) {
                    continue@mainloop
                }
            }
            // No measurement matched this device, so the result is rejected.
            result = null
            break
        }

        return result
    }
}
