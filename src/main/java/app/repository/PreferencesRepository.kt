/*
 * Each property is a thin read or write on SharedPreferences with no cached copy. Writes go
 * through a fresh editor and apply, except clearAidsUpdateState, which commits and reports
 * success. Enums are stored by name, aidType by its product string, the headphones result as Gson
 * JSON, and each coordinate as raw double bits in a long key. The rating-dialog counters are
 * raised by the increment helper and cleared by the two reset methods. saveLastAidLocation copies
 * lastKnownLocation, so that setter must run first for the copy to hold a real position.
 */
package app.repository

import android.content.SharedPreferences
import com.google.gson.Gson
import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import com.lorlerio.core.interfaces.IPreferences
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.customers.AccessToken
import com.lorlerio.core.model.devices.AidsUpdateState
import com.lorlerio.core.model.legacy.InstanceData
import com.lorlerio.core.model.legacy.LatLong
import mode.AppMode
import java.util.UUID

/**
 * The app settings kept in the app's preferences file: access token, app mode, aid type and
 * orientation (shared with DeviceStore, same keys), the rating-dialog counters, the last aid
 * location/program/time, the firmware-update tuning hashes and the headphones test result.
 */
class PreferencesRepository(private val sharedPreferences: SharedPreferences) : IPreferences {

    /**
     * aidType and orientation use the same key strings as DeviceStore, so when both classes wrap
     * the same preferences file, a write through either one is seen by the other.
     */
    private companion object {
        const val accessTokenKey = "accessToken"
        const val accessTokenNameKey = "accessTokenName"
        const val appModeKey = "appMode"
        const val aidTypeKey = "aidType"
        const val orientationKey = "orientation"
        const val hasIssuesCountKey = "hasIssuesCount"
        const val programChangedCountKey = "programChangedCount"
        const val volumeChangedCountKey = "volumeChangedCount"
        const val ratingDialogShownCountKey = "ratingDialogShownCount"
        const val appVersionShownKey = "appVersionShown"
        const val instanceIdKey = "instanceDeviceId"
        const val lastAidProgramKey = "lastAidProgram"
        const val lastAidTimeKey = "lastAidTime"
        const val lastAidLatitudeKey = "lastAidLatitude"
        const val lastAidLongitudeKey = "lastAidLongitude"
        const val lastKnownLatitudeKey = "lastKnownLatitude"
        const val lastKnownLongitudeKey = "lastKnownLongitude"
        const val leftTuningHashKey = "aidUpdateLeftTuningHash"
        const val rightTuningHashKey = "aidUpdateRightTuningHash"
        const val headphoneDallaLinResultKey = "headphoneDallaLinResult"
    }

    /**
     * A new editor per call, so each write below is applied on its own.
     */
    private fun edit() = sharedPreferences.edit()

    /**
     * Reads the current value, or 0 when the key is absent, and stores it plus one: a stored 2
     * becomes 3.
     */
    private fun increment(key: String) = edit().putInt(key, sharedPreferences.getInt(key, 0) + 1).apply()

    /**
     * SharedPreferences has no double type, so each coordinate is kept as its bit pattern in a
     * long; an absent key reads 0L, which decodes to 0.0.
     */
    private fun readLatLong(latitudeKey: String, longitudeKey: String) = LatLong(
        java.lang.Double.longBitsToDouble(sharedPreferences.getLong(latitudeKey, 0L)),
        java.lang.Double.longBitsToDouble(sharedPreferences.getLong(longitudeKey, 0L))
    )

    /**
     * doubleToRawLongBits keeps every bit, so reading back with longBitsToDouble gives exactly the
     * same double.
     */
    private fun writeLatLong(latitudeKey: String, longitudeKey: String, value: LatLong) = edit()
        .putLong(latitudeKey, java.lang.Double.doubleToRawLongBits(value.latitude))
        .putLong(longitudeKey, java.lang.Double.doubleToRawLongBits(value.longitude))
        .apply()

    /**
     * Reads (0.0, 0.0) until saveLastAidLocation has run.
     */
    override val lastAidLocation: LatLong
        get() = readLatLong(lastAidLatitudeKey, lastAidLongitudeKey)

    /**
     * The last known phone location becomes the last aid location.
     */
    override fun saveLastAidLocation() = writeLatLong(lastAidLatitudeKey, lastAidLongitudeKey, lastKnownLocation)

    /**
     * Wall-clock milliseconds since the epoch, read back by lastAidTime.
     */
    override fun saveLastAidTime() = edit().putLong(lastAidTimeKey, System.currentTimeMillis()).apply()

    override fun saveLastAidProgram(program: Int) = edit().putInt(lastAidProgramKey, program).apply()

    override fun trackAppVersionShown(appVersion: String) = edit().putString(appVersionShownKey, appVersion).apply()

    override fun clearAidType() = edit().remove(aidTypeKey).apply()

    override fun clearAppMode() = edit().remove(appModeKey).apply()

    /**
     * Unknown when nothing is stored; a stored name that matches no AppMode constant makes valueOf
     * throw.
     */
    override var appMode: AppMode
        get() = sharedPreferences.getString(appModeKey, null)?.let { AppMode.valueOf(it) } ?: AppMode.Unknown
        set(value) = edit().putString(appModeKey, value.name).apply()

