/*
 * Runs a firmware update for one hearing aid side: it downloads the image for a release, loads the
 * stored fitting for the chosen side, keeps the image in LiveData, then streams the upload to the
 * selected aid and turns its statuses into FirmwareUpdateState values. setDeviceOrientation must
 * come first, since fitting lookup, upload and cancel all read that side, and the download must
 * finish before the upload, which throws without stored bytes. startUpdate decides separately
 * whether an update is needed by comparing the aids' serial numbers and tuning hashes with the
 * stored devices and fittings. Status, progress, image and fittings are shared state that reset
 * and clearAll return to their start values.
 */
package app.firmware

import android.content.Context
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import app.action.ResponseBody
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder.di
import logging.Logger.log as d
import app.state.FirmwareUpdateState
import app.utils.ErrorFormatter
import app.utils.subscribeWithCallbacks
import app.viewmodels.BaseViewModel
import com.lorlerio.app.activities.settings.firmware.AidFirmwareUpdateActivity
import com.lorlerio.core.errors.AidError
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.interfaces.IUpdatableAidGroup
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.firmware.FirmwareRelease
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
import com.lorlerio.core.model.fittings.Fitting
import io.runtime.velmerix.exception.VelmeRixException
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import com.lorlerio.app.interfaces.setAidsNeedFirmwareUpdate
import com.lorlerio.app.interfaces.getUpdatableAidGroup

class FirmwareUpdateViewModel : BaseViewModel() {

    /**
     * Written by logError, cleared by reset and read through getLastError.
     */
    private var lastError: Throwable? = null

    /**
     * Kept so cancelSubscriptions can stop a running upload or download; each start overwrites the
     * reference.
     */
    @Transient private var updateSubscription: Subscription? = null
    @Transient private var downloadSubscription: Subscription? = null

    /**
     * Starts at Awaiting; it is written with value, which LiveData allows only on the main thread.
     */
    @Transient private val statusData = MutableLiveData(FirmwareUpdateState.Awaiting)
    /**
     * -1 means no upload started, 0..99 an upload running, and 100 a finished transfer; for
     * example an InProgress fraction of 0.42 stores 42.
     */
    private var progress = -1

    /**
     * Holds the downloaded image between the download and the upload; getFirmwareBytes reads it
     * and throws while it is null.
     */
    @Transient private val firmwareData = MutableLiveData<ByteArray?>()

    /**
     * Only cleared in this class and handed out through getFittingLiveData.
     */
    @Transient private val fittingData = MutableLiveData<FirmwareRelease?>()
    /**
     * Filled by prepareFirmware for the chosen side and compared with the aid's tuning hash in
     * isFittingChanged.
     */
    private var leftFitting: Fitting? = null
    private var rightFitting: Fitting? = null

    /**
     * Set through setDeviceOrientation and cleared by reset; createUpdateFlow and runUpdateFlow
     * throw while it is null.
     */
    private var deviceOrientation: DeviceOrientation? = null

    companion object {
        fun isConnectionError(e: Throwable?) = isTransferError(e)
        /**
         * True for the three aid and transport exception types or a write-failure message; a null
         * error has a null message, so the last case fails and the result is false.
         */
        fun isTransferError(e: Throwable?): Boolean =
            when {
                e is AidError -> true
                e is CoreError -> true
                e is VelmeRixException -> true
                e?.message?.contains("Write failed for uuid") == true -> true
                else -> false
            }
    }

    // region Manage firmware download

