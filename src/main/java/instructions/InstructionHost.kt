/*
 * Lets code in package instructions use instruction.InstructionHost under its short name.
 */
package instructions

typealias InstructionHost = instruction.InstructionHost
