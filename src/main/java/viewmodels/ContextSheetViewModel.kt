/*
 * Exposes app.viewmodels.ContextSheetViewModel in package viewmodels under the same name.
 */
package viewmodels

typealias ContextSheetViewModel = app.viewmodels.ContextSheetViewModel
