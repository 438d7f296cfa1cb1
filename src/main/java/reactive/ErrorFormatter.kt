/*
 * Exposes app.errors.ErrorFormatter in package reactive under the same name.
 */
package reactive

typealias ErrorFormatter = app.errors.ErrorFormatter
