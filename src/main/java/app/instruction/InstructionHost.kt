/*
 * Lets app.instruction code refer to instruction.InstructionHost without qualifying it.
 */
package app.instruction

typealias InstructionHost = instruction.InstructionHost
