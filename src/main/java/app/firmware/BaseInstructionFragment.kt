/*
 * Base for instruction steps: exposes getIconResId as the navigation icon, defaulting to -1, and
 * restyles the activity's info_title_text2 on resume.
 */
package app.firmware

import android.view.View
import app.R
import app.setup.BaseFragment

abstract class BaseInstructionFragment : BaseFragment(){

    open fun getLayoutId(): Int = 0
    open fun getIconResId(): Int = -1
    override val navIconId: Int get() = getIconResId()

    override fun onResume() {
        super.onResume()
        activity?.findViewById<View>(R.id.info_title_text2)?.let {
            styleTextView(it)
        }
    }

}
