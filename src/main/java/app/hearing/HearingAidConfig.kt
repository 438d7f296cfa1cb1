/*
 * Groups one program's hearing-aid settings; the getters below only alias fields, and channelCount
 * reads the first ratio row's length, giving 0 when ratios is empty.
 */
package app.hearing

class HearingAidConfig(
    val masterVolume: Int,
    val feedbackCancellation: FeedbackCancellation,
    val eq: List<Number>,
    val compressionSettings: CompressionSettings,
    val noiseReduction: NoiseReduction2,
    val microphoneMode: MicrophoneProfile,
    val program: Int,
) {
    val compression get() = compressionSettings
    val equalizers get() = eq
    val microphone get() = microphoneMode
    val feedbackCanceller get() = feedbackCancellation
    /** One compression channel per ratio of the first row. */
    val channelCount: Int get() = compressionSettings.ratios.firstOrNull()?.size ?: 0
}
