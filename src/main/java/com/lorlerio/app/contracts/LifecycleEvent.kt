/*
 * Re-exports app.lifecycle.LifecycleEvent in this package under the same name.
 */
package com.lorlerio.app.contracts

typealias LifecycleEvent = app.lifecycle.LifecycleEvent
