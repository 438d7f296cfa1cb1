/*
 * Decides when to call the backoffice app-version heartbeat, makes the call, and turns the stored
 * result into UI decisions. getBackofficeHeartbeat clears the companion's cachedResponse and
 * refills it when the repository's observable emits. isAppUpdateRequired and
 * userSnoozedNotification read that cache, so they only see a result once the heartbeat has
 * emitted. Scheduling compares latestStats' last_checked_at and check_again_at with today's
 * LocalDate. A snooze writes check_again_at, which determineUIResponse then uses to hold back
 * gentle reminders until that date.
 */
package app.hearingaid

import android.content.Context
import app.di.InjectorHolder
import com.lorlerio.app.interfaces.IBackofficeHeartbeatService
import com.lorlerio.core.http.api.SoftwareVersionHeartbeatResponse
import com.lorlerio.core.model.software.MobileAppVersionHeartbeatStats
import org.joda.time.LocalDate
import rx.Observable

/**
 * Manages the app-version heartbeat call.
 */
class AppVersionHeartbeatService : IBackofficeHeartbeatService {

    companion object {
        fun getCachedResponse() = cachedResponse
        @get:JvmName("cachedResponseValue")
        @JvmStatic
        var cachedResponse: SoftwareVersionHeartbeatResponse? = null
            private set

        // Caches the latest heartbeat response and passes it on.
        private fun storeResponse(response: SoftwareVersionHeartbeatResponse?): SoftwareVersionHeartbeatResponse? {
            cachedResponse = response
            return cachedResponse
        }

    }

    /**
     * A reminder without an interval forces an upgrade. With an interval, the result is Gentle
     * unless stats are missing or check_again_at is after today. Example: check_again_at tomorrow
     * gives Ignore; check_again_at today is not after today, so Gentle.
     */
    override fun determineUIResponse(response: SoftwareVersionHeartbeatResponse): HeartbeatUiResponse {
        if (response == null)
            return HeartbeatUiResponse.Ignore

        if (response.reminder?.interval == null)
            return HeartbeatUiResponse.ForceUpgrade

        val stats = InjectorHolder.injector.repositories.mobileAppVersionHeartbeatRepository.latestStats
                ?: return HeartbeatUiResponse.Ignore

        val nextCheck = stats.check_again_at
        if (nextCheck != null) {
            // it is too early
            if (LocalDate(nextCheck).isAfter(LocalDate.now())) {
                return HeartbeatUiResponse.Ignore
            }
        }

        return HeartbeatUiResponse.Gentle
    }

    override fun getBackofficeHeartbeat(appVersion: String): Observable<SoftwareVersionHeartbeatResponse?> {
        val device = InjectorHolder.injector.repositories.deviceRepository.findDevice(
                InjectorHolder.injector.repositories.customerRepository.currentCustomerKey())
        // Until the new response emits, isAppUpdateRequired returns false and
        // userSnoozedNotification does nothing.
        cachedResponse = null

        return InjectorHolder.injector.repositories.mobileAppVersionHeartbeatRepository.heartbeat(
                device, appVersion)
                .map { response -> storeResponse(response) }
    }

    override fun isAppUpdateRequired(context: Context): Boolean {
        // True only when the cached reminder has neither interval_count nor interval and the
        // headline is non-empty. With no cached response the headline is null, so the result is
        // false.
        return if (cachedResponse?.reminder?.interval_count == null &&
                cachedResponse?.reminder?.interval == null &&
                !cachedResponse?.headline.isNullOrEmpty()) {
            true
        } else {
            false
        }
    }

    override fun shouldRunHeartbeat(context: Context): Boolean {
        // Without a current customer the heartbeat never runs.
        InjectorHolder.injector.repositories.customerRepository.currentCustomerOrNull() ?: return false

        return when {
            isHeartbeatPending(context) -> true
            else -> {
                val stats = InjectorHolder.injector.repositories.mobileAppVersionHeartbeatRepository.latestStats
                        ?: return true
                // Runs at most once per calendar day unless pending: a last check today gives
                // false, one yesterday gives true.
                when (val lastChecked = stats.last_checked_at) {
                    null -> true
                    else ->
                        LocalDate.now().isAfter(LocalDate(lastChecked))
                }
            }
        }
    }

    override fun userSnoozedNotification(stats: MobileAppVersionHeartbeatStats) {
        // The snooze date is computed from the cached response, so without one the stats stay
        // unchanged.
        if (cachedResponse == null) return

        val mobileAppVersionHeartbeatRepository = InjectorHolder.injector.repositories.mobileAppVersionHeartbeatRepository
        val nextCheck = mobileAppVersionHeartbeatRepository.computeCheckAgainDate(
                cachedResponse!!)
        stats.check_again_at = nextCheck
        mobileAppVersionHeartbeatRepository.saveStats(stats)
    }

    private fun isHeartbeatPending(context: Context): Boolean {
        if (!InjectorHolder.injector.configurationService.hasConnectivity(context)) {
            return false
        }

        // Pending if there's no next date, but there is a last date.
        val stats = InjectorHolder.injector.repositories.mobileAppVersionHeartbeatRepository.latestStats
                ?: return false

        // Example: last_checked_at set and check_again_at null gives true, so shouldRunHeartbeat
        // runs again even on the same day, as long as there is connectivity.
        return stats.check_again_at == null && stats.last_checked_at != null
    }
}
