/*
 * Moves pre-version-3 data kept in SharedPreferences into the repositories. Legacy device records
 * are JSON strings stored under a left key and a right key, and legacy audiograms come from the
 * audiogram store. migrateToV3IfNecessary first checks that legacy data exists for the configured
 * orientation. It then saves converted devices for sides that have no device yet, saves a
 * DallaLinResult built from the audiograms if the customer has none, sets the aid type to CORE and
 * prunes the legacy cache. Every step reads shared state through the global injector.
 */
package com.lorlerio.core.services.backoffice

import app.analytics.AnalyticsEvent
import app.di.InjectorHolder.injector
import com.lorlerio.core.interfaces.IBackofficeMigrationManager
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.model.products.CORE
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import errors.ErrorFormatter
import rx.Observable
import com.lorlerio.app.interfaces.getOrientation

class BackofficeMigrationManager: IBackofficeMigrationManager {
    /**
     * Built once on first use and shared by every read and write of legacy device JSON.
     */
    private val deviceInformationStoreAdapter: JsonAdapter<DeviceInformation> by lazy {
        Moshi.Builder().build().adapter(
            DeviceInformation::class.java
        )
    }

    /**
     * SharedPreferences keys whose values hold one legacy device record as JSON.
     */
    override val leftDeviceInformationKey = "leftAidKey"
    override val rightDeviceInformationKey = "rightAidKey"

    private fun convert(
        aidOrientation: DeviceOrientation,
        key: String,
        customer: Customer,
        existingAids: List<Device>,
        aids: MutableList<Device>
    ){
        // A side is converted only when the customer has no device for it yet and a legacy string
        // exists under its key, so running the method again adds nothing for sides already saved.
        val existingAid = existingAids.firstOrNull { device ->
            device?.hearingAidInfo()?.orientation == aidOrientation
        }
        if (existingAid == null
            && injector.sharedPreferencesService.sharedPreferences.getString(key, null) != null) {
            // This reads the same key again and parses it, and it throws if the parse gives null.
            val aidInfo = getLegacyCachedAid(key)
            aids.add(DeviceInformation.toDevice(aidInfo, customer))
        }
    }

    private fun convertAudiogramsToDallaLinResults(): DallaLinResult? {
        var result : DallaLinResult? = null
        val audiogramStore = injector.sharedPreferencesService.audiogram

        // For an ear-specific store, only that side is read; when the store reports both, both
        // sides are read. Example: with only rightEar stored, left is null and right is loaded.
        val leftAudiogram = when {
            audiogramStore.hasAudiogram(Orientation.leftEar) -> audiogramStore.getAudiogram(DeviceOrientation.left)
            audiogramStore.hasAudiogram(Orientation.both) -> audiogramStore.getAudiogram(DeviceOrientation.left)
            else -> null
        }

        val rightAudiogram = when {
            audiogramStore.hasAudiogram(Orientation.rightEar) -> audiogramStore.getAudiogram(DeviceOrientation.right)
            audiogramStore.hasAudiogram(Orientation.both) -> audiogramStore.getAudiogram(DeviceOrientation.right)
            else -> null
        }

        // Null is returned only when neither side produced an audiogram, and the caller turns that
        // into a false emission.
        if (leftAudiogram != null
            || rightAudiogram != null
            ) {
            result = DallaLinResult.fromAudiograms(
                leftAudiogram,
                rightAudiogram
            )
        }

        return result

    }
    private fun verifyIfNeeded(orientation: Orientation?) : Boolean {
        if (orientation == null) {
            //TODO: something is really borked
            return false
        }

        // Returns true when legacy device records or legacy audiograms exist for the orientation;
        // for both, the device check needs both keys present.
        return ((hasDeviceInformation(orientation) ||  //check we have aids
            injector.sharedPreferencesService.audiogram.hasAudiogram(orientation)) //check we have audiograms

                )
    }

    override fun convertAids(customer: Customer, orientation: Orientation) : Observable<Boolean> {

        // saveDevice runs here for each converted aid while the list is built, before anything
        // subscribes to the returned Observable.
        val existingAids = injector.repositories.deviceRepository.devicesFor(orientation, customer)


        val convertedAids =
            convertDeviceInformation(customer, orientation, existingAids)


        val saveDevicesSequence =
            convertedAids
                .map{ aid -> injector.repositories.deviceRepository.saveDevice(aid, customer) }


        // Emits one true per converted aid, and a single true when every orientation already had
        // a device.
        return (
                Observable.from(saveDevicesSequence)
                    .map { true }
                    .defaultIfEmpty(true)
                )
    }

    override fun convertAudiograms(customer: Customer, orientation: Orientation) : Observable<Boolean> {

        // An existing result for this customer and orientation counts as success, so no second
        // result is created.
        val existingResult = injector.repositories.dallaLinResultRepository.findResult(customer, orientation)

        if (existingResult != null) {
            return Observable.just(true)
        }
        else {
            val convertedResult =
                convertAudiogramsToDallaLinResults()
                    ?: return Observable.just(false)

            return (
                    injector.repositories.dallaLinResultRepository.saveResult(convertedResult, customer)
                        .map { true }
                    )
        }
    }


    override fun convertDeviceInformation(
        customer: Customer,
        orientation: Orientation,
        existingAids: List<Device>
    ) : List<Device> {

        val convertedAids = mutableListOf<Device>()

        // The right side is converted before the left, so with orientation both the list holds
        // right and then left.
        if (orientation == Orientation.rightEar || orientation == Orientation.both) {
            convert(
                DeviceOrientation.right,
                rightDeviceInformationKey,
                customer,
                existingAids,
                convertedAids
            )
        }

        if (orientation == Orientation.leftEar || orientation == Orientation.both) {
            convert(
                DeviceOrientation.left,
                leftDeviceInformationKey,
                customer,
                existingAids,
                convertedAids
            )
        }

        return convertedAids
    }

