/*
 * Contract wrapping a Mixpanel analytics client: logging events, registering and resetting users,
 * and setting or incrementing people and super properties, plus flush.
 */
package com.lorlerio.app.interfaces

import app.analytics.AnalyticsEvent
import mixpanel.MixpanelClient

interface IMixpanelAPI {

    /**
     * Nullable, so callers must allow for there being no client.
     */
    val mixpanel: MixpanelClient?

    fun flush()

    fun logEvent(event: AnalyticsEvent)

    fun registerUser(createAlias: Boolean, tagCreationDate: Boolean)

    fun setPeopleProperty(key: AnalyticsEvent.UserProperty, value: Any?)

    fun incrementPeopleProperty(key: AnalyticsEvent.UserProperty)

    fun resetUser()

    fun setSuperProperty(key: AnalyticsEvent.EventParam, value: Any?)
}
