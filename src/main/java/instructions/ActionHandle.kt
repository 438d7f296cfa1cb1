/*
 * Lets code in package instructions use instruction.ActionHandle under its short name.
 */
package instructions

typealias ActionHandle = instruction.ActionHandle
