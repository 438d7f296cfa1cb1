package app.items

/** The instruction step's parts under the names app.screens2 gives them. */
typealias ButtonParams = com.lorlerio.app.viewmodels.setup.InstructionActionViewModel
typealias ItemParams = com.lorlerio.app.viewmodels.setup.InstructionImageViewModel
typealias Placement = com.lorlerio.app.viewmodels.setup.Placement
