/*
 * The hearingaid package's name for app.hearingaid.HeartbeatUiResponse; the same type.
 */
package hearingaid

typealias HeartbeatUiResponse = app.hearingaid.HeartbeatUiResponse
