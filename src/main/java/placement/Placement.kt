package placement

/** Where an instruction image sits, under the name the support screens import from here. */
typealias Placement = com.lorlerio.app.viewmodels.setup.Placement
