/*
 * Code in this package gets app.viewmodels.ContextSheetViewModel under this name.
 */
package app.sheet

typealias ContextSheetViewModel = app.viewmodels.ContextSheetViewModel
