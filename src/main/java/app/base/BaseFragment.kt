package app.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.lorlerio.app.interfaces.IInstructionFlowRequest

/**
 * Base of the app's fragments.
 */
open class BaseFragment : Fragment() {

    /**
     * The image a step fragment shows above itself (a drawable); -1 for none.
     */
    open val navIconId: Int
        get() = -1

    fun imageResource(): Int = navIconId

    /**
     * The flow of the hosting activity (an InstructionHost). Throws when the host has none.
     */
    val navigation: IInstructionFlowRequest
        get() = requireActivity() as IInstructionFlowRequest
    val navigator get() = navigation
    val steps get() = navigation
    val flow get() = navigation

    /**
     * Brings the views in line with the current state; subclasses that keep state override it.
     * Called on every resume, so a screen shows the state it comes back to.
     */
    open fun updateViewState() {
    }

    /**
     * Called once the fragment's view is created.
     */
    open fun onViewCreated() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        updateViewState()
    }

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Marks a title as a heading for accessibility services.
     */
    fun styleTextView(view: View) {
        ViewCompat.setAccessibilityHeading(view, true)
    }

    /**
     * Has accessibility services read out the view's description, or its text.
     */
    fun announceFocus(view: View) {
        val text = view.contentDescription ?: (view as? TextView)?.text ?: return
        view.announceForAccessibility(text)
    }
}
