/*
 * Lists the failure reasons used by CoreError, each pairing a short message with a longer cause
 * text; CoreError turns the message into its Throwable message and the cause into the text of a
 * nested Throwable.
 */
package com.lorlerio.core.errors

enum class CoreErrorReason(val message: String, val cause: String) {
    unknown("Could not proceed", "An unspecified error occurred"),
    multipleDevicesFound("Multiple devices found", "During the scan multiple devices with the same product identification were found."),
    /**
     * productNotFound and peripheralNotFound have the same cause text, so only their messages tell
     * them apart.
     */
    productNotFound("Could not find product", "The scan timed out"),
    peripheralNotFound("Could not find peripheral", "The scan timed out"),
    peripheralNotBonded("Peripheral not bonded", "The bonded devices list does not contain the requested ble device."),
    peripheralCouldNotConnect("Could not connect to peripheral", "The connection timed out."),
    peripheralCouldNotBeForgotten("Could not forget peripheral", "The undiscover command returned false."),
    peripheralCouldNotBond("Could not bond to peripheral", "The bond timed out."),
    peripheralResponseTimeout("No response", "Peripheral didn't respond after command and timeout out."),
    peripheralNotificationsCouldNotBeEnabled("Could not enable notifications", "Peripheral notification enabling response was false."),
    peripheralDisconnected("Peripheral disconnected.", "Whilst listening to notification changes, the peripheral received a disconnect."),
    aidNotAvailable("Could not use specified aid", "Trying to utilize an aid that was never instantiated."),
    zeroSerialNumber("Zero Serial Number on Aid", "Zero serial number found"),
    /**
     * The message and the cause are the same string here.
     */
    scanningTooFrequently("Scanning too frequently", "Scanning too frequently")
}
