package app.setup.params

/** The instruction step's parts under the names the pairing presets (app.presets) give them. */
typealias ButtonParams = com.lorlerio.app.viewmodels.setup.InstructionActionViewModel
typealias ItemParams = com.lorlerio.app.viewmodels.setup.InstructionImageViewModel
typealias Placement = com.lorlerio.app.viewmodels.setup.Placement
