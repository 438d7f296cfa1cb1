/*
 * FirmwareUpdateState here is app.update.FirmwareUpdateState itself, for app.models code.
 */
package app.models

typealias FirmwareUpdateState = app.update.FirmwareUpdateState
