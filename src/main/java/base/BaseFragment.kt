/*
 * Gives package base app.base.BaseFragment under the same name.
 */
package base

typealias BaseFragment = app.base.BaseFragment
