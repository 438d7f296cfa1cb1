/*
 * Shows a fixed list of prebuilt views as ViewPager pages, using each view as its own page key and
 * adding or removing it from the pager as pages come and go.
 */
package app.carousel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class ViewListPagerAdapter(private val context: Context, private val views: List<*>) : PagerAdapter() {
  override fun getCount() = views.size

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    container.addView(views[position] as View, 0)
    return views[position] as Any
  }

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    if (obj is View) {
      container.removeView(obj)
    }
  }

  override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
}
