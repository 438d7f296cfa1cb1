/*
 * Holds a prescription's programs and prompt settings, gives them value equality, and converts
 * them to and from JSON with Gson.
 */
package com.lorlerio.core.model.prescription.codec

import com.google.gson.Gson
import com.lorlerio.core.model.prescription.element.Program
import com.lorlerio.core.model.prescription.element.PromptSettings
import java.io.Serializable

class Prescription(val programs: Array<Program>, val prompt_settings: PromptSettings) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Prescription

        // Arrays compare by reference under ==, so contentEquals checks the programs element by
        // element, and hashCode uses contentHashCode to match.
        if (!programs.contentEquals(other.programs)) return false
        if (prompt_settings != other.prompt_settings) return false

        return true
    }

    override fun hashCode(): Int {
        var result = programs.contentHashCode()
        result = 31 * result + prompt_settings.hashCode()
        return result
    }

    companion object {
        fun fromJson(json: String): Prescription {
            val gson: Gson
            gson = Gson()
            // Gson fills fields by reflection, so JSON keys must match the property names exactly
            // as written, such as prompt_settings.
            return gson.fromJson(json, Prescription::class.java)
        }

        fun toJson(prescription: Prescription): String {
            val gson: Gson
            gson = Gson()
            return gson.toJson(prescription)
        }
    }
}
