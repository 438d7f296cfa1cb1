package app.viewmodels.settings

/**
 * The status line of an aid's settings screen. Only a pending status that is updating shows the
 * updating text; every other status shows the connecting text.
 */
abstract class FirmwareStatus {
    class PendingFirmwareStatus(val isUpdating: Boolean) : FirmwareStatus()
}
