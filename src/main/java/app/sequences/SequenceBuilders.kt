package app.sequences

/**
 * Convert an iterator into a sequence
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> = constrainOnce(
    object : Sequence<T> {
        // Every call returns the same iterator, so constrainOnce limits the sequence to one pass.
        override fun iterator(): Iterator<T> = this@asSequence
    }
)

/**
 * Wraps the sequence in a ConstrainedSequence,
 * unless it already is one.
 */
fun <T> constrainOnce(sequence: Sequence<T>): Sequence<T> =
        if (sequence is ConstrainedSequence<T>) sequence else ConstrainedSequence(sequence)
