/*
 * Creates, fetches and caches hearing-aid fittings by combining backend calls, made inside
 * withAuthentication so each gets a token, with the local fittingDao from the injector's app
 * database. createFitting picks the path. Pro fittings go out as one session request covering both
 * sides. A "both" request creates the left fitting, then the right one. A single side resolves its
 * device and per-side values before storing. Auto and self fittings are stored with one retry and
 * then written locally, replacing earlier rows for the same device and type. Searches upsert
 * results by backend id, and many public methods are plain aliases of others.
 */
package app.repository

import app.di.InjectorHolder
import com.lorlerio.core.http.api.FittingResponse
import com.lorlerio.core.http.api.FittingSessionsResponse
import com.lorlerio.core.http.api.FittingStoreRequest
import com.lorlerio.core.http.api.FittingStoreResponse
import com.lorlerio.core.http.api.ProFittingSessionStoreRequest
import com.lorlerio.core.http.api.ProFittingSessionStoreResponse
import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.interfaces.IAuthenticatable
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.FittingStatus
import com.lorlerio.core.model.fittings.FittingType
import com.lorlerio.core.model.fittings.SurveyResponse
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.model.prescription.codec.Prescription
import app.factory.FittingFactory
import app.retry.retryWithDelay
import rx.Observable
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit
import com.lorlerio.core.interfaces.getDeviceRepository

/**
 * Repository managing fitting persistence and synchronization.
 *
 * Handles creating different fitting types (auto, self, pro) for left, right,
 * or both orientations, syncing with the backend via the API, and maintaining
 * a local database cache of fittings.
 *
 * @property api The API interface for backend communication
 */
class FittingRepository(private val api: IApi) : IAuthenticatable {

    /**
     * Store a fitting remotely, retrying once after 2 seconds on failure.
     *
     * @param fitting The fitting to store
     * @param deviceId The device ID associated with this fitting
     * @param saveLocally Whether to save a local copy after successful remote storage
     * @return Observable emitting the stored Fitting
     */
    private fun storeFittingWithRetry(fitting: FittingStoreRequest, deviceId: Long, saveLocally: Boolean): Observable<Fitting>
    {
        // The local save runs inside the flatMap, below which retryWithDelay(1, 2s) is applied, so
        // the save is part of the chain that retry covers; a failure in either step gets one more
        // attempt after two seconds.
        return storeWithAuthentication(fitting, deviceId)
            .flatMap {
                // Only storeFitting, which serves auto and self fittings, passes true here;
                // createProFitting passes false, so pro fittings from this path are never cached.
                if(saveLocally)
                    saveFittingLocally(it)
                else
                    Observable.just(it)
            }
            .retryWithDelay(1, 2L, TimeUnit.SECONDS)
            .onErrorResumeNext { error ->
                throw error
            }
    }

    /**
     * Store a fitting with automatic authentication handling.
     *
     * @param fitting The fitting to store
     * @param deviceId The device ID associated with this fitting
     * @return Observable emitting the stored Fitting
     */
    private fun storeWithAuthentication(fitting: FittingStoreRequest, deviceId: Long): Observable<Fitting> = withAuthentication { token: String ->
        api.store(token, deviceId, fitting)
            .map {
                // The original request and device id are passed along with the response data;
                // fittingFromResponse passes null for both when there is no request.
                FittingStoreResponse.toFitting(it.data, fitting, deviceId)
            }
    }

    /**
     * Create a fitting on the remote API and optionally save a local copy.
     *
     * @param savePersistently Whether to persist the fitting in the local database
     * @return Observable emitting the stored Fitting
     */
    private fun storeFitting(fitting: Fitting, savePersistently: Boolean): Observable<Fitting> {
        // This check throws when storeFitting is called rather than emitting through the returned
        // Observable, so a missing device_id on the first or only side reaches the caller of
        // createFitting directly.
        val deviceId = fitting.device_id ?: throw Exception("A fitting needs a device id!")
        val fittingRequest = FittingStoreRequest.fromFitting(fitting)

        return storeFittingWithRetry(fittingRequest, deviceId, savePersistently)
    }

    private fun fittingFromResponse(response: FittingResponse): Fitting {
        return FittingStoreResponse.toFitting(response.data, null, null)
    }

    /**
     * Maps the single response of the fittings endpoint to one Fitting; nothing is written to the
     * local database on this path.
     */
    private fun fetchFittingsRemote(id: Long): Observable<Fitting> = withAuthentication { token: String ->
        api.fittings(token, id)
            .map { fittingFromResponse(it) }
    }

