package app.instructions

typealias ActionHandle = instruction.ActionHandle
