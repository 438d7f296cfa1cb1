/*
 * Encodes a prescription as one tuning file per program rather than as one byte stream. encode
 * sends each program through getDeviceConfigFromProgram, which puts mic settings from
 * determineADM, noise reduction, frequency-sorted eq gains and compression tables from
 * determineKneePointsAndGainRatios into a ProgramDeviceConfig. createTuningFile then serializes
 * that config and names the file after the program. The files keep program order, and any failing
 * program aborts the encode.
 */
package com.lorlerio.core.model.prescription.shelleyFig6

import device.DeviceConfiguration
import fitting.ProgramDeviceConfig
import processing.AdaptiveMicConfig
import processing.CompressionConfig
import processing.FeedbackCancellationConfig
import processing.NoiseReductionConfig
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.prescription.AidConfiguration
import com.lorlerio.core.model.prescription.TuningFile
import com.lorlerio.core.model.prescription.codec.IPrescriptionEncoder
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.prescription.element.CompressionChannel
import com.lorlerio.core.model.prescription.element.Program

class ShelleyFig6PrescriptionEncoder : IPrescriptionEncoder {

  /**
   * The name uses program_number unchanged, so program 2 gives user_program_2, and two programs
   * with the same number get the same name.
   */
  private fun createTuningFile(program: Program, deviceConfiguration: DeviceConfiguration): TuningFile {
    return TuningFile(
        fileName = "user_program_${program.program_number}",
        contents = deviceConfiguration.toBytes()
            .map { UByte.fromInt(it.toUInt().toInt()) }
    )
  }

  /**
   * Rows are indexed by compressor position and columns by channel_number - 1, so each channel
   * needs a number from 1 to nonVfoBands and at most three compressors; cells that are not filled
   * stay 0.0.
   */
  private fun determineKneePointsAndGainRatios(program: Program, nonVfoBands: Int): Pair<List<List<Double>>, List<List<Double>>> {
    //The nested lists have 3 rows of nonVfoBands entries each.
    val gainratios: MutableList<MutableList<Double>> = MutableList(3) { MutableList(nonVfoBands) { 0.0 } }
    val kneePoints: MutableList<MutableList<Double>> = MutableList(3) { MutableList(nonVfoBands) { 0.0 } }

    for (i in 0 until nonVfoBands) {
      val channel = program.compression_channels[i] as CompressionChannel
      val chan = channel.channel_number - 1
      //Each compressor fills the row of its index for this channel.
      channel.compressors.mapIndexed { band, inCompressor ->
        var gainRatio: Double = 1.0 / inCompressor.ratio_to_one - 1.0
        // The gain ratio is 1/ratio - 1: ratio 2 gives -0.5 and ratio 1 gives 0, while ratio 100
        // gives -0.99, which falls below -0.989 and is set to -1.0.
        if (gainRatio < -.989) {
          gainRatio = -1.0;
        }
        gainratios[band][chan] = gainRatio
        kneePoints[band][chan] = inCompressor.threshold_in_db
      }
    }

    return Pair(gainratios, kneePoints)
  }

  private fun getDeviceConfigFromProgram(program: Program): DeviceConfiguration {
    // Determining amount of bands.
    val nonVfoBands: Int = program.compression_channels.size

    val volume: Int = program.master_volume_in_db.toInt()

    // Sorting by frequency sends the gains from low to high, whatever the input order.
    val eqs = program.eq.sortedBy { it.frequency_in_hz }.map { it.volume_in_db }

    val kneePointsAndGainRatios =
        determineKneePointsAndGainRatios(program, nonVfoBands)

    // Only negative levels enable noise reduction; a level of 0 or above disables it with level
    // 0.0.
    val noiseReductionConfig = if (program.noise_reduction_in_db < 0.0f) {
      NoiseReductionConfig(
          enabled = true,
          level = program.noise_reduction_in_db.toDouble()
      )
    }
    else {
      NoiseReductionConfig(
          enabled = false,
          level = 0.0
      )
    }

    return ProgramDeviceConfig(
      admConfig = determineADM(program),
      noiseReductionConfig = noiseReductionConfig,
      peqGains = eqs,
      feedbackCancellationConfig = FeedbackCancellationConfig(enabled = program.feedback_cancellation_enabled),
      compressionConfig = CompressionConfig(
        gainRatios = kneePointsAndGainRatios.first,
        knees = kneePointsAndGainRatios.second,
        nonVfoBands = nonVfoBands,
      ),
      globalVolume = volume,
    )
  }

  /**
   * Matching is exact, and any other string throws. Each adaptive variant uses the same maxADM as
   * its fixed counterpart but has directionalityLimit 60.0 instead of 0.0, while omni and rear
   * share settings with ADM off.
   */
  private fun determineADM(program: Program) =
      when (program.mic_direction) {
        "adaptive full" -> AdaptiveMicConfig(enableADM = true, maxADM = 0.0, isSCEnabled = false, directionalityLimit = 60.0)
        "fixed super cardioid" -> AdaptiveMicConfig(enableADM = true, maxADM = 0.375, isSCEnabled = true, directionalityLimit = 0.0)
        "fixed hyper cardioid" -> AdaptiveMicConfig(enableADM = true, maxADM = 0.25, isSCEnabled = true, directionalityLimit = 0.0)
        "adaptive super cardioid" -> AdaptiveMicConfig(enableADM = true, maxADM = 0.375, isSCEnabled = true, directionalityLimit = 60.0)
        "adaptive hyper cardioid" -> AdaptiveMicConfig(enableADM = true, maxADM = 0.25, isSCEnabled = true, directionalityLimit = 60.0)
        "omni", "rear" -> AdaptiveMicConfig(enableADM = false, maxADM = 0.0, isSCEnabled = false, directionalityLimit = 0.0)
        "fixed cardioid" -> AdaptiveMicConfig(enableADM = true, maxADM = 0.5, isSCEnabled = true, directionalityLimit = 0.0)
        "adaptive cardioid" -> AdaptiveMicConfig(enableADM = true, maxADM = 0.5, isSCEnabled = true, directionalityLimit = 60.0)
        else -> throw Exception("Mic direction was not parsable! ${program.mic_direction}")
      }

  override fun encode(device: Device, prescription: Prescription): AidConfiguration {
    val listOfFiles: MutableList<TuningFile> = mutableListOf()

    // map is used only to add each program's file, and its results are discarded.
    prescription.programs.map { program ->


      return@map listOfFiles.add(createTuningFile(program, getDeviceConfigFromProgram(program)))
    }

    return AidConfiguration.createWithTuningFiles(listOfFiles)
  }

}
