/*
 * Lets this package use app.base.BaseFragment under its short name.
 */
package app.ui

typealias BaseFragment = app.base.BaseFragment
