/*
 * ActivityEvent is app.lifecycle.LifecycleEvent itself, for app.rx code.
 */
package app.rx

typealias ActivityEvent = app.lifecycle.LifecycleEvent
