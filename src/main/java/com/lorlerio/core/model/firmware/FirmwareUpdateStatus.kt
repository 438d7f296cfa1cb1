package com.lorlerio.core.model.firmware

/**
 * The states a firmware update goes through; progress is a fraction from 0 to 1.
 */
sealed class FirmwareUpdateStatus {
    class None : FirmwareUpdateStatus()
    class InProgress(val progress: Float) : FirmwareUpdateStatus()
    class Completed : FirmwareUpdateStatus()
    class Error(val error: Throwable) : FirmwareUpdateStatus()
}
