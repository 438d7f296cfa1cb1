/*
 * Builds the hearing-test result pager's pages in code, without a layout file. getCount sizes the
 * pager from cards. instantiateItem makes each page a vertical column: the title from
 * getPageTitle, then one horizontal bar per value from bands. destroyItem and isViewFromObject use
 * the page view itself as the pager's key object.
 */
package app.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.screens2.MeasurementResultCardViewModel
import com.lorlerio.app.R
import com.lorlerio.core.model.legacy.Percentage

/**
 * Pages of the hearing-test result: one card per MeasurementResultCardViewModel, each showing its
 * bands (low, mid, high, or left and right for the binaural card) as bars filled to the band's
 * percentage.
 */
class CardListViewModel(
    private val context: Context,
    val cards: List<MeasurementResultCardViewModel>
) : PagerAdapter() {

    override fun getCount() = cards.size

    /**
     * A three-band card is titled by its own string resource. The binaural card gets a fixed title
     * that joins the left-ear and right-ear labels with a slash.
     */
    override fun getPageTitle(position: Int): CharSequence = when (val card = cards[position]) {
        is MeasurementResultCardViewModel.ThreeBandCardViewModel -> context.getString(card.cardId)
        is MeasurementResultCardViewModel.BinauralCardViewModel ->
            "${context.getString(R.string.left_ear)} / ${context.getString(R.string.right_ear)}"
    }

    /**
     * The band percentages of the card at position, in display order.
     */
    fun bands(position: Int): List<Percentage> = when (val card = cards[position]) {
        is MeasurementResultCardViewModel.ThreeBandCardViewModel ->
            listOf(card.lowDbPercentage, card.midDbPercentage, card.highDbPercentage)
        is MeasurementResultCardViewModel.BinauralCardViewModel ->
            listOf(card.leftDbPercentage, card.rightDbPercentage)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = getPageTitle(position) })
            bands(position).forEach { band ->
                addView(ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                    max = 100
                    // The percentage is treated as a fraction of 1 on a bar of 100 steps, so 0.42
                    // becomes 0.42 * 100 = 42, rounded to the nearest step.
                    progress = Math.round(band.value * 100)
                })
            }
        }
        // PagerAdapter expects instantiateItem to attach the page to the container itself. The
        // returned page is the key that isViewFromObject compares against.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the page view returned by instantiateItem, so it is removed directly.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
}
