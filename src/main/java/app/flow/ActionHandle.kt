package app.flow

typealias ActionHandle = instruction.ActionHandle
