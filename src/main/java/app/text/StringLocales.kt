/*
 * Adds a String extension that transliterates text for an app locale through one shared
 * transliterator.
 */
package app.text

import app.locale.AppLocale

private val transliterator: Transliterator = TransliteratorFactory.create()

fun String.transliterate(locale: AppLocale): String = transliterator.transliterate(this, locale.toJavaLocale())
