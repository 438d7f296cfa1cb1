package firmware

/** A firmware image as it is downloaded, under the name the aid interfaces import from here. */
typealias UpgradeImage = app.action.ResponseBody
