package app.contextsheet

typealias ContextSheetViewModel = app.viewmodels.ContextSheetViewModel
