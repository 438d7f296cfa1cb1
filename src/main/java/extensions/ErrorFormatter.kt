/*
 * The extensions package's name for app.errors.ErrorFormatter; one type, no wrapper.
 */
package extensions

typealias ErrorFormatter = app.errors.ErrorFormatter
