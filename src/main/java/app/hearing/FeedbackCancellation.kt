package app.hearing

/**
 * Whether the aid's feedback canceller runs.
 */
class FeedbackCancellation(
    val enabled: Boolean,
)
