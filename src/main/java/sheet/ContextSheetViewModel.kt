package sheet

/** What a context sheet shows, under the name its callers import from here. */
typealias ContextSheetViewModel = app.viewmodels.ContextSheetViewModel
