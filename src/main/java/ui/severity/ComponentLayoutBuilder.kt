/*
 * Builds a vertical LinearLayout holding one child per UiState, in list order. createView inflates
 * each child from a layout resource chosen by the state's subtype, using the new layout as parent
 * for layout params but without attaching it. It then copies the state's fields onto the child and
 * adds it explicitly. The passed ViewGroup supplies only the context; the returned layout is not
 * added to it, so the caller must attach it.
 */
package ui.severity

import com.lorlerio.app.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.viewmodels.UiState
import com.lorlerio.app.views.LoaderView

class ComponentLayoutBuilder(
    private val components: List<UiState>,
    private val style: Int
) {
    fun createView(ui: ViewGroup): View {

        val layout: ViewGroup = LinearLayout(ui.context).apply {
            orientation = LinearLayout.VERTICAL
            // Takes the full parent width, with the height wrapping the children.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val inflater = LayoutInflater.from(ui.context)

        // Subtypes without a branch in the when add no child.
        components.forEach { component ->
            var view: View

            when (component) {
                is UiState.Toggle -> {
                    // Enabled toggles use the tab_content layout and disabled ones the plain tab
                    // layout. Each cast throws ClassCastException if the resource root is not a
                    // TextView.
                    view = if (component.enabled) {
                        inflater.inflate(R.layout.tab_content, layout, false) as TextView
                    }
                    else {
                        inflater.inflate(R.layout.tab, layout, false) as TextView
                    }

                    view.apply {
                        setText(component.count)
                    }

                    layout.addView(view)

                }

                is UiState.Text -> {
                    view = inflater.inflate(R.layout.tab, layout, false) as TextView

                    view.apply {
                        text = component.text
                    }

                    layout.addView(view)
                }

                is UiState.Label -> {
                    view = inflater.inflate(R.layout.tab, layout, false) as TextView
                    // Label sets only the view id and leaves the text empty, so other code can
                    // look the view up by that id.
                    view.id = component.id
                    layout.addView(view)
                }

                is UiState.Description -> {
                    // The view is constructed directly rather than inflated, so addView gives it
                    // the vertical LinearLayout's default params of full width and wrapped height.
                    view = LoaderView(ui.context)

                    view.apply {
                        setText(component.code)
                        contentDescription = component.contentDescription
                    }

                    layout.addView(view)
                }

                is UiState.Position -> {
                    // Position and Size share the middle-segment layout. Their ids come from the
                    // state's column or height, so two states with equal values produce views with
                    // the same id.
                    view = inflater.inflate(R.layout.segmented_segment_middle, layout, false) as Button

                    view.apply {
                        id = component.column
                        setText(component.row)
                    }

                    layout.addView(view)
                }

                is UiState.Size -> {
                    view = inflater.inflate(R.layout.segmented_segment_middle, layout, false) as Button

                    view.apply {
                        id = component.height
                        setText(component.width)
                    }

                    layout.addView(view)
                }

                is UiState.Titled -> {
                    // Titled uses the first-segment layout, and Range2 below uses the last-segment
                    // one.
                    view = inflater.inflate(R.layout.segmented_segment_first, layout, false) as Button

                    view.apply {
                        id = component.duration
                        text = component.title
                    }

                    layout.addView(view)
                }

                is UiState.Range2 -> {
                    view = inflater.inflate(R.layout.segmented_segment_last, layout, false) as Button

                    view.apply {
                        id = component.end
                        setText(component.start)
                    }

                    layout.addView(view)
                }

                is UiState.Empty -> {
                    // Empty adds the no_change view with no data bound to it.
                    view = inflater.inflate(R.layout.no_change, layout, false) as TextView
                    layout.addView(view)
                }
            }


        }

        return layout
    }
}
