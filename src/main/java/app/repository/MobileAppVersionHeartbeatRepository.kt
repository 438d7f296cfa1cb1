/*
 * Records the mobile app version with the API and keeps one local row of heartbeat stats: when it
 * was last checked and when to check again. heartbeat sends the device's supplier, product, model
 * and software version together with the app version, and on each response updates the stats
 * before passing the response through unchanged. Saving deletes all stored stats before inserting,
 * so only the newest row is kept. computeCheckAgainDate and addInterval turn a reminder interval
 * into a future date.
 */
package app.repository

import di.injector
import app.hearingaid.IntervalUnit
import com.lorlerio.core.http.api.SoftwareVersionHeartbeatRequest
import com.lorlerio.core.http.api.SoftwareVersionHeartbeatResponse
import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.interfaces.IAuthenticatable
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.software.MobileAppVersionHeartbeatStats
import org.joda.time.DateTime
import java.util.Date

class MobileAppVersionHeartbeatRepository(private val api: IApi) : IAuthenticatable {

    fun cleanDelete() = clear()

    fun clear() {
        injector.appDatabase.mobileAppVersionHeartbeatStatsDao().clear()
    }

    /**
     * The property's default JVM getter would be named getLatestStats and clash with the function
     * of that name, so the getter is renamed.
     */
    @get:JvmName("latestStatsValue")
    val latestStats get() = getLatestStats()
    fun latest() = getLatestStats()

    fun getLatestStats(): MobileAppVersionHeartbeatStats? {
        return injector.appDatabase.mobileAppVersionHeartbeatStatsDao().findLatest()
    }

    /**
     * Wipes the table, inserts the new stats, then reads the row back; `!!` expects findLatest to
     * find what was just inserted.
     */
    fun saveStats(stats: MobileAppVersionHeartbeatStats): MobileAppVersionHeartbeatStats {
        injector.appDatabase.mobileAppVersionHeartbeatStatsDao().run {
            deleteAll()
            insert(stats)
        }
        return injector.appDatabase.mobileAppVersionHeartbeatStatsDao()
            .findLatest()!!
    }

    private fun replaceStats(stats: MobileAppVersionHeartbeatStats): MobileAppVersionHeartbeatStats {
        injector.appDatabase.mobileAppVersionHeartbeatStatsDao().run {
            deleteAll()
            insert(stats)
        }
        return injector.appDatabase.mobileAppVersionHeartbeatStatsDao()
            .findLatest()!!
    }

    fun heartbeat(device: Device, appVersion: String) =
        withAuthentication {
            api.softwareReleasesHeartbeat(
                SoftwareVersionHeartbeatRequest(
                    device.supplier,
                    device.product,
                    device.model,
                    device.software_version,
                    appVersion,
                    "mobile"
                )
            ).map {
                // updateStats runs as a side effect for each emitted response; the response itself
                // is emitted unchanged.
                updateStats(it)
                it
            }
        }

    private fun updateStats(heartbeatResponse: SoftwareVersionHeartbeatResponse?): MobileAppVersionHeartbeatStats {
        var currentStats = getLatestStats()
        if (currentStats == null) {
            // With no stored stats yet, a seed row (0, null, null) is written first so the fields
            // below have an object to set.
            currentStats = injector.repositories.mobileAppVersionHeartbeatRepository.replaceStats(
                MobileAppVersionHeartbeatStats(
                    0, null, null
                )
            )
        }
        // The check time is always set to now. With no response, the next check is one day later;
        // a response without a reminder interval clears check_again_at, and one with an interval
        // leaves it as it was.
        currentStats.last_checked_at = Date()
        if (heartbeatResponse == null) {
            currentStats.check_again_at =
                DateTime.now().plusDays(1).toDate()
        }
        else {
            if (heartbeatResponse.reminder?.interval == null)
                currentStats.check_again_at = null
        }
        return saveStats(currentStats)
    }

    fun computeCheckAgainDate(heartbeatResponse: SoftwareVersionHeartbeatResponse): Date {
        val currentTime = DateTime.now()
        val reminder = heartbeatResponse.reminder
        // interval_count is read only when an interval is present. Example: interval Week with
        // count 2 gives now plus two weeks; no reminder or no interval gives now plus seven days.
        return (reminder?.interval?.run {
            addInterval(
                currentTime,
                this,
                reminder.interval_count
            )
        }
            ?: currentTime.plusDays(7)) // no reminder interval: check again in a week
            .toDate()
    }

    private fun addInterval(
        currTime: DateTime,
        interval: String,
        interval_count: Int
    ): DateTime {
        // The unit string is compared with each IntervalUnit type, for example Month with count 3
        // gives three months ahead. An unrecognised unit falls back to seven days.
        return when (interval) {
            IntervalUnit.Day.type -> currTime.plusDays(interval_count)
            IntervalUnit.Week.type -> currTime.plusWeeks(interval_count)
            IntervalUnit.Month.type -> currTime.plusMonths(interval_count)
            IntervalUnit.Year.type -> currTime.plusYears(interval_count)
            else -> currTime.plusDays(7)
        }
    }

}
