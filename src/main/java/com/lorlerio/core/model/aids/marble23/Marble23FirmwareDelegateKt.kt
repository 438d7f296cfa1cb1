/*
 * Declares a log tag constant that is private to this file alone.
 */
package com.lorlerio.core.model.aids.marble23

private const val tag = "Marble23FirmwareDelegate"
