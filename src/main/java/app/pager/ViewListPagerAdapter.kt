/*
 * Backs a ViewPager with a list of ready-made views, where each page's key object is the view
 * itself. A view is added to the container when its page is shown and removed when the page is
 * destroyed. addView appends to the list and refreshes the pager, and the factory starts the list
 * with one inflated slide layout.
 */
package app.pager

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.lorlerio.app.R

class ViewListPagerAdapter(private val context: Context, private val views: MutableList<View>): PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj !is View) return
        container.removeView(obj)

    }

    override fun getCount(): Int {
        return views.size

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position], 0)
        // The same instance is both added and returned, so isViewFromObject can match it by
        // equality.
        return views[position]

    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`

    }

    fun addView(view: View) {
        views.add(view)
        notifyDataSetChanged()

    }

    companion object Factory {
        fun create(context: Context): ViewListPagerAdapter {
            val list = mutableListOf<View>()

            // It is inflated without a parent because the pager attaches it later, in
            // instantiateItem.
            @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.activity_tone_slides, null)
            list.add(view)

            return ViewListPagerAdapter(context, list)

        }

        /** This factory, as the mode selection screen reaches it. */
        val factory get() = this

    }
}
