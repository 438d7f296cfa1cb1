package items

/** The instruction step's image pane under the names the result screen imports from here. */
typealias ItemParams = com.lorlerio.app.viewmodels.setup.InstructionImageViewModel
typealias Placement = com.lorlerio.app.viewmodels.setup.Placement
