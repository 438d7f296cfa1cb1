package instruction

import androidx.fragment.app.Fragment

/**
 * One step of an instruction flow: guidance (usually the image) shown above input (the sheet or
 * buttons the user acts on).
 */
class ActionHandle(val guidance: Fragment, val input: Fragment) {
    /**
     * The fragment the user acts on; it tells the steps apart.
     */
    fun fragment(): Fragment = input

    @get:JvmName("fragmentValue")
    val fragment: Fragment
        get() = input

    companion object {
        /** The names app.screens2.ScreenFactory gives the parts: image, then sheet or buttons. */
        operator fun invoke(fragment: Fragment, sheet: Fragment? = null, action: Fragment? = null) =
            ActionHandle(fragment, requireNotNull(sheet ?: action))
    }
}
