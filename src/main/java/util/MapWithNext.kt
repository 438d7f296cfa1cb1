package util

/**
 * Maps each element together with the one after it; the last element is paired with null.
 * For example, [a, b, c] gives transform(a, b), transform(b, c), transform(c, null).
 */
fun <T, R> List<T>.mapWithNext(transform: (T, T?) -> R): List<R> =
    mapIndexed { index, item -> transform(item, getOrNull(index + 1)) }
