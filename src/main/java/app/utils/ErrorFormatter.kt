/*
 * Gives app.utils callers app.errors.ErrorFormatter under the same name.
 */
package app.utils

typealias ErrorFormatter = app.errors.ErrorFormatter
