/*
 * Turns stored audiograms into result cards for a results screen. The companion reads each ear's
 * audiogram from an IAudiogramStoreService into a measurement list. createCardList averages each
 * list into a three-band card and a total score for that ear. When both ears have measurements,
 * the two totals also feed a binaural card placed first, and the same both-ears check drives the
 * visibility value. Nothing here is mutable, so the card list is rebuilt from the two lists on
 * each call.
 */
package app.screens2

import com.lorlerio.app.R

import android.content.Context
import android.view.View
import app.cards.CardListViewModel
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.element.AudiogramAverage
import com.lorlerio.core.model.dallalin.element.AudiogramMeasurement
import com.lorlerio.core.model.legacy.Percentage
import com.lorlerio.core.preferences.IAudiogramStoreService
import java.io.Serializable

/**
 * Audiogram measurements result view model.
 *
 * Holds the measurements of both ears and builds result cards from them. The view model is immutable.
 */
data class AudiogramMeasurementsResultViewModel(
        private val left: List<AudiogramMeasurement>?,
        private val right: List<AudiogramMeasurement>?
) : Serializable {

    companion object {
        /**
         * With leftEar only the first block can add, and with rightEar only the second; with both,
         * left measurements come before right. An ear the store reports as missing adds nothing,
         * so the result can be empty. The !! on getAudiogram depends on hasAudiogram having
         * returned true just before.
         */
        private fun collectMeasurements(orientation: Orientation, service: IAudiogramStoreService): List<AudiogramMeasurement> {
            return mutableListOf<AudiogramMeasurement>().apply {
                if ((orientation === Orientation.both || orientation === Orientation.leftEar) && orientation.includesLeft && service.hasAudiogram(Orientation.leftEar)) {
                    addAll(
                        service.getAudiogram(DeviceOrientation.left)!!.toAudiogramMeasurements(DeviceOrientation.left)
                    )
                }
                if ((orientation === Orientation.both || orientation === Orientation.rightEar) && orientation.includesRight && service.hasAudiogram(Orientation.rightEar)) {
                    addAll(
                        service.getAudiogram(DeviceOrientation.right)!!.toAudiogramMeasurements(DeviceOrientation.right)
                    )
                }
            }
        }

        fun create(audiogramStoreService: IAudiogramStoreService) = fromAudiogramStore(audiogramStoreService)

        /**
         * Each ear is read separately. A store holding only the right audiogram yields an empty
         * left list and a filled right list.
         */
        fun fromAudiogramStore(audiogramStoreService: IAudiogramStoreService) = AudiogramMeasurementsResultViewModel(
                left = collectMeasurements(Orientation.leftEar, audiogramStoreService),
                right = collectMeasurements(Orientation.rightEar, audiogramStoreService)
        )
    }

    /**
     * Build measurement result UI
     */
    private fun buildResultCard(
            measurements: List<AudiogramMeasurement>?,
            bundleTitleId: Int
    ): Pair<MeasurementResultCardViewModel?, Percentage> {
        // If there are no measurements just return and update total score
        if (measurements.isNullOrEmpty()) {
            // An absent or empty ear gives no card and a total of Percentage.min. createCardList
            // builds the binaural card only when both lists are non-empty, so this fallback total
            // never reaches it.
            return null to Percentage.min
        }
        val average = AudiogramAverage.from(measurements)

        // Each band average is converted to a percentage and inversed. A band with no average
        // falls back to Percentage.min instead of failing.
        val low = (average.low?.asPercentage()?.inversed()) ?: Percentage.min
        val mid = (average.mid?.asPercentage()?.inversed()) ?: Percentage.min
        val high = (average.high?.asPercentage()?.inversed()) ?: Percentage.min
        val card = MeasurementResultCardViewModel.ThreeBandCardViewModel(
                bundleTitleId,
                low,
                mid,
                high
        )

        // The total is derived the same way from totalAverage and is used only for the binaural
        // card.
        val totalScore = (average.totalAverage?.asPercentage()?.inversed()) ?: Percentage.min

        return card to totalScore
    }

    /**
     * Null and empty lists both count as missing, so this is true only when each ear has at least
     * one measurement.
     */
    private fun hasBothMeasurements() = (left?.isNotEmpty() ?: false) && (right?.isNotEmpty() ?: false)

    /**
     * Create measurement view model from preferences
     */
    fun createCardList(context: Context): CardListViewModel {
        val dallaLinCardViewModels = mutableListOf<MeasurementResultCardViewModel>()

        // Cards are added right, then left. With both ears measured, the binaural card is inserted
        // at index 0, giving binaural, right, left. With one ear only that ear's card is listed,
        // and with none the list is empty.
        val rightMeasurementsCardResult = buildResultCard(right, R.string.audiogram_result_bundle_right)
        rightMeasurementsCardResult.first?.let { dallaLinCardViewModels.add(it) }

        val leftMeasurementsCardResult = buildResultCard(left, R.string.audiogram_result_bundle_left)
        leftMeasurementsCardResult.first?.let { dallaLinCardViewModels.add(it) }


        if (hasBothMeasurements()) { // Add binaural card
            val binauralResultCard = MeasurementResultCardViewModel.BinauralCardViewModel(
                    leftMeasurementsCardResult.second, rightMeasurementsCardResult.second
            )
            dallaLinCardViewModels.add(0, binauralResultCard)
        }

        return CardListViewModel(context, dallaLinCardViewModels)
    }


    /**
     * Returns `View.VISIBLE` when both ears have measurements, otherwise `View.GONE`.
     */
    @get:JvmName("visibilityValue")
    val visibility: Int
        get() = getVisibility()

    /**
     * The JvmName on the property getter keeps it from clashing on the JVM with this function,
     * since both would otherwise compile to getVisibility.
     */
    fun getVisibility() = if (hasBothMeasurements()) {
        View.VISIBLE
    } else {
        View.GONE
    }
}
