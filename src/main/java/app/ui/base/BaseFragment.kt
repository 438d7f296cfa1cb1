/*
 * Gives app.ui.base callers app.base.BaseFragment under the same name.
 */
package app.ui.base

typealias BaseFragment = app.base.BaseFragment
