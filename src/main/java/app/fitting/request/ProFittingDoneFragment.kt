/*
 * Final step: it hides the host activity's buttons and, on Done, asks the host to finish the
 * request.
 */
package app.fitting.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.ViewDataBinding
import com.lorlerio.app.R
import com.lorlerio.app.activities.support.ProFittingRequestActivity

class ProFittingDoneFragment(arguments: Bundle) : ProFittingBaseFragment(arguments) {

    override lateinit var binding: ViewDataBinding

    override val layoutRes: Int
        get() = R.layout.fragment_profitting_done

    override val backgroundRes: Int
        get() = R.drawable.onecare_background_grey

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {}

    override fun initViews() {
        super.initViews()
        (activity as ProFittingRequestActivity).setButtonVisibility(View.GONE)

        // The safe call skips wiring if the layout has no doneButton.
        binding.root.findViewById<Button>(R.id.doneButton)?.setOnClickListener {
            onDoneClicked(it)
        }
    }

    private fun onDoneClicked(view: View) {
        (activity as ProFittingRequestActivity).finishRequest()
    }
}
