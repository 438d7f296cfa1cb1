/*
 * Makes instruction.InstructionHost usable in this package under that name.
 */
package app.setup.instruction

typealias InstructionHost = instruction.InstructionHost
