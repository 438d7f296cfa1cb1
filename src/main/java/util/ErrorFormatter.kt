/*
 * Exposes app.errors.ErrorFormatter in package util under the same name.
 */
package util

typealias ErrorFormatter = app.errors.ErrorFormatter
