/*
 * Copies the initial extras into its map; put then adds or replaces entries by key.
 */
package app.viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
    init {
        map.putAll(initialExtras.map)
    }

    fun <T> put(key: Key<T>, value: T) {
        map[key] = value
    }
}
