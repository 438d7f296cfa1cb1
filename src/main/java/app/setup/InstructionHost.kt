/*
 * Makes instruction.InstructionHost usable here under its simple name.
 */
package app.setup

typealias InstructionHost = instruction.InstructionHost
