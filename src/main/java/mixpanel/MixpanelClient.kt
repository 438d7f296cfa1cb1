/*
 * Exposes app.mixpanel.MixpanelClient in package mixpanel under the same short name.
 */
package mixpanel

typealias MixpanelClient = app.mixpanel.MixpanelClient