    /**
     * A missing key passes null to the adapter, and a parse that yields null throws at the !!
     * operator; callers check the key first.
     */
    override fun getLegacyCachedAid(deviceInformationKey: String): DeviceInformation =
        injector.sharedPreferencesService.sharedPreferences.getString(
            deviceInformationKey
            , null)
            .run { deviceInformationStoreAdapter.fromJson(this)!! }




    //we don't care about null aids
    //that means we never had
    //an aid to begin with
    override fun hasDeviceInformation(orientation: Orientation) : Boolean {
            // The when block covers all three orientations. Example: with only the left key
            // stored, leftEar gives true and both gives false.
            val leftAid =
                injector.sharedPreferencesService.sharedPreferences.getString(leftDeviceInformationKey,
                    null)
            val rightAid =
                injector.sharedPreferencesService.sharedPreferences.getString(rightDeviceInformationKey,
                    null)

            return when(orientation) {
                Orientation.leftEar -> leftAid != null
                Orientation.rightEar -> rightAid != null
                Orientation.both ->
                    leftAid != null && rightAid != null
            }
        }

    override fun migrateToV3IfNecessary(): Observable<Boolean>
    {
        try {

            // A null orientation makes verifyIfNeeded return false, so the !! below is reached
            // only with a value.
            val orientation = injector.configurationService.getOrientation()

            if (!verifyIfNeeded(orientation)) {
                return Observable.just(false)
            }

            val customer = injector.repositories.customerRepository.currentCustomer()

            // flatMap runs convertAudiograms once for each true that convertAids emits, and the
            // final map runs once per resulting item. Its boolean is not read, so a false from
            // convertAudiograms still sets CORE, prunes the cache and emits true.
            return convertAids(customer, orientation!!)
                .flatMap { convertAudiograms(customer, orientation) }
                .map {
                    injector.configurationService.setAidType(CORE)
                    prunePreVersion3Cache()
                    true
                }
        }
        catch (ex: Throwable) {
            // Only exceptions thrown while the chain is assembled land here, including those from
            // the eager device saves; errors raised later inside the Observable go to the
            // subscriber instead.
            injector.mixpanelAPI.logEvent(
                AnalyticsEvent.ParameterizedEvent.UnhandledError(
                    TAG,
                    ErrorFormatter.format(ex),
                    ex.stackTrace[0]?.fileName,
                    ex.stackTrace[0]?.lineNumber
                )
            )

            // The legacy cache is discarded on this path too, so a failed migration will not find
            // legacy data on the next call.
            prunePreVersion3Cache()
            return Observable.just(false)
        }

    }

    /**
     * Removes the old audiogram cache and the device information for both orientations, which
     * makes later calls to verifyIfNeeded depend only on what remains.
     */
    override fun prunePreVersion3Cache() {
        //cleanup
        injector.sharedPreferencesService.audiogram.removeOldStyleAudiogramCache()
        injector.sharedPreferencesService.devices.removeDeviceInformation(Orientation.both)
    }

    /**
     * Writes fixed device records under the legacy keys for the configured orientation, so that a
     * later migrateToV3IfNecessary finds data to convert. A null orientation throws instead.
     */
    override fun setupDeviceInformationInCacheToSimulateUpgrades() {
        val orientation = injector.configurationService.getOrientation()

        if (orientation == null) {
            //TODO: something is really borked
            throw Exception("Can't self fit! no orientation set!")
        }
        else {

            if (orientation == Orientation.leftEar || orientation == Orientation.both) {

                val di =
                    deviceInformationStoreAdapter.fromJson("{\"firmwareVersion\":\"1.3.1\",\"hardwareVersion\":\"5.0\",\"macAddress\":\"D7:D0:05:60:22:B0\",\"manufacturerData\":[255,0,18,0,0,0,0,130,10,0,0,0,0,0,0,0,0,0,0,0,0],\"orientation\":\"left\",\"productBrand\":\"CORE\",\"productName\":\"L200B\",\"registered\":true,\"serialNumber\":\"18-033290\",\"tube\":\"default\"}")

                // The record is parsed and then serialized again, so the stored string is in the
                // adapter's own format, the same one getLegacyCachedAid reads.
                val leftDeviceInformation = deviceInformationStoreAdapter.toJson(di)

                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously, so reads right after this see the new value.
                injector.sharedPreferencesService.sharedPreferences.edit()
                    .putString(leftDeviceInformationKey, leftDeviceInformation)
                    .apply()

            }

            if (orientation == Orientation.rightEar || orientation == Orientation.both) {

                val di =
                    deviceInformationStoreAdapter.fromJson("{\"firmwareVersion\":\"1.3.2\",\"hardwareVersion\":\"5.0\",\"macAddress\":\"DA:73:5C:DF:74:E0\",\"manufacturerData\":[15,0,19,0,58,0,0,227,235,5,58,0,146,0,0,0,0,0,0,0,0],\"orientation\":\"right\",\"productBrand\":\"CORE\",\"productName\":\"L200B\",\"registered\":true,\"serialNumber\":\"19-058347\",\"tube\":\"default\"}")

                val rightDeviceInformation = deviceInformationStoreAdapter.toJson(di)

                injector.sharedPreferencesService.sharedPreferences.edit()
                    .putString(rightDeviceInformationKey, rightDeviceInformation)
                    .apply()
            }
        }
    }
}
