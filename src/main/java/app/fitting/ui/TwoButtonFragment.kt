/*
 * Two-step screen on the data-binding base. It inflates fragment_two_button, shows the two-button
 * icon from AidDisplayMappings, and sends btnNext clicks to navigation.next and btnBack clicks to
 * navigation.back.
 */
package app.fitting.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.ViewDataBinding
import aid.display.AidDisplayMappings
import com.lorlerio.app.R

class TwoButtonFragment(bundle: Bundle) : BindingFragment(bundle) {
    override val navIconId: Int
        get() = AidDisplayMappings.lookup.generalMappings.twoButtonIconId

    override val layoutId: Int
        get() = R.layout.fragment_two_button

    override lateinit var binding: ViewDataBinding

    override fun setupViews(inflater: LayoutInflater, container: ViewGroup?) {
        // The layout must contain both btnNext and btnBack, since each lookup result is used
        // directly.
        binding.root.let { v ->
            v.findViewById<Button>(R.id.btnNext).setOnClickListener { onNextClicked(this@TwoButtonFragment, it) }
            v.findViewById<Button>(R.id.btnBack).setOnClickListener { onBackClicked(this@TwoButtonFragment, it) }
        }
    }

    /**
     * No further listeners are needed; all clicks are wired in setupViews.
     */
    override fun setupListeners() {
    }

    private fun onNextClicked(fragment: TwoButtonFragment, view: View) {
        fragment.navigation.next()
    }

    private fun onBackClicked(fragment: TwoButtonFragment, view: View) {
        fragment.navigation.back()
    }
}
