/*
 * Holds ratio, threshold and MPO tables by row; gains and knees simply alias thresholds and mpo.
 */
package app.hearing

class CompressionSettings(
    val ratios: List<List<Number>>,
    val thresholds: List<List<Number>>,
    mpo: List<List<Int>>,
) {
    var mpo: List<List<Int>> = mpo
        private set
    val gains get() = thresholds
    val knees get() = mpo
}
