/*
 * Gives the device package the app.contracts.DeviceConfiguration type under the same name.
 */
package device

typealias DeviceConfiguration = app.contracts.DeviceConfiguration
