package app.hearing

class CompressionSettings(
    val gainRatios: List<Double>,
    val kneePoints: List<Double>,
    maximumPowerOutputInDb: List<Double>,
) {
    /**
     * Readable from outside, but only code inside this class can reassign it.
     */
    var maximumPowerOutputInDb: List<Double> = maximumPowerOutputInDb
        private set
}
