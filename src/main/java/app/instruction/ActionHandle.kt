package app.instruction

typealias ActionHandle = instruction.ActionHandle
