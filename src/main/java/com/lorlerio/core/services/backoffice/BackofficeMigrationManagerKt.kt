/*
 * Gives the JVM class for this file's top-level members a fixed name.
 */
@file:JvmName("BackofficeMigrationManagerKt")

package com.lorlerio.core.services.backoffice

internal const val TAG = "BackofficeMigrationManager"
