/*
 * A second name for ActionHandle within instruction; one type, no wrapper.
 */
package instruction

typealias InstructionStep = instruction.ActionHandle
