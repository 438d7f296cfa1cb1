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
 * Rules of the result screen's pages (job 16) that the job test (HearingTestFlowTest, both ears
 * at one level each) does not meet: a better hearing level fills its band further; one ear gives
 * one card and no tabs.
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
    fun aBetterHearingLevelFillsItsBandFurther() {
        val store = Store(mapOf(
            DeviceOrientation.left to audiogram(20.0, 40.0, 70.0),
            DeviceOrientation.right to audiogram(30.0, 30.0, 30.0)))
        val cards = AudiogramMeasurementsResultViewModel.fromAudiogramStore(store).createCardList(context)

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
