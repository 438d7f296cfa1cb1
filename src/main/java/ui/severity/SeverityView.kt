/*
 * Header view whose severity setter pushes the header down by shadow_offset times the severity's
 * scale, and whose orientation setter swaps the title between the left and right labels. init
 * inflates the header before either setter can run, so both can reach the binding.
 */
package ui.severity

import com.lorlerio.app.R

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.HeaderBinding
import app.ui.util.setMargins

class SeverityView(context: Context) : LinearLayout(context) {

    var severity: Severity = Severity.Healthy
        set(value) {

            val view = binding.header.root
            // With a shadow_offset of 4 px, Severe (scale 2) gives a top margin of 8 px. The
            // default Healthy value is assigned without this setter, so no margin is applied until
            // severity is set.
            view.setMargins(0, (resources.getDimensionPixelSize(R.dimen.shadow_offset) * value.scale).toInt(), 0, 0)

            field = value
            invalidate()
        }

    // the getter is renamed so it does not clash with LinearLayout.getOrientation()
    @get:JvmName("getSide")
    var orientation: String = context.getString(R.string.profile_side_left)
        set(value) {

            // Values other than "left" and "right" are stored but leave the title unchanged.
            when (value) {
                "left" -> {
                    binding.root.findViewById<TextView>(R.id.header_tab_title).text = context.getString(R.string.profile_side_left)
                }
                "right" -> {
                    binding.root.findViewById<TextView>(R.id.header_tab_title).text = context.getString(R.string.profile_side_right)
                }
            }

            field = value
        }

    private lateinit var binding: HeaderBinding

    init {
        inflateBinding()
    }

    fun inflateBinding() {
        binding = HeaderBinding.inflate(LayoutInflater.from(context), this, true)
        binding.root.findViewById<TextView>(R.id.header_tab_title).text = context.getString(R.string.profile_side_left)
    }

}
