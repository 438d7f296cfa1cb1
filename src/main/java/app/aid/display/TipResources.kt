/*
 * Maps each Tip to its string resource and resolves that to text through a Context; TipResources
 * gives the same lookup as a plain method.
 */
package app.aid.display

import com.lorlerio.app.R

import android.content.Context
import androidx.annotation.StringRes
import com.lorlerio.core.model.aids.Tip

@StringRes
fun Tip.tipResId(): Int {
    return when (this) {
        Tip.OpenComfortTip -> R.string.open_comfort_tip
        Tip.ClosedComfortTip -> R.string.closed_comfort_tip
    }
}

/**
 * The Context must be able to resolve the app's string resources.
 */
fun Tip.tipText(context: Context): String {
    return context.getString(tipResId())
}

/** The tip's text, as the settings screen asks for it. */
object TipResources {
    fun tipText(tip: Tip, context: Context): String = tip.tipText(context)
}
