/*
 * Single-step screen on the data-binding base. It inflates fragment_single_button, shows the
 * single-button icon from AidDisplayMappings, and moves forward through navigation when btnNext is
 * clicked.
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

class SingleButtonFragment(bundle: Bundle) : BindingFragment(bundle) {
    override val navIconId: Int
        get() = AidDisplayMappings.lookup.generalMappings.singleButtonIconId

    override val layoutId: Int
        get() = R.layout.fragment_single_button
    override lateinit var binding: ViewDataBinding

    override fun setupViews(inflater: LayoutInflater, container: ViewGroup?) {
        // The click handler is wired in setupViews because binding is already inflated there,
        // which leaves setupListeners with nothing to do.
        binding.root.findViewById<Button>(R.id.btnNext).setOnClickListener { onNextClicked(this@SingleButtonFragment, it) }
    }

    override fun setupListeners() {
    }

    private fun onNextClicked(fragment: SingleButtonFragment, view: View) {
        fragment.navigation.next()
    }
}