    /**
     * The counters read 0 until increment has stored a value.
     */
    override val hasIssuesCount: Int get() = sharedPreferences.getInt(hasIssuesCountKey, 0)
    override val programChangedCount: Int get() = sharedPreferences.getInt(programChangedCountKey, 0)
    override val volumeChangedCount: Int get() = sharedPreferences.getInt(volumeChangedCountKey, 0)
    override val ratingDialogShownCount: Int get() = sharedPreferences.getInt(ratingDialogShownCountKey, 0)

    /**
     * The id of this installation, made on first read and kept until the data is cleared.
     */
    override val data: InstanceData
        get() {
            // On first read, a random UUID is made and stored; apply updates the in-memory
            // preferences at once, so the next read returns the same id even before the disk write
            // finishes.
            val deviceId = sharedPreferences.getString(instanceIdKey, null)
                ?: UUID.randomUUID().toString().also { edit().putString(instanceIdKey, it).apply() }
            return InstanceData(deviceId = deviceId)
        }

    /**
     * contains tells an unset program apart from a stored 0, which getInt alone cannot do.
     */
    override val lastAidProgram: Int?
        get() = if (sharedPreferences.contains(lastAidProgramKey)) sharedPreferences.getInt(lastAidProgramKey, 0) else null

    /**
     * Null until saveLastAidTime has run, for the same reason as lastAidProgram.
     */
    override val lastAidTime: Long?
        get() = if (sharedPreferences.contains(lastAidTimeKey)) sharedPreferences.getLong(lastAidTimeKey, 0L) else null

    /**
     * Throws when no token is stored (nobody is signed in).
     */
    override var accessToken: AccessToken
        get() = AccessToken(
            sharedPreferences.getString(accessTokenKey, null) ?: throw IllegalStateException("No access token stored"),
            sharedPreferences.getString(accessTokenNameKey, null)
        )
        set(value) = edit().putString(accessTokenKey, value.token).putString(accessTokenNameKey, value.name).apply()

    override val appVersionShown: String
        get() = sharedPreferences.getString(appVersionShownKey, null) ?: ""

    /**
     * commit writes synchronously and returns whether it succeeded; afterwards aidsUpdateState is
     * null.
     */
    override fun clearAidsUpdateState(): Boolean =
        edit().remove(leftTuningHashKey).remove(rightTuningHashKey).commit()

    override fun incrementAndStoreRatingDialogShownCount() = increment(ratingDialogShownCountKey)

    /**
     * Only the shown count is reset; the activity counters are left as they are.
     */
    override fun resetRatingDialogShownCount() = edit().putInt(ratingDialogShownCountKey, 0).apply()

    /**
     * Clears the three activity counters but leaves ratingDialogShownCount unchanged.
     */
    override fun resetRatingDialogStats() = edit()
        .putInt(hasIssuesCountKey, 0)
        .putInt(programChangedCountKey, 0)
        .putInt(volumeChangedCountKey, 0)
        .apply()

    /**
     * Stored as the product string and parsed back with Product.determineProduct; null removes the
     * key.
     */
    override var aidType: Product?
        get() = sharedPreferences.getString(aidTypeKey, null)?.let { Product.determineProduct(it) }
        set(value) = edit().putString(aidTypeKey, value?.product).apply()

    override fun incrementHasIssuesCount() = increment(hasIssuesCountKey)

    override fun incrementProgramActivity() = increment(programChangedCountKey)

    override fun incrementVolumeActivity() = increment(volumeChangedCountKey)

    /**
     * Stored by constant name; null removes the key, and a stored name that matches no constant
     * makes valueOf throw.
     */
    override var orientation: Orientation?
        get() = sharedPreferences.getString(orientationKey, null)?.let { Orientation.valueOf(it) }
        set(value) = edit().putString(orientationKey, value?.name).apply()

    /**
     * A new Gson parses the stored JSON on each read; the result is null when nothing has been
     * remembered.
     */
    override val headphoneDallaLinResult: HeadphonesDallaLinResult?
        get() = sharedPreferences.getString(headphoneDallaLinResultKey, null)
            ?.let { Gson().fromJson(it, HeadphonesDallaLinResult::class.java) }

    override fun hasHeadphoneDallaLinResult(): Boolean = sharedPreferences.contains(headphoneDallaLinResultKey)

    override fun rememberHeadphoneDallaLinResult(headphoneDallaLinResult: HeadphonesDallaLinResult) =
        edit().putString(headphoneDallaLinResultKey, Gson().toJson(headphoneDallaLinResult)).apply()

    /**
     * Both coordinates are written through one editor and a single apply.
     */
    override var lastKnownLocation: LatLong
        get() = readLatLong(lastKnownLatitudeKey, lastKnownLongitudeKey)
        set(value) = writeLatLong(lastKnownLatitudeKey, lastKnownLongitudeKey, value)

    /**
     * Null until a tuning hash of either side has been stored.
     */
    override val aidsUpdateState: AidsUpdateState?
        get() = if (aidUpdateLeftTuningHash == null && aidUpdateRightTuningHash == null) null
        else AidsUpdateState(aidUpdateLeftTuningHash, aidUpdateRightTuningHash)

    /**
     * Setting null removes the key; with both hashes removed, aidsUpdateState returns null.
     */
    override var aidUpdateLeftTuningHash: String?
        get() = sharedPreferences.getString(leftTuningHashKey, null)
        set(value) = edit().putString(leftTuningHashKey, value).apply()

    override var aidUpdateRightTuningHash: String?
        get() = sharedPreferences.getString(rightTuningHashKey, null)
        set(value) = edit().putString(rightTuningHashKey, value).apply()
}
