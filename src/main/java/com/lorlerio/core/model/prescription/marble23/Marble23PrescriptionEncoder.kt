/*
 * Builds an AidConfiguration for a prescription by turning each program into a HearingAidConfig
 * and serializing the list, together with a prompt tone BandConfig, through TuningBytesBuilder.
 * Per-program values are read field by field from the prescription, and compression is taken only
 * from the first compressor of each channel. A program with too few MPO values or an unknown mic
 * direction throws, so nothing is encoded unless every program converts.
 */
package com.lorlerio.core.model.prescription.marble23

import app.hearing.BandConfig
import app.hearing.CompressionSettings
import app.hearing.FeedbackCancellation
import app.hearing.HearingAidConfig
import app.hearing.MicrophoneMode
import app.hearing.MicrophoneProfile
import app.hearing.NoiseReduction2
import builder.TuningBytesBuilder
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.prescription.AidConfiguration
import com.lorlerio.core.model.prescription.codec.IPrescriptionEncoder
import com.lorlerio.core.model.prescription.codec.Prescription

class Marble23PrescriptionEncoder : IPrescriptionEncoder {

    override fun encode(device: Device, prescription: Prescription): AidConfiguration {
        val hearingAidConfigList = mutableListOf<HearingAidConfig>()
        // Configs are added in program order. Ratios and thresholds each become a single row with
        // one value per channel, and compressors[0] fails on a channel that has no compressors.
        // Noise reduction counts as enabled for any level other than exactly 0, and program_number
        // 0 is sent as program 1.
        prescription.programs.forEach { program ->
            hearingAidConfigList.add(
              HearingAidConfig(
                masterVolume = program.master_volume_in_db.toInt(),
                feedbackCancellation = FeedbackCancellation(program.feedback_cancellation_enabled),
                eq = program.eq.map { eq -> eq.volume_in_db.toDouble() as Number },
                compressionSettings = CompressionSettings(
                  ratios = listOf(program.compression_channels.map { it.compressors[0].ratio_to_one }),
                  thresholds = listOf(program.compression_channels.map { it.compressors[0].threshold_in_db }),
                  mpo = program.compression_channels
                    .mapNotNull { it.maximum_power_output_in_db }
                    .map { it.toInt() }
                    .let {
                      // Channels without an MPO value are dropped before this count, so at least
                      // 16 non-null values are needed. The slices then split indices 0..15 into
                      // groups of 5, 4 and 7; with 18 values, the last two are ignored.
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

      // The tone volume is truncated toward zero, so -3.7 dB is sent as -3.
      val promptSettings = BandConfig(
        toneFrequencyHz = prescription.prompt_settings.tone_frequency_in_hz,
        toneVolumeDb = prescription.prompt_settings.tone_volume_in_db.toInt()
      )

      // The encoded bytes are prefixed with two zero bytes.
      return AidConfiguration.createWithBytes(
          listOf(0, 0).map { UByte.fromInt(it) } +
          TuningBytesBuilder(
              hearingAidConfigs = hearingAidConfigList,
              feedbackCancellationConfig = null,
            promptConfig = promptSettings
          )
              .toBytes()
              .map { UByte.fromInt(it.toUInt().toInt()) }
      )
    }
}
