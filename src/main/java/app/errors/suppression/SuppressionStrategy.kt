package app.errors.suppression

/** How a ThrowableSuppressor records suppressed exceptions. */
interface SuppressionStrategy

/** The strategy a ThrowableSuppressor creates unless a subclass gives another. */
class DefaultSuppressionStrategy : SuppressionStrategy
