package res

import com.lorlerio.app.R

/** The attribute sets of the app's custom views, under the name the views read them by. */
object Styleables {
    val DatePickerField: IntArray get() = R.styleable.DatePickerField
    val Engageable: IntArray get() = R.styleable.Engageable
    val EqIndexed: IntArray get() = R.styleable.EqIndexed
}