    /**
     * Fetch a fitting from the API.
     *
     * @param id The ID passed to the fittings endpoint
     * @return Observable emitting the fetched Fitting
     */
    fun fetchFittingsForDevice(id: Long): Observable<Fitting> = fetchFittingsRemote(id)

    /**
     * The literal "search" goes in the third argument, followed by the optional search text and
     * the comma-joined id string, and only the Completed status is requested; toMostRecentFitting
     * reduces the response to the emitted list.
     */
    private fun fetchCompletedSessions(customer: Customer, search: String?, idList: String):
        Observable<List<Fitting>> = withAuthentication { token ->
        api.fittingSessions(
            token,
            customer.id,
            "search",
            search,
            idList,
            listOf(FittingStatus.Completed.getStatus())
        ).map {
            FittingSessionsResponse.toMostRecentFitting(it)
        }
    }

    /**
     * Widens Int ids to Long, which searchFittingsForDevices narrows back with toInt before
     * joining, so [3, 7] is sent as "3,7".
     */
    fun findFittings(customer: Customer, search: String?, deviceIds: List<Int>) =
        searchFittingsForDevices(customer, search, deviceIds.map { it.toLong() })

    /**
     * Search fitting sessions for multiple devices by customer and device IDs.
     *
     * @param customer The customer who owns the devices
     * @param search Optional search query string
     * @param deviceIds List of device IDs to filter by
     * @return Observable emitting the most recent completed Fittings for the devices
     */
    fun searchFittingsForDevices(customer: Customer, search: String?, deviceIds: List<Long>): Observable<List<Fitting>> {
        val idString = deviceIds.joinToString(",") { it.toInt().toString() }

        return fetchCompletedSessions(customer, search, idString)
    }

    /**
     * Create fittings for an orientation (or both).
     *
     * @param customer The customer to create the fitting for
     * @param orientation The orientation to create the fitting for
     * @param fittingType The fitting type to create
     * @param measurement Hearing test result, required for auto and self fittings
     * @param sessionId The fitting session ID
     * @param leftDevice Optional per-side prescriptions used by self fittings
     * @param rightDevice Optional per-side parent fitting IDs
     * @param prescription Optional per-side survey results used by pro fittings
     * @return Observable emitting list of created Fittings
     */
    fun createFitting(
        customer: Customer,
        orientation: Orientation,
        fittingType: FittingType,
        measurement: DallaLinResult?,
        sessionId: String,
        leftDevice: AidGroupValue<Prescription>? = null,
        rightDevice: AidGroupValue<Long>? = null,
        prescription: AidGroupValue<List<SurveyResponse>>? = null
    ): Observable<List<Fitting>> = when {
        // Type is tested before orientation, so a pro request always takes the session path
        // whatever orientation is given. A non-both, non-pro request is wrapped as a one-element
        // list.
        fittingType == FittingType.pro ->
            createProFittingSession(customer, sessionId, rightDevice, prescription)
        orientation == Orientation.both ->
            createBothOrientations(customer, fittingType, measurement, sessionId, leftDevice, rightDevice, prescription)
        else ->
            createFittingForOrientation(
                customer, orientation.device, fittingType, measurement, sessionId,
                leftDevice, rightDevice, prescription
            ).flatMap { justFitting(it) }
    }

    private fun justFitting(it: Fitting): Observable<List<Fitting>> = Observable.just(listOf(it))

    private fun createFittingForOrientation(
        customer: Customer,
        orientation: DeviceOrientation,
        fittingType: FittingType,
        measurement: DallaLinResult?,
        sessionId: String,
        leftDevice: AidGroupValue<Prescription>?,
        rightDevice: AidGroupValue<Long>?,
        prescription: AidGroupValue<List<SurveyResponse>>?
    ): Observable<Fitting> {
        // The device lookup runs synchronously, and it throws if the customer has no aid on that
        // side.
        val device = InjectorHolder.getInjector().repositories.getDeviceRepository()
            .findDevice(orientation, customer)
            ?: throw Exception("Can't get remote fit! No ${orientation} aid for the user!")

        // Each AidGroupValue carries a left and a right pair, and .second of the pair for this
        // side is taken. leftDevice holds Prescriptions, rightDevice holds parent fitting ids
        // (Long), and prescription holds survey responses. Any orientation other than left reads
        // rightValue.
        val orientationPrescription: Prescription? = when {
            orientation == DeviceOrientation.left ->
                leftDevice?.leftValue?.second
            else ->
                leftDevice?.rightValue?.second
        }

        val orientationFittingId: Long? = when {
            orientation == DeviceOrientation.left ->
                rightDevice?.leftValue?.second
            else ->
                rightDevice?.rightValue?.second
        }

        val orientationResults: List<SurveyResponse>? = when {
            orientation == DeviceOrientation.left ->
                prescription?.leftValue?.second
            else ->
                prescription?.rightValue?.second
        }

        return createFittingByType(
            fittingType, device, measurement, sessionId,
            orientationPrescription, orientationFittingId, orientationResults
        )
    }

