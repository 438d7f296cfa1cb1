package app.steps

/** One step of an instruction flow, under the name its callers import from here. */
typealias ActionHandle = instruction.ActionHandle
