/*
 * Exposes app.errors.ErrorFormatter in package utils under the same name.
 */
package utils

typealias ErrorFormatter = app.errors.ErrorFormatter
