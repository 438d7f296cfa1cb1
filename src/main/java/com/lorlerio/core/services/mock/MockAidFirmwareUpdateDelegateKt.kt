/*
 * Holds only a private log tag constant for the mock updater.
 */
@file:JvmName("MockAidFirmwareUpdateDelegateKt")

package com.lorlerio.core.services.mock

private const val TAG = "MockAidFirmwareUpdateDelegate"
