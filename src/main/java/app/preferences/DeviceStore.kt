/*
 * Each setting is read and written directly through SharedPreferences, and this class keeps no
 * cached copy. Every write is persisted with apply. Enum values are stored by constant name and
 * read back through valueOf, which throws if a stored name no longer matches a constant. The
 * pushNotifications subject pairs with setNotificationReceivedIndicator: that method stores the
 * type and then emits it, while pushNotification reads the stored copy. The aidType and
 * orientation key strings are the same as the ones PreferencesRepository uses.
 */
package app.preferences

import android.content.SharedPreferences
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.audio.MasterVolumeDecibel
import com.lorlerio.core.model.audio.NoiseReduction
import com.lorlerio.core.model.audio.Zoom
import com.lorlerio.core.model.audio.equalizer.EqualizerDecibel
import com.lorlerio.core.model.audio.equalizer.EqualizerFrequency
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.preferences.IDeviceStoreService
import rx.subjects.PublishSubject

/**
 * The aid configuration kept in the app's preferences file: aid type and orientation, the hearing
 * test status, per-program audio settings and the last push notification. Enums are stored by
 * name; a program-less setting is stored under "default".
 */
class DeviceStore(private val sharedPreferences: SharedPreferences) : IDeviceStoreService {

    /**
     * These strings are the stored key names, so renaming one leaves values saved under the old
     * name unread; the two aid-information keys are touched only by removeDeviceInformation.
     */
    private companion object {
        const val aidTypeKey = "aidType"
        const val orientationKey = "orientation"
        const val tipChangedKey = "tipChanged"
        const val dallaLinStatusKey = "dallaLinStatus"
        const val shouldCheckForExistingFittingsKey = "shouldCheckForExistingFittings"
        const val aidsNeedFirmwareUpgradeKey = "aidsNeedFirmwareUpgrade"
        const val pushNotificationKey = "pushNotification"
        const val leftDeviceInformationKey = "leftAidKey"
        const val rightDeviceInformationKey = "rightAidKey"

        /**
         * Joins a setting name with the program's name, or with "default" when program is null;
         * for example, programKey("zoom", null) gives "zoom.default".
         */
        fun programKey(name: String, program: Program?) = "$name.${program?.name ?: "default"}"
    }

    /**
     * A PublishSubject replays nothing, so a listener only sees types that are set after it
     * subscribes; the latest type stays readable through pushNotification.
     */
    private val pushNotifications: PublishSubject<String> = PublishSubject.create()

    override val pushNotification: String?
        get() = sharedPreferences.getString(pushNotificationKey, null)

    override var tipChanged: Boolean
        get() = sharedPreferences.getBoolean(tipChangedKey, false)
        set(value) = sharedPreferences.edit().putBoolean(tipChangedKey, value).apply()

    /**
     * Setting null stores null, which SharedPreferences treats as removing the key, so the getter
     * returns null again.
     */
    override var dallaLinStatus: DallaLinStatus?
        get() = sharedPreferences.getString(dallaLinStatusKey, null)?.let { DallaLinStatus.valueOf(it) }
        set(value) = sharedPreferences.edit().putString(dallaLinStatusKey, value?.name).apply()

    /**
     * Defaults to true, so the check runs until something stores false.
     */
    override var shouldCheckForExistingFittings: Boolean
        get() = sharedPreferences.getBoolean(shouldCheckForExistingFittingsKey, true)
        set(value) = sharedPreferences.edit().putBoolean(shouldCheckForExistingFittingsKey, value).apply()

    override var aidsNeedFirmwareUpgrade: Boolean
        get() = sharedPreferences.getBoolean(aidsNeedFirmwareUpgradeKey, false)
        set(value) = sharedPreferences.edit().putBoolean(aidsNeedFirmwareUpgradeKey, value).apply()

    /**
     * Drops the aid information older app versions cached for that side (both sides for both).
     */
    override fun removeDeviceInformation(orientation: Orientation) {
        val editor = sharedPreferences.edit()
        // The left key is removed for leftEar and both, the right key for rightEar and both; for
        // example, rightEar removes only "rightAidKey".
        if (orientation != Orientation.rightEar) editor.remove(leftDeviceInformationKey)
        if (orientation != Orientation.leftEar) editor.remove(rightDeviceInformationKey)
        editor.apply()
    }

