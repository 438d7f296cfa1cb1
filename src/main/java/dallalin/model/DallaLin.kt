/*
 * Tracks a two-ear tone test: generateTones builds one DallaLinFrequency per ear and test
 * frequency, left ear first, and advance steps through that list. As it goes, advance updates the
 * current ear, frequency and level fields that currentTone matches against.
 */
package dallalin.model

import java.io.Serializable

data class DallaLin(
    var currentOrientation: String = "L",
    var currentFrequency: Int = testFrequencies[0]!!,
    var currentDb: Int = decibelLevels[0]!!,
    private val frequencies: MutableList<DallaLinFrequency> = mutableListOf(),
    val results: MutableMap<DallaLinFrequency, Int> = mutableMapOf()
) : Serializable {


    val orientation: String
        get() = currentOrientation

    val currentTone: DallaLinFrequency?
        get() = frequencies.firstOrNull { it.orientation == currentOrientation && it.frequency == currentFrequency }

    private fun indexOfCurrent(): Int {
        return frequencies.indexOfFirst {
            it.frequency == currentFrequency && it.orientation == currentOrientation
        }
    }

    /**
     * Appends 12 entries (2 ears × 6 frequencies), each mapping all 12 levels to a file name;
     * calling it again appends duplicates, and lookups then match the first copies.
     */
    fun generateTones() {
        for (orientation in arrayOf("L", "R")) {
            for (frequency in testFrequencies) {
                val frequencyMap = mutableMapOf<Int, String>()
                for (db in decibelLevels) {
                    // Example: frequency 250, level -5 and "L" give
                    // "dallaLin.online.warble_250_-5_L.mp3".
                    frequencyMap[db] = "dallaLin.online.warble_$frequency${'_'}${db}${'_'}${orientation}.mp3"
                }
                frequencies.add(DallaLinFrequency(orientation, frequency, frequencyMap))
            }
        }
    }

    /**
     * Returns true when no entry follows, for example at R/8000, index 11 of 12. Otherwise it
     * moves to the next entry, resets the level to -5 and returns false. An unmatched current pair
     * gives index -1, so it moves to the first entry.
     */
    fun advance(): Boolean {
        val new = indexOfCurrent() + 1
        return if (new < frequencies.size) {
            currentDb = decibelLevels[0]
            currentOrientation = frequencies[new].orientation
            currentFrequency = frequencies[new].frequency
            false
        } else true
    }

    companion object {
        val frequencies get() = testFrequencies
        val decibelLevels = arrayOf(-5, 0, 5, 10, 15, 20, 30, 40, 50, 60, 70, 80)
        val testFrequencies =
            arrayOf(250, 500, 1000, 2000, 4000, 8000)
    }
}
