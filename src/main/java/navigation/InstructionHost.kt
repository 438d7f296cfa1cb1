/*
 * Lets code in package navigation use instruction.InstructionHost under its short name.
 */
package navigation

typealias InstructionHost = instruction.InstructionHost
