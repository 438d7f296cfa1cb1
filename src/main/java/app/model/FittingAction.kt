/*
 * FittingAction is viewstate.ViewStatus itself, reachable from app.model code.
 */
package app.model

typealias FittingAction = viewstate.ViewStatus
