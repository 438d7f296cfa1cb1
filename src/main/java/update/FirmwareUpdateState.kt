/*
 * Exposes app.update.FirmwareUpdateState in package update under the same name.
 */
package update

typealias FirmwareUpdateState = app.update.FirmwareUpdateState
