/*
 * This package gets app.viewmodels.ContextSheetViewModel under the same name.
 */
package app.viewmodels.setup.general

typealias ContextSheetViewModel = app.viewmodels.ContextSheetViewModel
