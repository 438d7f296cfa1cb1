package app.screens2

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.element.Audiogram
import com.lorlerio.core.model.dallalin.element.DecibelHL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.preferences.IAudiogramStoreService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.view.View

/**
 * Job 16: the result screen's pages are built from the audiograms the hearing test stored, one
 * card per ear plus the binaural card when both ears were measured; a better hearing level fills
 * its band further.
 */
@RunWith(RobolectricTestRunner::class)
class AudiogramResultCardsTest {
    private class Store(private val audiograms: Map<DeviceOrientation, Audiogram>) : IAudiogramStoreService {
        override fun getAudiogram(deviceOrientation: DeviceOrientation): Audiogram? = audiograms[deviceOrientation]
        override fun hasAudiogram(orientation: Orientation): Boolean = audiograms.containsKey(orientation.device)
        override fun rememberAudiogram(deviceOrientation: DeviceOrientation, audiogram: Audiogram) {}
        override fun removeOldStyleAudiogramCache() {}
    }

    private val context get() = RuntimeEnvironment.getApplication()

    private fun audiogram(low: Double, mid: Double, high: Double) = Audiogram(mapOf(
        Frequency.hz500 to DecibelHL(low), Frequency.hz2000 to DecibelHL(mid), Frequency.hz6000 to DecibelHL(high)))

    @Test
    fun bothEarsGiveBinauralRightAndLeftCards() {
        val store = Store(mapOf(
            DeviceOrientation.left to audiogram(20.0, 40.0, 70.0),
            DeviceOrientation.right to audiogram(30.0, 30.0, 30.0)))
        val model = AudiogramMeasurementsResultViewModel.fromAudiogramStore(store)
        val cards = model.createCardList(context)

        assertEquals(3, cards.count)
        assertEquals(View.VISIBLE, model.getVisibility())
        assertEquals(context.getString(com.lorlerio.app.R.string.audiogram_result_bundle_right), cards.getPageTitle(1))
        assertEquals(context.getString(com.lorlerio.app.R.string.audiogram_result_bundle_left), cards.getPageTitle(2))

        // Left ear: low band heard at 20 dB HL fills more than the high band at 70 dB HL.
        val page = cards.instantiateItem(FrameLayout(context), 2) as LinearLayout
        val bars = (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<ProgressBar>()
        assertEquals(3, bars.size)
        assertEquals(true, bars[0].progress > bars[2].progress)
    }

    @Test
    fun oneEarGivesOneCardAndNoTabs() {
        val model = AudiogramMeasurementsResultViewModel.fromAudiogramStore(
            Store(mapOf(DeviceOrientation.right to audiogram(30.0, 40.0, 50.0))))

        assertEquals(1, model.createCardList(context).count)
        assertEquals(View.GONE, model.getVisibility())
    }
}
