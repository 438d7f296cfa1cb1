/*
 * Exposes ui.severity.Severity in package severity under the same short name.
 */
package severity

typealias Severity = ui.severity.Severity
