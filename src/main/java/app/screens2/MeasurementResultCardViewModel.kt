package app.screens2

import com.lorlerio.core.model.legacy.Percentage
import java.io.Serializable

/**
 * Measurement result card view models
 */
sealed class MeasurementResultCardViewModel : Serializable {
    /**
     * View model for a binaural card.
     */
    class BinauralCardViewModel(
            val leftDbPercentage: Percentage,
            val rightDbPercentage: Percentage
    ) : MeasurementResultCardViewModel()

    /**
     * View model for a card with low, mid and high band results.
     */
    class ThreeBandCardViewModel(
            val cardId: Int,
            val lowDbPercentage: Percentage,
            val midDbPercentage: Percentage,
            val highDbPercentage: Percentage
    ) : MeasurementResultCardViewModel()
}
