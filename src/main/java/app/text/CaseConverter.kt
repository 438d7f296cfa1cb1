/*
 * Lowercases with the locale held by an AppLocaleImpl. Any other AppLocale makes the cast throw
 * ClassCastException.
 */
package app.text

import app.locale.AppLocale
import app.locale.AppLocaleImpl
import app.text.CaseConversion

class CaseConverter() : CaseConversion {
    public open override fun toLowerCase(string: String, locale: AppLocale): String {
        return string.lowercase((locale as AppLocaleImpl).locale)
    }
}