    private fun createFittingByType(
        fittingType: FittingType,
        device: Device,
        measurement: DallaLinResult?,
        sessionId: String,
        orientationPrescription: Prescription?,
        orientationFittingId: Long?,
        orientationResults: List<SurveyResponse>?
    ): Observable<Fitting> = when(fittingType) {
        // Auto fittings use only the measurement, device and session; the per-side prescription,
        // parent id and survey responses are ignored.
        FittingType.auto -> createAutoFitting(measurement,  device, sessionId)
        FittingType.self -> {
            // A self fitting is linked to a parent, so a missing per-side id from rightDevice
            // stops it here before any request is made.
            val fittingId = orientationFittingId ?: throw Exception("Self fitting needs a parent id!")
            createSelfFitting(measurement, device, sessionId, orientationPrescription, fittingId)
        }
        FittingType.pro ->
            createProFitting(orientationFittingId, sessionId, orientationResults, device)
    }

    /**
     * The right side is created only after the left fitting has been emitted, and it uses the left
     * fitting's session_id instead of the sessionId argument, so both sides share whatever session
     * the backend returned for the left.
     */
    private fun createBothOrientations(
        customer: Customer,
        fittingType: FittingType,
        measurement: DallaLinResult?,
        sessionId: String,
        leftDevice: AidGroupValue<Prescription>?,
        rightDevice: AidGroupValue<Long>?,
        prescription: AidGroupValue<List<SurveyResponse>>?
    ): Observable<List<Fitting>> = createFittingForOrientation(
        customer, DeviceOrientation.left, fittingType, measurement, sessionId,
        leftDevice, rightDevice, prescription
    ).flatMap { leftFitting ->
        createRightFittingForLeft(
            customer, fittingType, measurement,leftDevice, rightDevice,
            prescription, leftFitting)
    }

    /**
     * If the left fitting has no session_id, the exception is thrown inside the flatMap of
     * createBothOrientations, so it ends the stream as an error after the left fitting has already
     * been stored.
     */
    private fun createRightFittingForLeft(
        customer: Customer,
        fittingType: FittingType,
        measurement: DallaLinResult?,
        leftDevice: AidGroupValue<Prescription>?,
        rightDevice: AidGroupValue<Long>?,
        prescription: AidGroupValue<List<SurveyResponse>>?,
        leftFitting: Fitting
    ) = leftFitting.session_id?.let { sessionId ->
            createFittingForOrientation(
                customer, DeviceOrientation.right, fittingType, measurement,
                sessionId, leftDevice, rightDevice, prescription
            ).flatMap { rightFitting ->
                justFittings(leftFitting, rightFitting)
            }
        } ?: throw Exception("Left fitting has no session id!")

    /**
     * The list order is always left first, then right.
     */
    private fun justFittings(leftFitting: Fitting, rightFitting: Fitting): Observable<List<Fitting>> {
        return Observable.just(listOf(leftFitting, rightFitting))
    }

    private fun searchFittingSessions(
        customer: Customer,
        search: String?,
        token: String
    ): Observable<List<Fitting>> {
        // Requests sessions in four statuses (New, Open, ready for review and Completed) without a
        // device-id filter. What is emitted is the list returned by saveFittingsLocally, so it
        // holds the locally stored rows, not the raw response objects.
        return api.fittingSessions(
            token,
            customer.id,
            "search",
            search,
            null,
            listOf(
                FittingStatus.New.getStatus(),
                FittingStatus.Open.getStatus(),
                FittingStatus.status_ready_for_review.getStatus(),
                FittingStatus.Completed.getStatus(),
            )
        ).map { FittingSessionsResponse.toMostRecentFitting(it) }
            .map { fittings ->
                saveFittingsLocally(fittings)
            }
    }