    /**
     * Remembers the type of the last push notification and tells the listeners; null clears it.
     */
    override fun setNotificationReceivedIndicator(type: String?) {
        // The type is stored before it is emitted, so a listener that reads pushNotification sees
        // the new value; null removes the key and emits nothing.
        sharedPreferences.edit().putString(pushNotificationKey, type).apply()
        type?.let { pushNotifications.onNext(it) }
    }

    override val isMeasurementSupported: Boolean
        get() = Product.supportsMeasurement(sharedPreferences.getString(aidTypeKey, null))

    /**
     * Null when this program has no stored volume; unlike noise reduction and zoom, there is no
     * fallback.
     */
    override fun getMasterVolume(program: Program?): MasterVolumeDecibel? =
        sharedPreferences.getString(programKey("masterVolume", program), null)?.let { MasterVolumeDecibel.valueOf(it) }

    override fun setMasterVolume(program: Program?, volume: MasterVolumeDecibel) =
        sharedPreferences.edit().putString(programKey("masterVolume", program), volume.name).apply()

    /**
     * Falls back to Off when nothing is stored for this program.
     */
    override fun getNoiseReduction(program: Program?): NoiseReduction =
        sharedPreferences.getString(programKey("noiseReduction", program), null)?.let { NoiseReduction.valueOf(it) }
            ?: NoiseReduction.Off

    override fun setNoiseReduction(program: Program?, noiseReduction: NoiseReduction) =
        sharedPreferences.edit().putString(programKey("noiseReduction", program), noiseReduction.name).apply()

    /**
     * Falls back to the first declared Zoom constant, so reordering Zoom changes the default.
     */
    override fun getZoom(program: Program?): Zoom =
        sharedPreferences.getString(programKey("zoom", program), null)?.let { Zoom.valueOf(it) } ?: Zoom.values().first()

    /**
     * A null zoom removes the key, after which getZoom returns that default.
     */
    override fun setZoom(program: Program?, zoom: Zoom?) =
        sharedPreferences.edit().putString(programKey("zoom", program), zoom?.name).apply()

    /**
     * Null when no band of that side and program has been set.
     */
    override fun getEqualizer(
        deviceOrientation: DeviceOrientation?,
        program: Program?
    ): Map<EqualizerFrequency, EqualizerDecibel>? {
        // mapNotNull drops bands with no stored value, so with two bands set the map has two
        // entries.
        val values = EqualizerFrequency.values().mapNotNull { frequency ->
            sharedPreferences.getString(equalizerKey(deviceOrientation, program, frequency), null)
                ?.let { frequency to EqualizerDecibel.valueOf(it) }
        }.toMap()
        return values.ifEmpty { null }
    }

    /**
     * A null decibel removes that band's key; once no band of the side and program remains,
     * getEqualizer returns null.
     */
    override fun setEqualizer(
        orientation: DeviceOrientation,
        program: Program,
        frequency: EqualizerFrequency,
        equalizerDecibel: EqualizerDecibel?
    ) = sharedPreferences.edit().putString(equalizerKey(orientation, program, frequency), equalizerDecibel?.name).apply()

    /**
     * For example, side left, frequency F and no program give "equalizer.left.F.default"; a null
     * side puts the text "null" in that segment.
     */
    private fun equalizerKey(deviceOrientation: DeviceOrientation?, program: Program?, frequency: EqualizerFrequency) =
        programKey("equalizer.${deviceOrientation?.name}.${frequency.name}", program)

    /**
     * Returns the one subject this store owns, so every caller listens to the same stream.
     */
    override fun listenForPushNotification(): PublishSubject<String> = pushNotifications

    /**
     * After this, hasAidType is false, isMeasurementSupported passes a null aid type, and aidType
     * throws.
     */
    override fun forgetAidType() = sharedPreferences.edit().remove(aidTypeKey).apply()

    override fun forgetOrientation() = sharedPreferences.edit().remove(orientationKey).apply()

    /**
     * Check this before reading aidType, which throws when the key is absent.
     */
    override fun hasAidType(): Boolean = sharedPreferences.contains(aidTypeKey)

    override fun hasOrientation(): Boolean = sharedPreferences.contains(orientationKey)

    /**
     * Throws when no aid type is stored (see hasAidType).
     */
    override val aidType: Product
        get() = Product.determineProduct(sharedPreferences.getString(aidTypeKey, null) ?: throw IllegalStateException("No aid type stored"))

    /**
     * Throws when no orientation is stored (see hasOrientation).
     */
    override val orientation: Orientation
        get() = Orientation.valueOf(sharedPreferences.getString(orientationKey, null) ?: throw IllegalStateException("No orientation stored"))
}
