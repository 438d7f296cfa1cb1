/*
 * Wraps a code byte, a list of hearing-aid configs and a band config into a ProfileEncoder, with
 * code, frames and settings returning each of them unchanged.
 */
package app.payload

import app.hearing.BandConfig
import app.hearing.HearingAidConfig
import audio.hearing.ProfileEncoder

class PayloadHolder(private val payload: UByte, private val hearingAidConfigs: List<HearingAidConfig>, private val promptConfig: BandConfig, private val comChannelId: Int? = null) : ProfileEncoder(payload, hearingAidConfigs, promptConfig) {
    override fun code(): UByte = payload
    override fun frames(): List<HearingAidConfig> = hearingAidConfigs
    override fun settings(): BandConfig = promptConfig

    companion object
}
