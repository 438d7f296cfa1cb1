package app.collections.base

/** A mutable set of map entries, the base of EntrySetBase. */
abstract class MutableSetBase<K, V> : AbstractMutableSet<Map.Entry<K, V>>()
