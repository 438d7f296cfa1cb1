/*
 * Exposes app.lifecycle.LifecycleEvent in package lifecycle under the same short name.
 */
package lifecycle

typealias LifecycleEvent = app.lifecycle.LifecycleEvent
