/*
 * One ear's tone at one test frequency: maps each level to a sound file name and picks the
 * localized title and subtitle by ear. getTone returns null for an unmapped level, and any
 * orientation other than "L" gets the right-ear strings.
 */
package dallalin.model

import com.lorlerio.app.R

import android.content.Context

import java.io.Serializable

data class DallaLinFrequency(
    val orientation: String,
    val frequency: Int,
    private val tones: MutableMap<Int, String>
) : Serializable {

    fun getTone(db: Int): String? {
        return tones[db]
    }

    fun getTitle(context: Context): String {
        return if (orientation == "L") {
            context.getString(R.string.test_title_left_ear)
        } else {
            context.getString(R.string.test_title_right_ear)
        }
    }

    fun getSubtitle(context: Context): String {
        return if (orientation == "L") {
            context.getString(R.string.test_subtitle_left_ear)
        } else {
            context.getString(R.string.test_subtitle_right_ear)
        }
    }

}
