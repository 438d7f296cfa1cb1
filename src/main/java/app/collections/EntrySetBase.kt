/*
 * Routes the final contains and remove overrides for map entries to abstract hooks, so subclasses
 * supply entry lookup and removal without overriding either operation.
 */
package app.collections

import app.collections.base.MutableSetBase

/** Base class for map entry set implementations. */

abstract class EntrySetBase<K, V> : MutableSetBase<K, V>() {
    final override fun contains(element: Map.Entry<K, V>): Boolean = doContainsEntry(element)

    abstract fun doContainsEntry(element: Map.Entry<K, V>): Boolean

    abstract fun doRemoveEntry(element: Map.Entry<K, V>): Boolean

    final override fun remove(element: Map.Entry<K, V>): Boolean = doRemoveEntry(element)
}
