/*
 * Gives this package app.base.BaseFragment under the same short name.
 */
package app.setup

typealias BaseFragment = app.base.BaseFragment
