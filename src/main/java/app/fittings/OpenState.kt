/*
 * Lets fittings code use viewstate.MessageType under the name OpenState.
 */
package app.fittings

typealias OpenState = viewstate.MessageType