    /**
     * Upserts by backend id. An existing row is refreshed from the backend copy and updated in
     * place, which keeps its local_id. Otherwise the fitting is inserted and re-read through the
     * local id that insert returns. A fitting with no id yields null and is left out by
     * saveFittingsLocally.
     */
    private fun upsertFittingLocally(fittingModel: Fitting): Fitting? {
        val dao = InjectorHolder.getInjector().appDatabase.fittingDao()
        val id = fittingModel.id ?: return null
        val existing = dao.findById(id.toLong())
        if (existing != null) {
            existing.refreshFromBackoffice(fittingModel)
            dao.update(existing)
            return existing
        }
        val localId = dao.insert(fittingModel)
        return dao.findByLocalId(localId)!!
    }

    private fun createProFitting(
        orientationFittingId: Long?,
        sessionId: String,
        orientationResults: List<SurveyResponse>?,
        device: Device
    ): Observable<Fitting> {
        // The parent fitting id is required, and both it and the device id throw at call time when
        // missing. The request carries only the session, parent id and survey responses.
        val parentFittingId = orientationFittingId
            ?: throw Exception("A pro fitting needs a parent fitting!")

        val fittingRequest = FittingStoreRequest(
            session_id = sessionId,
            parent_fitting_id = parentFittingId,
            survey_responses = orientationResults
        )

        return storeFittingWithRetry(
            fittingRequest,
            device.id ?: throw Exception("A fitting needs a device id!"),
            saveLocally = false
        )
    }

    private fun createProFittingSession(
        customer: Customer,
        sessionId: String,
        rightDevice: AidGroupValue<Long>?,
        prescription: AidGroupValue<List<SurveyResponse>>?
    ): Observable<List<Fitting>> {
        // Both per-side inputs are mandatory. A single request covering both sides is then posted
        // under customer.id instead of a device id.
        val orientationFittingIds = rightDevice
            ?: throw Exception("Need parent fitting ids result to pro fit!")
        val surveyResult = prescription
            ?: throw Exception("Need survey results to pro fit!")

        val request = ProFittingSessionStoreRequest.fromFittings(customer, sessionId, orientationFittingIds, surveyResult)

        // Each returned fitting goes through saveFittingLocally, whose checks and database writes
        // run when it is called even though the Observable it returns is discarded. A fitting
        // without fitting_type or device_id therefore throws there and fails the whole stream.
        return withAuthentication { token ->
            api.store(token, customer.id, request)
                .map { ProFittingSessionStoreResponse.toFittings(it) }
                .map { fittings ->
                    // Local copies are written eagerly; the received list is emitted unchanged
                    fittings.map { saveFittingLocally(it) }
                    fittings
                }
        }
    }

    /**
     * The measurement is required while the prescription may be null. clientBasedFittingId is the
     * parent id from createFittingByType, and the stored result is saved locally.
     */
    private fun createSelfFitting(
        measurement: DallaLinResult?,
        device: Device,
        sessionId: String,
        prescription: Prescription?,
        clientBasedFittingId: Long
    ): Observable<Fitting> {
        return storeFitting(
            FittingFactory.createFitting(
                device,
                measurement ?: throw Exception("Hearing Test Result can't be null to create a self fitting!"),
                FittingType.self,
                sessionId,
                prescription,
                clientBasedFittingId
            ),
            true
        )
    }

    /**
     * Same as createSelfFitting but with FittingType.auto, no parent id and a null prescription.
     */
    private fun createAutoFitting(
        measurement: DallaLinResult?,
        device: Device,
        sessionId: String,
    ): Observable<Fitting> {
        return storeFitting(
            FittingFactory.createFitting(
                device,
                measurement ?: throw Exception("Hearing Test Result can't be null to create an auto fitting!"),
                FittingType.auto,
                sessionId,
                null
            ),
            true
        )
    }

    /**
     * Both aliases search without search text, so they return every session in the four statuses,
     * stored locally.
     */
    fun invokeSessionMapper(currentCustomer: Customer) = searchFittings(currentCustomer)
    fun getFittings(customer: Customer) = searchFittings(customer)

    fun searchFittings(customer: Customer, search: String? = null): Observable<List<Fitting>> {
        return withAuthentication { token ->
            searchFittingSessions(customer, search, token)
        }
    }

