package app.payload

import app.hearing.BandConfig
import audio.hearing.ProfileEncoder

/**
 * Each accessor returns its constructor argument unchanged, the same values passed up to
 * ProfileEncoder.
 */
class PayloadHolder(private val payload: UByte, private val frames: List<UByteArray>, private val settings: BandConfig) : ProfileEncoder(payload, frames, settings) {
    companion object

    override fun code(): UByte = payload
    override fun frames(): List<UByteArray> = frames
    override fun settings(): BandConfig = settings
}
