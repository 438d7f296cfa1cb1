package errors

typealias ErrorFormatter = app.errors.ErrorFormatter
