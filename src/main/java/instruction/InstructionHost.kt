package instruction

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import app.home.BaseActivity
import com.lorlerio.app.R
import com.lorlerio.app.interfaces.IInstructionFlowRequest

/**
 * Base of the step-flow screens. The steps (ActionHandle) are shown one at a time: the guidance
 * fragment in R.id.guidance_container, the input fragment in R.id.input_container. The fragments
 * move the flow with next/back/show/skip; running past the last step calls onFlowFinished.
 */
abstract class InstructionHost : BaseActivity(), IInstructionFlowRequest {

    /**
     * The screen's layout. A layout resource is set as the content as it is. Any other id (an
     * R.id or a literal id) is given to the root of the default step layout.
     */
    open val layoutRes: Int
        get() = contentLayoutId
    open val contentLayoutId: Int
        get() = getLayoutResId()
    open fun getLayoutResId(): Int = containerId()
    open fun containerId(): Int = getLayoutId()
    open fun getLayoutId(): Int = R.layout.activity_instruction_carousel

    /**
     * Called once when the screen is first created, after onCreate has set up its steps.
     */
    open fun onStartFlow() {
    }

    /**
     * Called when the flow runs past its last step. By default the screen closes.
     */
    open fun onFlowFinished() {
        completeMeasurement()
    }
    open fun completeMeasurement() = finishFlow()
    open fun finishFlow() = onContinue()
    open fun onContinue() = goToDashboard()
    open fun goToDashboard() = finishWithCompleted()
    open fun finishWithCompleted() = finishActivity()

    private val steps = mutableListOf<ActionHandle>()

    /**
     * Index of the step on screen; -1 before the first one is shown.
     */
    private var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val res = layoutRes
        if (resources.getResourceTypeName(res) == "layout") {
            setContentView(res)
        } else {
            setContentView(R.layout.activity_instruction_carousel)
            ActivityCompat.requireViewById<ViewGroup>(this, android.R.id.content).getChildAt(0).id = res
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (savedInstanceState == null) onStartFlow()
    }

    /**
     * Replaces the steps with these and shows the first.
     */
    fun showSteps(handles: List<ActionHandle>) {
        disposeAll()
        steps.addAll(handles)
        if (steps.isNotEmpty()) showAt(0)
    }
    fun showInstructions(handles: List<ActionHandle>) = showSteps(handles)
    fun showItems(handles: List<ActionHandle>) = showSteps(handles)
    fun showActions(handles: List<ActionHandle>) = showSteps(handles)
    fun setPages(handles: List<ActionHandle>) = showSteps(handles)
    fun showInstruction(actionHandle: ActionHandle) = show(actionHandle)
    fun showScreen(actionHandle: ActionHandle) = show(actionHandle)
    fun showItem(actionHandle: ActionHandle) = show(actionHandle)

    /**
     * The step on screen; setting a step shows it.
     */
    var actionHandle: ActionHandle?
        get() = steps.getOrNull(position)
        set(value) {
            if (value != null) show(value)
        }

    /**
     * Drops every step and takes their fragments off the screen.
     */
    fun disposeAll() {
        val transaction = supportFragmentManager.beginTransaction()
        steps.forEach {
            transaction.remove(it.guidance)
            transaction.remove(it.input)
        }
        transaction.commit()
        steps.clear()
        position = -1
    }

    private fun showAt(index: Int) {
        position = index
        val step = steps[index]
        supportFragmentManager.beginTransaction()
            .replace(R.id.guidance_container, step.guidance)
            .replace(R.id.input_container, step.input)
            .commit()
    }

    /**
     * Moves to index, or finishes the flow when index is past the last step.
     */
    private fun moveTo(index: Int) {
        if (index < steps.size) showAt(index) else onFlowFinished()
    }

    /**
     * Adds arg (a Bundle) to the arguments of both fragments of the step at index.
     */
    private fun passArguments(index: Int, arg: Any?) {
        val step = steps.getOrNull(index) ?: return
        if (arg !is Bundle) return
        listOf(step.guidance, step.input).forEach { fragment ->
            fragment.arguments = (fragment.arguments ?: Bundle()).apply { putAll(arg) }
        }
    }

    override val next: () -> Unit = {
        moveTo(position + 1)
    }

    /**
     * On the first step, back closes the screen.
     */
    override val back: () -> Unit = {
        if (position > 0) showAt(position - 1) else finishActivity()
    }

    override val nextWithArgument: (arg: Any?) -> Unit = { arg ->
        passArguments(position + 1, arg)
        moveTo(position + 1)
    }

    override val backWithArguments: (arg: Any?) -> Unit = { arg ->
        passArguments(position - 1, arg)
        back()
    }

    /**
     * position counts from the step after the current one: 0 puts the screen right after it.
     */
    override val insert: (position: Any?, instructionScreen: Any?) -> Unit = { at, screen ->
        steps.add(this.position + 1 + (at as Int), screen as ActionHandle)
    }

    override val add: (instructionScreen: Any?) -> Unit = { screen ->
        steps.add(screen as ActionHandle)
    }

    /**
     * Removes by index, by step, or by the simple class name of a step's input fragment; a
     * collection removes each of its elements.
     */
    override val remove: (position: Any?) -> Unit = { what ->
        when (what) {
            is Collection<*> -> what.forEach { removeStep(it) }
            else -> removeStep(what)
        }
    }

    private fun removeStep(what: Any?) {
        val index = when (what) {
            is Int -> what
            is ActionHandle -> steps.indexOf(what)
            is String -> steps.indexOfFirst { it.input.javaClass.simpleName == what }
            else -> -1
        }
        if (index < 0 || index >= steps.size) return
        steps.removeAt(index)
        if (index < position) position--
    }

    /**
     * Shows a step by index, or shows the given step: one already in the flow is moved to, a new
     * one is put right after the current step first.
     */
    override val show: (position: Any?) -> Unit = { what ->
        when (what) {
            is Int -> moveTo(what)
            is ActionHandle -> {
                var index = steps.indexOf(what)
                if (index < 0) {
                    index = position + 1
                    steps.add(index, what)
                }
                showAt(index)
            }
        }
    }

    override val stop: () -> Unit = {
        finishActivity()
    }

    /**
     * Leaves the steps: the flow goes on as after its last step.
     */
    override val skip: () -> Unit = {
        onFlowFinished()
    }
}