    fun downloadFirmware(
        activity: AidFirmwareUpdateActivity,
        release: FirmwareRelease,
    ) {
        statusData.value = FirmwareUpdateState.ObtainingFirmware
        // The download must emit within 30 seconds or the stream fails with a timeout; concatMap
        // then waits for the fitting lookup before passing the image on.
        val downloadFlow = di.repositories.aidFirmwareRepository
            .downloadFirmware(activity, release)
            .timeout(30L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .concatMap { firmwareImage ->
                prepareFirmware(firmwareImage)
            }

        // The download ends on an IO thread; the status is LiveData, set on the main thread.
        downloadSubscription = downloadFlow.observeOn(AndroidSchedulers.mainThread()).subscribeWithCallbacks({ imageBytes ->
            startFirmwareUpload(activity, imageBytes)
        }, ::handleDownloadError)
    }

    /**
     * Download failures and timeouts take the same failure path as upload errors.
     */
    private fun handleDownloadError(it: Throwable) {
        onUpdateFailure(it)
    }

    private fun startFirmwareUpload(activity: AidFirmwareUpdateActivity, bytes: ByteArray) {
        // An empty image is rejected before anything is stored, so the upload never starts with no
        // bytes.
        if (bytes.isEmpty())
            throw Exception("Couldn't find firmware bin!")

        activity.runOnUiThread {
            storeFirmwareAndNotify(bytes)
        }
    }

    /**
     * With an orientation set and a stored tuning hash for that side, the hash is parsed as a Long
     * fitting id, the fitting is fetched and stored for that side, and the image is re-emitted for
     * each fitting emitted. For example left with hash "1234" loads fitting 1234 into leftFitting;
     * a non-numeric hash makes toLong throw.
     */
    private fun prepareFirmware(firmwareImage: ByteArray): Observable<ByteArray> {
        var flow: Observable<ByteArray>? = null
        deviceOrientation?.let { orientation ->
            when (orientation) {
                DeviceOrientation.left -> {
                    di.sharedPreferencesService.preferences.aidsUpdateState?.leftAidTuningHash?.let { tuningId ->
                        flow = di.repositories.fittingRepository.getFitting(tuningId.toLong())
                            .doOnNext { fitting ->
                                setLeftFitting(fitting)
                            }
                            .map {
                                firmwareImage
                            }
                    }
                }
                DeviceOrientation.right -> {
                    di.sharedPreferencesService.preferences.aidsUpdateState?.rightAidTuningHash?.let { tuningId ->
                        flow = di.repositories.fittingRepository.getFitting(tuningId.toLong())
                            .doOnNext { fitting ->
                                setRightFitting(fitting)
                            }
                            .map {
                                firmwareImage
                            }
                    }
                }
            }
        }
        // No orientation, no stored update state or no hash for the side leaves the image
        // unchanged and no fitting loaded.
        return flow ?: Observable.just(firmwareImage)
    }

    private fun storeFirmwareAndNotify(bytes: ByteArray) {
        // Set at once (this runs on the main thread): the status observer starts the upload,
        // which reads the image straight away.
        firmwareData.value = bytes
        statusData.value = FirmwareUpdateState.ObtainedFirmwareFromBackOffice
    }

    // endregion

    // region Manage firmware upload

    fun startUpdate(overwriteFlowAndUpdate: Boolean, deviceOrientation: DeviceOrientation): Observable<*> {
        // The caller forces the update, so serial and tuning checks are skipped.
        if (overwriteFlowAndUpdate) {
            return Observable.just(true)
        }

        // Reads the aid group once; a serial mismatch alone means an update is needed, otherwise
        // the tuning hashes of the side decide.
        return di.hearingAidService.getUpdatableAidGroup()
            .first()
            .flatMap { aidGroup -> combineSerialNumbers(aidGroup) }
            .flatMap { combineResult ->
                val serialMismatch = isSerialMismatch(combineResult)
                Observable.just(serialMismatch)
            }
            .flatMap { serialMismatch ->
                checkOrientationNeedsUpdate(deviceOrientation, serialMismatch)
            }
    }

    private fun checkOrientationNeedsUpdate(
        orientation: DeviceOrientation,
        serialMismatch: Boolean,
    ) = if (serialMismatch) {
        Observable.just(true)
    } else {
        orientation.checkAidUpdateNeeded()
    }

    /**
     * Throws when no device is stored for this side and the current customer; inside flatMap that
     * reaches the subscriber as an error. Without a stored update state or for a personalized aid
     * the tuning hashes are compared, otherwise no update is reported.
     */
    private fun DeviceOrientation.checkAidUpdateNeeded(): Observable<Boolean> {
        val device = di.repositories.deviceRepository
            .getDevice(this, di.repositories.customerRepository.getCurrentCustomer())
            ?: throw Exception("Device is missing for orientation $this")

        val state = di.sharedPreferencesService.preferences.aidsUpdateState
        return if (state == null || state.aidIsPersonalized(device)) {
            di.hearingAidService.getUpdatableAidGroup()
                .first()
                .flatMap { aidGroup ->
                    combineTuningHashes(aidGroup)
                }
                .first()
                .map { combineResult -> isTuningChanged(combineResult) }
        } else {
            Observable.just(false)
        }
    }

    fun startUpdateFlow(activity: AidFirmwareUpdateActivity, device: Device) {
        // Keeps the display on so the upload is not interrupted by the screen turning off; the
        // flag is not cleared here.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        statusData.value = FirmwareUpdateState.UploadingFirmware
        di.mixpanelAPI.logEvent(
            AnalyticsEvent.ParameterizedEvent.FirmwareUploadStarted(
                deviceOrientation?.name ?: "missing orientation?",
            ),
        )

        // Setting 0 before subscribing makes isUploadInProgress true from the start of the upload.
        progress = 0
        // Statuses arrive through onNext, errors go to the shared failure handler and completion
        // marks success.
        updateSubscription = createUpdateFlow(activity, device).subscribeWithCallbacks(
            onNext = { state: FirmwareUpdateStatus ->
                onFirmwareStatus(state)
            },
            onError = ::handleUpdateError,
            onCompleted = ::onUpdateSuccess,
        )
    }

    private fun handleUpdateError(e: Throwable) {
        onUpdateFailure(e)
    }

    private fun combineSerialNumbers(aidGroup: IUpdatableAidGroup): Observable<AidGroupValue<String>> {
        // A missing serial stream is replaced by a single null, and null serials become "", so an
        // unreadable serial compares as empty.
        return aidGroup.combine { aid -> (aid.readSerialNumber() ?: Observable.just(null)).map { it ?: "" } }
    }

    private fun combineTuningHashes(aidGroup: IUpdatableAidGroup): Observable<AidGroupValue<String>> {
        return aidGroup.combine(IUpdatableAid::readTuningHash)
    }

    /**
     * Compares only the sides the configuration marks for update. For example with both sides,
     * left "A" against stored "A" and right "" against stored "B" gives true; a side with no
     * serial read and no stored device compares "" with "" and matches.
     */
    private fun isSerialMismatch(value: AidGroupValue<String>): Boolean {
        var different = false

        val customerId = di.repositories.customerRepository.getCurrentCustomer()
        val aidsNeedFirmwareUpdate = di.configurationService.orientation
        if (aidsNeedFirmwareUpdate == Orientation.leftEar || aidsNeedFirmwareUpdate == Orientation.both) {
            val leftDevice = di.repositories.deviceRepository.getDevice(DeviceOrientation.left, customerId)
            if ((value.leftValue?.second ?: "") != (leftDevice?.serial_number ?: "")) {
                different = true
            }
        }

        if (aidsNeedFirmwareUpdate == Orientation.rightEar || aidsNeedFirmwareUpdate == Orientation.both) {
            val rightDevice = di.repositories.deviceRepository.getDevice(DeviceOrientation.right, customerId)
            if ((value.rightValue?.second ?: "") != (rightDevice?.serial_number ?: "")) {
                return true
            }
        }

        return different
    }

    /**
     * The orientation is checked when the flow is built, so a missing side throws at once instead
     * of becoming a stream error.
     */
    private fun createUpdateFlow(context: Context, device: Device): Observable<FirmwareUpdateStatus> {
        val orientation =
            deviceOrientation ?: throw Exception("Missing device orientation to update firmware!")
        return di.hearingAidService.getUpdatableAidGroup()
            .first()
            .map { aidGroup ->
                selectAidForFlow(orientation, aidGroup)
            }
            .flatMap { aid ->
                uploadFirmware(context, aid)
            }
    }

    private fun selectAidForFlow(
        orientation: DeviceOrientation,
        aidGroup: IUpdatableAidGroup,
    ) = getAidForOrientation(orientation, aidGroup)

    /**
     * The image bytes are read while the request is built, so an upload without a finished
     * download throws here.
     */
    private fun uploadFirmware(context: Context, aid: IUpdatableAid?) =
        aid?.let { updateAid ->
            updateAid.update(
                context,
                updateAid.peripheral,
                ResponseBody.Bytes(getFirmwareBytes()),
            )
        }

    /**
     * None and Completed change nothing because success is signalled by the stream completing;
     * InProgress truncates the fraction, so 0.999 gives 99.
     */
    private fun onFirmwareStatus(state: FirmwareUpdateStatus) {
        when (state) {
            is FirmwareUpdateStatus.None,
            is FirmwareUpdateStatus.Completed,
            -> {
                // Nothing to do for these states
            }
            is FirmwareUpdateStatus.InProgress -> {
                statusData.value = FirmwareUpdateState.UploadingFirmware
                progress = (state.progress * 100).toInt()
            }
            is FirmwareUpdateStatus.Error -> {
                onUpdateFailure(state.error)
            }
        }
    }

    private fun getFirmwareBytes() =
        firmwareData.value ?: throw Exception("Missing firmware image bytes!")

    /**
     * Only the else branch sends the analytics error and sets lastError; after 100% the error is
     * logged locally and the status reports success.
     */
    private fun onUpdateFailure(e: Throwable) {
        // Once the progress has reached 100%, a later error still counts as a successful upload.
        if (progress >= 100) {
            d("Firmware update failed $e, but progress is ${progress}%, so assume the image to be uploaded.")
            statusData.value = FirmwareUpdateState.UploadingFirmwareSucceeded
        } else {
            logError(e)

            statusData.value = FirmwareUpdateState.Failed
        }
    }

    /**
     * The analytics event goes out before the status changes, so observers see success after it is
     * logged.
     */
    private fun onUpdateSuccess() {
        di.mixpanelAPI.logEvent(
            AnalyticsEvent.ParameterizedEvent.FirmwareUploadComplete(
                deviceOrientation?.name ?: "missing orientation?",
            ),
        )
        statusData.value = FirmwareUpdateState.UploadingFirmwareSucceeded
    }

    private fun isTuningChanged(combineResult: AidGroupValue<String>): Boolean {
        return needsUpdate(combineResult)
    }

    private fun getAidForOrientation(
        orientation: DeviceOrientation,
        aidGroup: IUpdatableAidGroup,
    ) =
        when (orientation) {
            // The cast throws when the aid of the side is not an IUpdatableAid.
            DeviceOrientation.left -> aidGroup.left as IUpdatableAid
            DeviceOrientation.right -> aidGroup.right as IUpdatableAid
        }

    /**
     * The right side is checked first and the left result is OR-ed with it afterwards, so both
     * sides are always evaluated and logged when both are configured.
     */
    private fun needsUpdate(combineResult: AidGroupValue<String>): Boolean {
        val aidsNeedFirmwareUpdate = di.configurationService.orientation

        var fittingIsDifferent = false

        // Check new tuning hash (fitting id) against the local fitting ids
        if (aidsNeedFirmwareUpdate == Orientation.rightEar || aidsNeedFirmwareUpdate == Orientation.both) {
            fittingIsDifferent = isFittingChanged(
                DeviceOrientation.right,
                combineResult.rightValue?.second,
            )
        }

        if (aidsNeedFirmwareUpdate == Orientation.leftEar || aidsNeedFirmwareUpdate == Orientation.both) {
            fittingIsDifferent = isFittingChanged(
                DeviceOrientation.left,
                combineResult.leftValue?.second,
            ) || fittingIsDifferent
        }

        return fittingIsDifferent
    }

    /**
     * An empty or null hash counts as unchanged. Otherwise hash "1234" with a stored fitting id
     * 1234 counts as unchanged, while a different id, a null id or no stored fitting counts as
     * changed; a non-numeric hash makes toLong throw.
     */
    private fun isFittingChanged(
        orientation: DeviceOrientation,
        value: String?,
    ): Boolean {
        if (value.isNullOrEmpty())
            return false

        val fitting = when (orientation) {
            DeviceOrientation.left -> leftFitting
            DeviceOrientation.right -> rightFitting
        }

        if (fitting != null) {
            val value1 = value.toLong()
            val value2 = fitting.id

            if (value2 != null && value1 == value2) {
                d("The $orientation aid needs no update.")
                return false
            }
        }

        d("The $orientation aid needs to be updated with the new fitting.")
        d("value: ${value.toLong()} fittingId: ${fitting?.id}")

        return true
    }

    // endregion

    // region Helper methods

    /**
     * Set at once (callers run on the main thread): the next aid's confirm screen starts observing
     * right after this, and must not see the previous aid's finished upload.
     */
    fun resetStatus() {
        statusData.value = FirmwareUpdateState.Awaiting
    }

    /**
     * Image and fitting LiveData are cleared with postValue, so those updates land later on the
     * main thread, while the status is reset at once.
     */
    fun clearAll() {
        reset()

        firmwareData.postValue(null)

        fittingData.postValue(null)
        leftFitting = null
        rightFitting = null

        cancelSubscriptions()
    }

    /**
     * Keeps the image, fittings and subscriptions; only status, error, side and progress return to
     * their start values.
     */
    fun reset() {
        resetStatus()
        lastError = null
        deviceOrientation = null
        progress = -1
    }

    fun cancelSubscriptions() {
        downloadSubscription?.unsubscribe()
        updateSubscription?.unsubscribe()
    }

    fun setDeviceOrientation(deviceOrientation: DeviceOrientation) {
        // Resetting first keeps the previous side's progress and error from affecting the new
        // side.
        reset()

        this.deviceOrientation = deviceOrientation
    }

    fun markAidsNeedFirmwareUpdate() {
        di.configurationService.setAidsNeedFirmwareUpdate(true)
    }

    /**
     * False before an upload (-1) and after the transfer reached 100.
     */
    fun isUploadInProgress(): Boolean =
        progress in 0..99

    /**
     * The analytics event carries the formatted error and the file and line of the top stack
     * frame; a null error is sent as "Unknown". In both cases the value becomes lastError.
     */
    fun logError(error: Throwable?) {
        if (error != null) {
            val stackElement = error.stackTrace[0]
            di.mixpanelAPI.logEvent(
                AnalyticsEvent.ParameterizedEvent.FirmwareUpdateError(
                    error = ErrorFormatter.format(error),
                    fileName = stackElement?.fileName,
                    lineNumber = stackElement?.lineNumber,
                ),
            )
        } else {
            di.mixpanelAPI.logEvent(
                AnalyticsEvent.ParameterizedEvent.FirmwareUpdateError(
                    error = "Unknown",
                ),
            )
        }
        lastError = error
        d("Error: $error")
    }

    fun getLastError(): Throwable? {
        return this.lastError
    }

    fun getDeviceOrientation(): DeviceOrientation? {
        return this.deviceOrientation
    }

    fun getStatusLiveData(): MutableLiveData<FirmwareUpdateState> {
        return this.statusData
    }

    fun getFittingLiveData(): MutableLiveData<FirmwareRelease?> {
        return this.fittingData
    }

    fun getLeftFitting(): Fitting? {
        return this.leftFitting
    }

    fun getRightFitting(): Fitting? {
        return this.rightFitting
    }

    fun getProgress2(): Int {
        return this.progress
    }

    /** The members above under the names the update screens use. */
    fun getProgress() = getProgress2()
    fun startUpload(activity: AidFirmwareUpdateActivity, device: Device) = startUpdateFlow(activity, device)
    fun initialize() = reset()
    /**
     * The JVM name keeps this property getter from clashing with getStatusLiveData, which has the
     * same JVM signature.
     */
    @get:JvmName("statusLiveDataValue")
    val statusLiveData get() = getStatusLiveData()
    @get:JvmName("fittingLiveDataValue")
    val fittingLiveData get() = getFittingLiveData()

    private fun setLeftFitting(fitting: Fitting) {
        this.leftFitting = fitting
    }

    private fun setRightFitting(fitting: Fitting) {
        this.rightFitting = fitting
    }

    /**
     * Cancels the update on the aid of the current side; errors are only logged and the
     * subscription is not kept, so cancelSubscriptions cannot stop it.
     */
    fun runUpdateFlow() {
        val orientation =
            deviceOrientation ?: throw Exception("Missing device orientation to update firmware!")
        di.hearingAidService.getUpdatableAidGroup()
            .first()
            .map { aidGroup ->
                getAidForOrientation(orientation, aidGroup)
            }
            .flatMap { aid ->
                cancelAidUpdate(aid)
            }
            .subscribeWithCallbacks(onError = {
                logHandledError(it)
            })
    }

    private fun logHandledError(it: Throwable) {
        logError(it)
    }

    private fun cancelAidUpdate(aid: IUpdatableAid) =
        aid.cancelUpdate()

    // endregion
}
