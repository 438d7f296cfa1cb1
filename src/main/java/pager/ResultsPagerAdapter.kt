/*
 * Pages through a fixed list of prebuilt views, and a page's key object is its own view. create
 * reads the stored headphone result from shared preferences and fills the chart when there is one.
 * It then sets each severity view from that result's level for that ear.
 */
package pager

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.di.InjectorHolder
import com.lorlerio.app.R
import com.lorlerio.app.views.HeadphonesTestResultChart
import ui.severity.Severity
import ui.severity.SeverityView

/**
 * The dashboard pages of a stored headphones result: its chart, then the left and right ear
 * severities.
 */
class ResultsPagerAdapter(private val views: List<View>) : PagerAdapter() {
    override fun getCount() = views.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page object returned is the view itself, which is what isViewFromObject compares
        // against.
        container.addView(views[position], 0)
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes only View objects, matching what instantiateItem returns.
        if (obj is View) {
            container.removeView(obj)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    companion object {
        fun create(activity: Activity): ResultsPagerAdapter {
            // Null when no result is stored; the chart is then left unfilled, and each ear gets
            // Severity.find of an empty string.
            val result = InjectorHolder.injector.sharedPreferencesService.preferences.headphoneDallaLinResult

            val chartView = View.inflate(activity, R.layout.headphones_hearing_test_result_flat_severity_chart, null)
            if (result != null) {
                chartView.findViewById<HeadphonesTestResultChart>(R.id.chart)?.setDallaLinResult(result)
            }

            val left = SeverityView(activity)
            left.orientation = "left"
            // A missing result, data, severity_level or side value all fall back to the empty
            // string.
            left.severity = Severity.find(result?.data?.severity_level?.orientation_left ?: "")

            val right = SeverityView(activity)
            right.orientation = "right"
            right.severity = Severity.find(result?.data?.severity_level?.orientation_right ?: "")

            // Order sets the pages: chart first, then left, then right.
            return ResultsPagerAdapter(listOf(chartView, left, right))
        }
    }
}
