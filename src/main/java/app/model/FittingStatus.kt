/*
 * FittingStatus is viewstate.MessageType itself, reachable from app.model code.
 */
package app.model

typealias FittingStatus = viewstate.MessageType
