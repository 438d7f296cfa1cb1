/*
 * Lets this package use app.lifecycle.LifecycleEvent as ActivityLifecycleEvent, one type.
 */
package com.lorlerio.app.contracts

typealias ActivityLifecycleEvent = app.lifecycle.LifecycleEvent
