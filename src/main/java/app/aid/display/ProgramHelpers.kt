package app.aid.display

import aid.display.AidDisplayMappings
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Program

/**
 * Returns the primary mapped value for this [Program].
 */
fun Program.primaryCountFor(): Int {
    // Both lookups read orientationMappings, keyed per program by the Name or Image field.
    val lookup = AidDisplayMappings.lookup.orientationMappings
    return when (this) {
        Program.program0 -> lookup.program0Name
        Program.program1 -> lookup.program1Name
        Program.program2 -> lookup.program2Name
        Program.program3 -> lookup.program3Name
    }
}

/**
 * Returns the secondary mapped value for this [Program].
 */
fun Program.secondaryCountFor(): Int {
    val lookup = AidDisplayMappings.lookup.orientationMappings
    return when (this) {
        Program.program0 -> lookup.program0Image
        Program.program1 -> lookup.program1Image
        Program.program2 -> lookup.program2Image
        Program.program3 -> lookup.program3Image
    }
}

/**
 * Returns the program number (1-4) for this [Program].
 */
fun Program.programIndex(): Int {
    // Numbering is one-based: program0 gives 1 and program3 gives 4.
    return when (this) {
        Program.program0 -> 1
        Program.program1 -> 2
        Program.program2 -> 3
        Program.program3 -> 4
    }
}

/**
 * Returns true if all values share exactly one distinct program.
 */
fun AidGroupValue<out Program>.hasSingleProgram(): Boolean {
    // Empty values yield false even though no two programs differ.
    if (values.isEmpty()) return false
    // Only the second element of each pair is compared, so (a, p1) and (b, p1) give true.
    return values.map { it.second }.toSet().size == 1
}

/**
 * The helpers above, for callers that name them on ProgramHelpers.
 */
object ProgramHelpers {
    fun hasSingleProgram(value: AidGroupValue<out Program>) = value.hasSingleProgram()
    fun primaryCountFor(program: Program) = program.primaryCountFor()
    fun secondaryCountFor(program: Program) = program.secondaryCountFor()
    fun programIndex(program: Program) = program.programIndex()
}

val Program.programIndex get() = programIndex()
