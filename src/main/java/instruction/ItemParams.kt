package instruction

/** The instruction step's image pane under the name the error screens (ErrorMappings) give it. */
typealias ItemParams = com.lorlerio.app.viewmodels.setup.InstructionImageViewModel
