/*
 * The handle package's name for instruction.ActionHandle; one type, no wrapper.
 */
package handle

typealias ActionHandle = instruction.ActionHandle
