/*
 * Encodes a prescription into an AidConfiguration by mapping each program to a HearingAidConfig
 * and serializing the configs with the prompt tone through PayloadHolder. The per-program mapping
 * reads the same prescription fields as the Marble23 encoder, but ratios and thresholds get a
 * second fixed row, and the output bytes come straight from the payload with no prefix. An unknown
 * mic direction or fewer than 16 MPO values in any program aborts the whole encode.
 */
package com.lorlerio.core.model.prescription.norite24

import app.hearing.BandConfig
import app.hearing.CompressionSettings
import app.hearing.FeedbackCancellation
import app.hearing.HearingAidConfig
import app.hearing.MicrophoneMode
import app.hearing.MicrophoneProfile
import app.hearing.NoiseReduction2
import app.payload.PayloadHolder
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.prescription.AidConfiguration
import com.lorlerio.core.model.prescription.codec.IPrescriptionEncoder
import com.lorlerio.core.model.prescription.codec.Prescription

class Norite24PrescriptionEncoder : IPrescriptionEncoder {
  override fun encode(device: Device, prescription: Prescription): AidConfiguration {
    val hearingAidConfigList = mutableListOf<HearingAidConfig>()
    // Row two of ratios is always 16 entries of 1.0, and row two of thresholds is always 16
    // entries of 45.0, whatever the channel count; row one holds the first compressor of each
    // channel. Noise reduction is enabled for any non-zero level, and program numbers are shifted
    // up by one.
    prescription.programs.forEach { program ->
      hearingAidConfigList.add(
          HearingAidConfig(
              masterVolume = program.master_volume_in_db.toInt(),
              feedbackCancellation = FeedbackCancellation(program.feedback_cancellation_enabled),
              eq = program.eq.map { eq -> eq.volume_in_db.toDouble() as Number },
              compressionSettings = CompressionSettings(
                  ratios = listOf(program.compression_channels.map { it.compressors[0].ratio_to_one }, List(16) {1.0}),
                  thresholds = listOf(program.compression_channels.map { it.compressors[0].threshold_in_db }, List(16) {45.0}),
                  mpo = program.compression_channels
                      .mapNotNull { it.maximum_power_output_in_db }
                      .map { it.toInt() }
                      .let {
                        // Null MPO entries are skipped first; indices 0..15 are then split 5, 4
                        // and 7, and any values past index 15 are not sent.
                        if (it.size < 16) {
                          throw Exception("Mpo size is less than 16: ${it.size}")
                        }
                        listOf(
                            it.slice(0..4),  // first five elements
                            it.slice(5..8),   // next four elements
                            it.slice(9..15)  // last seven elements
                        )
                      }
              ),
              noiseReduction = NoiseReduction2(
                  enabled = !(program.noise_reduction_in_db == 0.0f),
                  level = program.noise_reduction_in_db
              ),
              microphoneMode = MicrophoneProfile(MicrophoneMode.fromDirection(program.mic_direction) ?: throw Exception("Invalid microphone: ${program.mic_direction}")),
              program = program.program_number + 1
          )
      )
    }

    val promptSettings = BandConfig(
        toneFrequencyHz = prescription.prompt_settings.tone_frequency_in_hz,
        toneVolumeDb = prescription.prompt_settings.tone_volume_in_db.toInt()
    )

    val payloadHolder = PayloadHolder(1.toUByte(),
        hearingAidConfigs = hearingAidConfigList,
        promptConfig = promptSettings,
        comChannelId = null);
    // Masking with 0xFF keeps each value in 0..255, so a byte that reads as -1 becomes 255.
    val bytes = payloadHolder.toBytes().map { com.lorlerio.core.model.legacy.UByte.fromInt(it.toInt() and 0xFF) };
    return AidConfiguration.createWithBytes(
        bytes
    )
  }
}
