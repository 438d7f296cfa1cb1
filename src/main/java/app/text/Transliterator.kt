package app.text

import java.util.Locale

/**
 * Rewrites text for display in a locale.
 */
interface Transliterator {
    fun transliterate(string: String, locale: Locale): String
}
