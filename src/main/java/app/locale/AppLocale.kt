package app.locale

import java.util.Locale

/**
 * The locale text is shown in; current() is the device's default locale.
 */
interface AppLocale {
    fun toJavaLocale(): Locale

    companion object {
        fun current(): AppLocale = AppLocaleImpl(Locale.getDefault())
    }
}

class AppLocaleImpl(val locale: Locale) : AppLocale {
    override fun toJavaLocale(): Locale = locale
}
