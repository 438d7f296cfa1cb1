/*
 * Exposes app.viewmodels.ContextSheetViewModel in package sheets under its short name.
 */
package sheets

typealias ContextSheetViewModel = app.viewmodels.ContextSheetViewModel
