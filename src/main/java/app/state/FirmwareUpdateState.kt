/*
 * FirmwareUpdateState from app.update, importable beside the other states here.
 */
package app.state

typealias FirmwareUpdateState = app.update.FirmwareUpdateState
