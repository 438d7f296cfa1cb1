package G4

import com.google.gson.Gson

/**
 * Gson under its short name: r writes an object as JSON, i reads JSON into the given class.
 */
class d_2 {
    private val gson = Gson()

    fun r(src: Any?): String = gson.toJson(src)

    fun <T> i(json: String?, classOfT: Class<T>): T = gson.fromJson(json, classOfT)
}
