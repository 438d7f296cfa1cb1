package app.firmware

import android.view.View
import app.R
import app.setup.BaseFragment

abstract class BaseInstructionFragment : BaseFragment(){

    /**
     * Restyles the activity's title text on every resume, if that view exists.
     */
    override fun onResume() {
        super.onResume()
        activity?.findViewById<View>(R.id.info_title_text2)?.let {
            styleTextView(it)
        }
    }

}
