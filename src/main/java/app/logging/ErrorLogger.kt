/*
 * ErrorLogger is logging.Logger itself, reachable from app.logging code.
 */
package app.logging

typealias ErrorLogger = logging.Logger
