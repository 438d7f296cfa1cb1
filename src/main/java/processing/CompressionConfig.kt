package processing

/**
 * The compressors of a program: three rows (one per compressor) of gain ratios (1/ratio - 1) and
 * knee points in dB, each with one entry per band.
 */
class CompressionConfig(
    val gainRatios: List<List<Double>>,
    val knees: List<List<Double>>,
    val nonVfoBands: Int,
)
