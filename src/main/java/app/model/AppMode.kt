/*
 * AppMode here is mode.AppMode itself, the same type as app.mode.AppMode.
 */
package app.model

typealias AppMode = mode.AppMode
