package action

/** A firmware image as it is downloaded, under the name the update delegate imports from here. */
typealias FirmwareImage = app.action.ResponseBody
