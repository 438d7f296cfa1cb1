package app.update

/**
 * Steps of an aid firmware update, in the order they are passed.
 */
enum class FirmwareUpdateState {
    Awaiting,
    ObtainingFirmware,
    ObtainedFirmwareFromBackOffice,
    UploadingFirmware,
    UploadingFirmwareSucceeded,
    PostTransferTasksSuccess,
    Failed
}
