/*
 * Gives this package instruction.ActionHandle under the same simple name.
 */
package app.ui

typealias ActionHandle = instruction.ActionHandle
