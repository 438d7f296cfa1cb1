/*
 * Gives app.state.ApplyState the name ApplyStatus in package status.
 */
package status

typealias ApplyStatus = app.state.ApplyState
