package app.viewmodels

/** The instruction step's image pane under the name StopInstructionFragment gives it. */
typealias ItemParams = com.lorlerio.app.viewmodels.setup.InstructionImageViewModel
