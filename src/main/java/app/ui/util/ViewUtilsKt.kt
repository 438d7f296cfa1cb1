package app.ui.util

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes

/**
 * Resolves a color value from a specified attribute ID.
 * @param attr The attribute ID for the color. This parameter is annotated with
 *   @AttrRes, indicating that it should be an attribute resource ID.
 * @param context The context in which to resolve the color.
 * @return The resolved color, or null if the attribute does not hold a color.
 */
fun resolveColorAttr(@AttrRes attr: Int, context: Context): Int? {
  // Returns null when the attribute is missing or resolves to something other than a plain color
  // int, such as a drawable. With resolveRefs set to true, references are followed to their final
  // value.
  return getResolvedTypedValue(attr, context).resolvedColorResId()
}

/**
 * Resolves the resource id of a specified attribute ID.
 * @param attr The attribute ID for the resource. This parameter is annotated with
 *   @AttrRes, indicating that it should be an attribute resource ID.
 * @return The resolved resource id
 */
@Suppress("unused")
fun resolveResourceId(@AttrRes attr: Int, context: Context): Int = getResolvedTypedValue(attr, context).resourceId

/**
 * Resolves a TypedValue from a specified attribute ID based on the given context.
 * @param attrId The attribute ID to resolve, annotated with @AttrRes to ensure valid attribute resource.
 * @param context The context providing the theme and resources for resolving the attribute.
 * @return A TypedValue containing the resolved value for the specified attribute.
 */
@Suppress("NOTHING_TO_INLINE")
private inline fun getResolvedTypedValue(
  @AttrRes attrId: Int,
  context: Context
) = TypedValue().also { value ->
  context.theme.resolveAttribute(attrId, value, true)
}

/**
 * Returns the color held by this TypedValue, or null if it does not hold a color int.
 */
private fun TypedValue.resolvedColorResId(): Int? =
  if (type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT)
    /**
     * For color int types, data is the ARGB value, e.g. 0xFFFF0000 for opaque red.
     */
    data
  else null

/**
 * Extension function to set custom margins for a View's layout parameters.
 * @param start Optional start margin (defaults to the current left margin if not provided).
 * @param top Optional top margin (defaults to the current top margin if not provided).
 * @param end Optional end margin (defaults to the current right margin if not provided).
 * @param bottom Optional bottom margin (defaults to the current bottom margin if not provided).
 */
fun View.setMargins(
  start: Int?,
  top: Int?,
  end: Int?,
  bottom: Int?
) {
  (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
    // A null argument keeps the current margin, and start and end map to left and right whatever
    // the layout direction. For example, setMargins(8, null, null, null) changes only the left
    // margin.
    setMargins(
      start ?: leftMargin,
      top ?: topMargin,
      end ?: rightMargin,
      bottom ?: bottomMargin
    )
    // Reassigning layoutParams makes the view request a new layout, so the new margins take
    // effect.
    layoutParams = this
  }
}
