package app.action

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Program

/**
 * A button that shows the program of the hearing aids. While loading, it takes no clicks.
 */
abstract class BaseAidButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    var isLoading = false
        private set

    abstract fun getProgram(): AidGroupValue<Program>?

    abstract fun setProgram(newValue: AidGroupValue<out Program>?)

    open fun setLoading(loading: Boolean) {
        isLoading = loading
        isClickable = !loading
    }
}
