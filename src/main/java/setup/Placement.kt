package setup

/** Where an instruction image sits, under the name the firmware activity imports from here. */
typealias Placement = com.lorlerio.app.viewmodels.setup.Placement

/** The standard hearing test, under the name the hearing-test fragment imports from here. */
typealias HearingTestSetup = app.dallalin.StandardTestAdministrator
