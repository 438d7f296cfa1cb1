/*
 * Builds three comparison cards from one shared layout and serves those prebuilt views as
 * ViewPager pages. Each card has its own name, image and description, and a click on it opens a
 * comparison web page through an ACTION_VIEW intent. The companion's createAdapter, or its alias
 * create, does all the inflation up front. The adapter instance then only attaches and detaches
 * the same three view objects as the pager asks for pages.
 */
package app.carousel

import com.lorlerio.app.R

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import app.util.ScreenSizes

/**
 * images holds the page views themselves, in page order. Each element is cast to View when
 * attached, so anything that is not a View fails in instantiateItem.
 */
class ComparisonCardAdapter(private val context: Context, private val images: List<*>) : PagerAdapter() {

  companion object {
    /**
     * Each opener starts the intent from the clicked view's context. The three differ only in the
     * final utm_content value of the query string.
     */
    private fun openAirUrl(view: View) = view.context.startActivity(Intent(Intent.ACTION_VIEW).apply {
      data = Uri.parse("https://www.shop.example/en/content/product-comparisons?utm_source=apptest&utm_medium=app&utm_campaign=mobileapptest&utm_content=AIR")
    })

    private fun openVoltUrl(view: View) = view.context.startActivity(Intent(Intent.ACTION_VIEW).apply {
      data = Uri.parse("https://www.shop.example/en/content/product-comparisons?utm_source=apptest&utm_medium=app&utm_campaign=mobileapptest&utm_content=VOLT")
    })

    private fun openVoltMaxUrl(view: View) = view.context.startActivity(Intent(Intent.ACTION_VIEW).apply {
      data = Uri.parse("https://www.shop.example/en/content/product-comparisons?utm_source=apptest&utm_medium=app&utm_campaign=mobileapptest&utm_content=VOLTMAX")
    })

    // The results of these screen checks are not used
    private fun adjustCardLayout(activity: Activity, voltCard: View, airCard: View, voltMaxCard: View) {
      if (ScreenSizes.isTablet(activity)) {
        ScreenSizes.isDensityAbove(activity, 320)
      }
      if (ScreenSizes.isTablet(activity)) {
        if (!ScreenSizes.isDensityAbove(activity, 320)) {
          ScreenSizes.isDensityAbove(activity, 300)
        }
      } else if (!ScreenSizes.isDensityAtLeast(activity, 480) && !ScreenSizes.isDensityAbove(activity, 320) && !ScreenSizes.isDensityAbove(activity, 300) && !ScreenSizes.isDensityAtLeast(activity, 220)) {
        ScreenSizes.isDensityAtLeast(activity, 140)
      }

      if (ScreenSizes.isTablet(activity)) {
        if (ScreenSizes.isDensityAbove(activity, 320)) return
        ScreenSizes.isDensityAbove(activity, 300)
        return
      }
      if (ScreenSizes.isDensityAtLeast(activity, 480)) return
      if (ScreenSizes.isDensityAbove(activity, 320)) return
      if (ScreenSizes.isDensityAbove(activity, 420)) return
      if (ScreenSizes.isDensityAbove(activity, 300)) return
      if (ScreenSizes.isDensityAtLeast(activity, 220)) return
      ScreenSizes.isDensityAtLeast(activity, 140)
    }

    /**
     * Forwards straight to createAdapter, so both names build identical adapters.
     */
    fun create(activity: Activity) = createAdapter(activity)

    fun createAdapter(activity: Activity): ComparisonCardAdapter {
      // Each card inflates a fresh copy of card_view_no_image with no parent and keeps only the
      // viewCard CardView inside it. It then fills three child views by id, so the layout must
      // contain textName, imageName and textDescription within viewCard.
      val viewCardAir = View.inflate(activity, R.layout.card_view_no_image, null).findViewById<CardView>(R.id.viewCard).apply {
        findViewById<TextView>(R.id.textName).text = activity.getString(R.string.text_air_name)
        findViewById<AppCompatImageView>(R.id.imageName).setImageResource(R.drawable.ic_img_compare_air)
        findViewById<TextView>(R.id.textDescription).text = activity.getString(R.string.text_air_description)
        // The function reference becomes a View.OnClickListener, so the clicked card is the view
        // passed to openAirUrl.
        setOnClickListener(::openAirUrl)
      }

      val viewCardVolt = View.inflate(activity, R.layout.card_view_no_image, null).findViewById<CardView>(R.id.viewCard).apply {
        findViewById<TextView>(R.id.textName).text = activity.getString(R.string.text_volt_name)
        findViewById<AppCompatImageView>(R.id.imageName).setImageResource(R.drawable.ic_img_compare_volt)
        findViewById<TextView>(R.id.textDescription).text = activity.getString(R.string.text_volt_description)
        setOnClickListener(::openVoltUrl)
      }

      val viewCardVoltMax = View.inflate(activity, R.layout.card_view_no_image, null).findViewById<CardView>(R.id.viewCard).apply {
        findViewById<TextView>(R.id.textName).text = activity.getString(R.string.text_volt_max_name)
        findViewById<AppCompatImageView>(R.id.imageName).setImageResource(R.drawable.ic_img_compare_voltmax)
        findViewById<TextView>(R.id.textDescription).text = activity.getString(R.string.text_volt_max_description)
        setOnClickListener(::openVoltMaxUrl)
      }

      adjustCardLayout(activity, viewCardVolt, viewCardAir, viewCardVoltMax)

      // List order sets page order: Air is page 0, Volt is page 1 and Volt Max is page 2.
      return ComparisonCardAdapter(activity, listOf(viewCardAir, viewCardVolt, viewCardVoltMax))
    }
  }

  override fun getCount() = images.size

  /**
   * Adds the stored view to the pager at child index 0 and returns that same view as the page key.
   * isViewFromObject later matches on that key.
   */
  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    container.addView(images[position] as View, 0)
    return images[position] as Any
  }

  /**
   * Only detaches the view. It stays in images, so a later instantiateItem for the same position
   * re-adds the same object.
   */
  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    if (obj is View) {
      container.removeView(obj)
    }
  }

  /**
   * The page key is the view itself, so a page belongs to a view only when they are the same
   * object.
   */
  override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
}
