/*
 * Converts device-related objects to and from strings, using Gson JSON for objects and lists and
 * one shared timestamp pattern for dates. Every method passes null through as null. The list
 * parsers build a runtime List type token so Gson returns typed elements. Date calls lock the
 * shared SimpleDateFormat, because that class is not thread-safe.
 */
package app.devices.convert

import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.model.devices.Capability
import com.lorlerio.core.model.devices.DeviceInfo
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.devices.Metadata
import com.lorlerio.core.model.devices.MobileDeviceInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

public class DeviceJsonConverter {
  fun serializeAudiograms(measurements: List<*>?): String? = measurements?.let { Gson().toJson(it) }

  /**
   * Without the parameterized token, Gson would return generic maps instead of
   * AudiogramMeasurement elements.
   */
  fun parseAudiograms(measurement: String?): List<AudiogramMeasurement>? = measurement?.let { measurement1 -> TypeToken.getParameterized(List::class.java, AudiogramMeasurement::class.java).type.let { Gson().fromJson<List<AudiogramMeasurement>>(measurement1, it) } }

  fun serializeDeviceInfo(device: DeviceInfo?): String? = device?.let { Gson().toJson(it) }

  /**
   * Picks the subtype by a plain substring test: any text containing "orientation", in a key or a
   * value, becomes HearingAidDeviceInfo, and anything else becomes MobileDeviceInfo.
   */
  fun parseDeviceInfo(device: String?): DeviceInfo? = device?.let { device1 -> if (device1.contains("orientation")) Gson().fromJson(device1, HearingAidDeviceInfo::class.java) else Gson().fromJson(device1, MobileDeviceInfo::class.java) }

  fun serializeCapabilities(capabilities: List<*>?): String? = capabilities?.let { Gson().toJson(it) }

  /**
   * Unlike parseAudiograms, this method returns null for blank text before it reaches Gson.
   */
  fun parseCapabilities(capabilities: String?): List<Capability>? = capabilities?.takeIf { it.isNotBlank() }?.let { capabilities1 -> TypeToken.getParameterized(List::class.java, Capability::class.java).type.let { Gson().fromJson<List<Capability>>(capabilities1, it) } }

  fun formatDate(date: Date?): String? = date?.let { synchronized(dateFormat) { dateFormat.format(it) } }

  /**
   * Unparseable text returns null instead of throwing.
   */
  fun parseDate(date: String?): Date? = if (date == null) null else try {
    synchronized(dateFormat) { dateFormat.parse(date) }
  } catch (error: ParseException) {
    null
  }

  fun serializeMetadata(metadata: Metadata?): String? = metadata?.let { Gson().toJson(it) }

  fun parseMetadata(metadata: String?): Metadata? = metadata?.let { Gson().fromJson(it, Metadata::class.java) }

  companion object {
    /**
     * Shared by all instances. The pattern has no zone or milliseconds, so output drops sub-second
     * precision and both directions use the default time zone.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
  }
}
