package app.mixpanel

import android.content.Context
import com.lorlerio.app.R
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

/**
 * The app's handle on the Mixpanel SDK (the served mixpanel-android): one MixpanelAPI per token,
 * with the calls MixpanelApiImpl makes. Events go to the analytics endpoint of the app's endpoint
 * settings (the backend host), not to the SDK's default server.
 */
class MixpanelClient private constructor(private val api: MixpanelAPI) {

    fun reset() = api.reset()

    fun alias(alias: String, distinctId: String?) = api.alias(alias, distinctId)

    fun identify(distinctId: String) = api.identify(distinctId)

    fun getPeople(): MixpanelAPI.People = api.people

    fun registerSuperProperties(superProperties: JSONObject) = api.registerSuperProperties(superProperties)

    fun flush() = api.flush()

    fun track(eventName: String) = api.track(eventName)

    fun trackWithProperties(eventName: String, properties: JSONObject) = api.track(eventName, properties)

    companion object {
        @JvmStatic
        fun getInstance(context: Context, token: String): MixpanelClient {
            val api = MixpanelAPI.getInstance(context, token, false)
            api.setServerURL(
                "${context.getString(R.string.http_schema)}://${context.getString(R.string.an_direct_api_endpoint)}:" +
                    context.getString(R.string.an_direct_api_endpoint_port)
            )
            return MixpanelClient(api)
        }
    }
}
