package app.imageitem

/** The instruction step's image pane under the names the firmware screens import from here. */
typealias ItemParams = com.lorlerio.app.viewmodels.setup.InstructionImageViewModel
typealias Placement = com.lorlerio.app.viewmodels.setup.Placement
