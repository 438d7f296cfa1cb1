/*
 * First screen of the headphone flow. It inflates its layout and has Next swap in a
 * HeadphonesDallaLinFragment through the host activity. It sends the activity's back button to
 * normal back handling and asks the host to show its result icon each time it resumes.
 */
package app.headphones.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import base.BaseFragment
import com.lorlerio.app.R
import com.lorlerio.app.activities.headphones.HeadphonesDallaLinActivity

class HeadphonesIntroFragment : BaseFragment() {
    lateinit var headphonesActivity: HeadphonesDallaLinActivity

    private fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View =
            inflater.inflate(R.layout.headphones_fragment_intro, container, false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflateView(inflater, container)
        // The cast throws unless the host is a HeadphonesDallaLinActivity, and onResume depends on
        // this field being set here first.
        headphonesActivity = activity as HeadphonesDallaLinActivity
        view.findViewById<Button>(R.id.nextButton).setOnClickListener { onStartClicked(it) }
        // The back button belongs to the activity layout, so whichever fragment binds it last owns
        // the listener.
        activity?.findViewById<View>(R.id.backButton)?.setOnClickListener { onBackClicked(it) }
        return view
    }

    override fun onResume() {
        super.onResume()
        headphonesActivity.showResultIcon()
    }

    private fun onStartClicked(view: View) {
        headphonesActivity.replaceFragment(HeadphonesDallaLinFragment())
    }

    private fun onBackClicked(view: View) {
        activity?.onBackPressed()
    }
}
