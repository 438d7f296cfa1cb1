package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Moshi factory for enums: written as the constant's name, read by name ignoring case; a value
 * the app does not know reads as null.
 */
class EnumAdapter : JsonAdapter.Factory {

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null
        val rawType = Types.getRawType(type)
        if (!rawType.isEnum) return null
        @Suppress("UNCHECKED_CAST")
        return ByName(rawType as Class<out Enum<*>>).nullSafe()
    }

    private class ByName(private val enumType: Class<out Enum<*>>) : JsonAdapter<Enum<*>>() {
        override fun fromJson(reader: JsonReader): Enum<*>? {
            val name = reader.nextString()
            return enumType.enumConstants.firstOrNull { it.name.equals(name, ignoreCase = true) }
        }

        override fun toJson(writer: JsonWriter, value: Enum<*>?) {
            writer.value(value?.name)
        }
    }
}
