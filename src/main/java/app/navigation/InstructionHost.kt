/*
 * InstructionHost here is instruction.InstructionHost itself, for app.navigation code.
 */
package app.navigation

typealias InstructionHost = instruction.InstructionHost
