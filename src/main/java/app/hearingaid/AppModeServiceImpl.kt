package app.hearingaid

import android.content.Context
import android.content.Intent
import app.analytics.ConfigChange
import app.di.InjectorHolder
import app.mode.AppMode
import app.ui.util.ConfigChanges
import com.lorlerio.app.activities.support.SupportActivity
import com.lorlerio.app.interfaces.IAppModeService
import rx.Observable

/**
 * Decides the app mode and handles logout and notification launches for that mode.
 */
class AppModeServiceImpl : IAppModeService {

    // region public api

    /**
     * Returns the persisted app mode; an unknown mode becomes NorveRo once the customer
     * is registered.
     */
    override fun appState(): AppMode {
        // Unknown is resolved on demand. Once the customer is registered, NorveRo is persisted
        // so later calls skip the registration check.
        return when (val mode = InjectorHolder.injector.sharedPreferencesService.preferences.appMode) {
            AppMode.Unknown -> {
                // identify relevant app mode
                if (PrerequisiteChecker.isCustomerRegistrationNeeded()) {
                    return AppMode.Unknown
                }
                // remember decision
                InjectorHolder.injector.sharedPreferencesService.preferences.appMode =
                    AppMode.NorveRo
                return AppMode.NorveRo
            }
            else -> mode
        }
    }

    override fun launchFromNotification(context: Context, intent: Intent?): Boolean {
        // The type extra must be a String of digits. Any other type or a non-numeric String
        // yields null.
        val type = intent?.extras?.get("type")?.let {
            (it as? String)?.toIntOrNull()
        }
        // Only the new-configuration notification opens support. Every other type is left to the
        // caller.
        if (type != null && type == ConfigChanges.configChangeFlag(
                ConfigChange.newConfiguration
            )
        ) {
            context.startActivity(Intent(context, SupportActivity::class.java))
            return true
        }
        return false
    }

    /**
     * Aid removal, server logout and analytics reset failures are all swallowed, so local data is
     * cleared even when those fail.
     */
    override fun logout(): Observable<Unit> {
        return when (appState()) {
            AppMode.NorveRo -> {
                // region mixpanel end
                try {
                    InjectorHolder.injector.mixpanelAPI?.resetUser()
                } catch (_: Exception) {
                }
                // endregion
                // region logic sequence
                InjectorHolder.injector.hearingAidService.removeAidsFromDevice()
                    // squash error
                    .onErrorResumeNext(Observable.just(Unit))
                    .flatMap {
                        InjectorHolder.injector.repositories.customerRepository.logout()
                            // squash error
                            .onErrorResumeNext(Observable.just(Unit))
                    }
                    // clear customer data
                    .map {
                        // Clearing happens only when the returned Observable is subscribed and
                        // both earlier steps have emitted.
                        InjectorHolder.injector.sharedPreferencesService.clearAllData()
                        Unit
                    }
                // endregion
            }
            else -> Observable.just(Unit)
        }
    }

    // endregion
}
