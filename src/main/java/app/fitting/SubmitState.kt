/*
 * Lets fitting code use app.state.SubmitState under its short name.
 */
package app.fitting

typealias SubmitState = app.state.SubmitState
