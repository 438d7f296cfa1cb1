/*
 * AppMode here is mode.AppMode itself, for app.mode code.
 */
package app.mode

typealias AppMode = mode.AppMode
