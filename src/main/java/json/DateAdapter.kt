package json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Moshi adapter for java.util.Date. The backend writes UTC timestamps such as
 * "2021-07-14T15:41:46.000000Z" and plain dates such as "1990-03-05".
 */
class DateAdapter {

    @ToJson
    fun toJson(date: Date): String = format(WRITE_PATTERN).format(date)

    @FromJson
    fun fromJson(text: String): Date {
        for (pattern in READ_PATTERNS) {
            try {
                return format(pattern).parse(text) ?: continue
            } catch (ignored: ParseException) {
            }
        }
        throw ParseException("Unparseable date: $text", 0)
    }

    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    companion object {
        private const val WRITE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        // parse reads from the start, so fractional seconds after the first pattern are ignored.
        private val READ_PATTERNS = listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")
    }
}
