/*
 * The enums package's name for app.analytics.StopAction; one type, no wrapper.
 */
package enums

typealias StopAction = app.analytics.StopAction
