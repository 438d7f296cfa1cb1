package params

/** The instruction step's parts under the names the measurement screens import from here. */
typealias ButtonParams = com.lorlerio.app.viewmodels.setup.InstructionActionViewModel
typealias ItemParams = com.lorlerio.app.viewmodels.setup.InstructionImageViewModel
typealias Placement = com.lorlerio.app.viewmodels.setup.Placement
