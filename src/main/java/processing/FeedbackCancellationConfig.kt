package processing

/**
 * Whether the feedback canceller of a program runs.
 */
class FeedbackCancellationConfig(
    val enabled: Boolean,
)