    /**
     * Reads only the local database, synchronously, matching the type by its enum name.
     */
    fun getFittingsByCustomerAndType(customer: Customer, fittingType: FittingType): List<Fitting> {
        return InjectorHolder.getInjector().appDatabase.fittingDao()
            .findByCustomerAndType(customer.id, fittingType.name)
    }

    /**
     * Mark a fitting as applied now and completed, inserting or updating the local copy.
     */
    fun markFittingApplied(fitting: Fitting) {
        val dao = InjectorHolder.getInjector().appDatabase.fittingDao()
        // Requires a backend id, because the !! throws when fitting.id is null. Either branch
        // stamps the current time in milliseconds and the Completed status.
        val existing = dao.findById(fitting.id!!)
        if (existing == null) {
            fitting.local_applied_at = DateTime().millis
            fitting.status = FittingStatus.Completed.getStatus()
            InjectorHolder.getInjector().appDatabase.fittingDao().insert(fitting)
            return
        }
        existing.local_applied_at = DateTime().millis
        existing.status = FittingStatus.Completed.getStatus()
        InjectorHolder.getInjector().appDatabase.fittingDao().update(existing)
    }

    /**
     * A null input yields an empty list, and map is used only for its side effect of filling
     * savedFittings.
     */
    private fun saveFittingsLocally(fittings: List<Fitting>?): List<Fitting> {
        val savedFittings = mutableListOf<Fitting>()
        fittings?.map {fitting ->
            val fittingModelSavedLocally = upsertFittingLocally(fitting as Fitting)
            fittingModelSavedLocally?.let {
                savedFittings.add(it)
            }
        }
        return savedFittings
    }

    /**
     * Type and device id must be present before anything is written.
     */
    private fun saveFittingLocally(fitting: Fitting): Observable<Fitting> {
        val type = fitting.fitting_type
            ?: throw Exception("A fitting needs a type to be saved locally!")
        val deviceId = fitting.device_id
            ?: throw Exception("A fitting needs a device id to be saved locally!")
        val dao = InjectorHolder.getInjector().appDatabase.fittingDao()

        // Rows with the same device and type are deleted before the write, so earlier cached
        // fittings of that kind for the device are replaced rather than kept alongside.
        deleteLocalByDeviceAndType(type, deviceId)

        // A local_id of 0 or less, or one whose row no longer exists, falls through to the insert
        // below, which assigns the new local_id to the passed object and emits it.
        if (fitting.local_id > 0) {
            val existing = dao.findByLocalId(fitting.local_id)
            if (existing != null) {
                existing.refresh(fitting)
                dao.updateWithTimestamp(existing)
                return Observable.just(existing)
            }
        }

        fitting.local_id =
            dao.insertWithTimestamp(fitting)
        return Observable.just(fitting)
    }

    /**
     * The dao call takes the device id first and the type second, the reverse of this method's
     * parameters.
     */
    fun deleteLocalByDeviceAndType(fittingType: String, deviceId: Long) {
        InjectorHolder.getInjector().appDatabase.fittingDao()
            .deleteByDeviceAndType(deviceId, fittingType)
    }

    /** Deletes the local copy of a fitting, e.g. once it has been written to the aids. */
    fun remove(fitting: Fitting) {
        InjectorHolder.injector.appDatabase.fittingDao().delete(fitting)
    }

    fun reset() = clearLocalFittings()
    /**
     * The !! makes a null customer throw before any request is made.
     */
    fun fetchFittings(customer: Customer?, search: String? = null) = searchFittings(customer!!, search)
    fun fetchFittingById(id: Long) = fetchFittingsForDevice(id)
    fun getFitting(id: Long) = fetchFittingsForDevice(id)
    fun fittingsFor(customer: Customer, fittingType: FittingType) = getFittingsByCustomerAndType(customer, fittingType)
    /**
     * This overload passes no per-side values. Self fittings therefore fail for lack of a parent
     * id, and pro fittings fail for lack of parent ids and survey results; only auto fittings can
     * succeed.
     */
    fun createBothOrientations(customer: Customer, orientation: Orientation, fittingType: FittingType, measurement: DallaLinResult?, sessionId: String) =
        createFitting(customer, orientation, fittingType, measurement, sessionId)

    fun cleanDelete() = clearLocalFittings()

    /**
     * Removes every local fitting; reset and cleanDelete both delegate here.
     */
    fun clearLocalFittings() {
        InjectorHolder.getInjector().appDatabase.fittingDao().clear()
    }

}
