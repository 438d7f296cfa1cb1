package app.sheets

typealias ContextSheetViewModel = app.viewmodels.ContextSheetViewModel
