package activities

/**
 * The base of every screen, as the hearing profile overview names it.
 */
typealias BaseAppActivity = app.base.RxActivity
