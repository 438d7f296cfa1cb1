/*
 * The events package's name for app.lifecycle.LifecycleEvent; one type, no wrapper.
 */
package events

typealias LifecycleEvent = app.lifecycle.LifecycleEvent
