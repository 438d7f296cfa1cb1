package app.text

import app.locale.AppLocale

/**
 * Changes the case of text by the rules of a locale.
 */
interface CaseConversion {
    fun toLowerCase(string: String, locale: AppLocale): String
}
