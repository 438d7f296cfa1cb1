/*
 * Makes app.errors.ErrorFormatter available under this package's name.
 */
package app.contracts

typealias ErrorFormatter = app.errors.ErrorFormatter
