package com.lorlerio.core.model.audio.equalizer

/**
 * The 12 bands of the aid's equalizer, in the order of its BEQ gains (ordinal = gain index).
 */
enum class EqualizerFrequency(
    val hertz: Int
) {
    Hz250(250),
    Hz500(500),
    Hz1000(1000),
    Hz1500(1500),
    Hz2000(2000),
    Hz2500(2500),
    Hz3000(3000),
    Hz3500(3500),
    Hz4250(4250),
    Hz5250(5250),
    Hz6250(6250),
    Hz7250(7250);
}
