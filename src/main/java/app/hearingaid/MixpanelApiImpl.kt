/*
 * Adapts the app's analytics interface to a MixpanelClient created from the application context
 * and a token resource. registerUser ties the client and its people profile to the stored
 * identity. The property methods write people or super properties one key per call, and logEvent
 * turns an event's params into a JSONObject. The companion's logError reports a throwable as one
 * of two error events through the injector's analytics instance.
 */
package app.hearingaid

import app.di.InjectorHolder
import app.analytics.AnalyticsEvent
import app.contracts.ErrorFormatter

import android.content.Context

import com.lorlerio.app.R
import com.lorlerio.app.interfaces.IMixpanelAPI
import com.lorlerio.core.errors.ApiError
import com.lorlerio.core.preferences.ISharedPreferencesService
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Date
import java.util.HashMap

import org.json.JSONObject

import app.mixpanel.MixpanelClient

class MixpanelApiImpl(private val datastoreService: ISharedPreferencesService, context: Context) : IMixpanelAPI {
    override val mixpanel: MixpanelClient = MixpanelClient.getInstance(context.applicationContext,
            context.getString(R.string.mixpanel_token))

    override fun resetUser() {
        mixpanel.reset()
    }

    override fun registerUser(identify: Boolean, setCreated: Boolean) {
        // Returns silently, registering nothing, unless both the customer and its identity are
        // stored.
        val customer = InjectorHolder.injector.repositories.customerRepository.findCustomer() ?: return
        val identity = InjectorHolder.injector.repositories.customerRepository.findIdentity() ?: return

        val identityKey = identity.identity_key
        // alias runs only when identify is true, and it runs before identify so the key is linked
        // before it becomes the active id.
        if (identify) mixpanel.alias(identityKey, null)
        mixpanel.identify(identityKey)
        mixpanel.getPeople().identify(identityKey)
        mixpanel.getPeople().set("\$email", customer.email)
        mixpanel.getPeople().set("\$phone", customer.phone)
        mixpanel.getPeople().set("\$name", identityKey)
        FirebaseCrashlytics.getInstance().setUserId(identityKey)
        // $created is written only when setCreated is true, and it holds the time of this call.
        if (setCreated) mixpanel.getPeople().set("\$created", Date())
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.AppLaunch)
    }

    override fun incrementPeopleProperty(key: AnalyticsEvent.UserProperty) {
        val map = HashMap<String, Number>()
        // Each call adds exactly 1 to the one named people property.
        map[key.propertyName] = 1L
        mixpanel.getPeople().increment(map)
    }

    override fun setPeopleProperty(key: AnalyticsEvent.UserProperty, value: Any?) {
        mixpanel.getPeople().set(key.propertyName, value)
    }

    override fun setSuperProperty(key: AnalyticsEvent.EventParam, value: Any?) {
        val jsonObject = JSONObject()
        jsonObject.put(key.paramName, value)
        mixpanel.registerSuperProperties(jsonObject)
    }

    override fun flush() {
        mixpanel.flush()
    }

    override fun logEvent(mixPanelEvent: AnalyticsEvent) {
        val params = mixPanelEvent.params

        // Events without params are sent by name only. With params, each entry is copied into the
        // JSON properties sent with the event.
        if (params != null) {
            val jsonObject = JSONObject()
            params.forEach { (k, v) ->
                jsonObject.put(k, v)
            }
            mixpanel.trackWithProperties(mixPanelEvent.eventName, jsonObject)
        } else {
            mixpanel.track(mixPanelEvent.eventName)
        }
    }

    companion object {
        fun logError(
                originator: String,
                throwable: Throwable
        ) {
            // ApiError becomes BusinessCaseError and every other throwable becomes UnhandledError.
            // Both carry the file and line of the top stack frame, so the throwable needs a
            // non-empty stack trace, or reading element 0 throws.
            InjectorHolder.injector.mixpanelAPI.logEvent(when (throwable) {
                is ApiError -> AnalyticsEvent.ParameterizedEvent.BusinessCaseError(originator,
                        ErrorFormatter.format(throwable), throwable.stackTrace[0].fileName, throwable.stackTrace[0].lineNumber)
                else -> AnalyticsEvent.ParameterizedEvent.UnhandledError(
                    originator,
                        ErrorFormatter.format(throwable), throwable.stackTrace[0].fileName, throwable.stackTrace[0].lineNumber)
            })
        }
    }
}
