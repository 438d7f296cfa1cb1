/*
 * Code in this package gets mode.AppMode under the name AppMode.
 */
package appmode

typealias AppMode = mode.AppMode
