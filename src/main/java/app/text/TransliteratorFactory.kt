package app.text

import app.locale.AppLocaleImpl
import app.text.Transliterator

/**
 * Makes the app's Transliterator: text is lower-cased by the locale's rules through CaseConverter.
 */
object TransliteratorFactory {
    fun create(): Transliterator = object : Transliterator {
        private val converter = CaseConverter()

        override fun transliterate(string: String, locale: java.util.Locale): String =
            converter.toLowerCase(string, AppLocaleImpl(locale))
    }
}
