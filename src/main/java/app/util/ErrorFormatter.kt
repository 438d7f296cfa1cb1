/*
 * Gives this package app.errors.ErrorFormatter under the same name.
 */
package app.util

typealias ErrorFormatter = app.errors.ErrorFormatter
