package app.hearing

/**
 * Every field is a val set once at construction; nothing here checks the values.
 */
class HearingAidConfig(
    val adm: MicrophoneProfile,
    val eq: List<EqualizerSettings2>,
    val fbc: FeedbackCancellation,
    val channelCount: Int,
    val nr: NoiseReduction2,
    val presetIndex: Int,
    val wdrc: CompressionSettings,
)
