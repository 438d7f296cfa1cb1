/*
 * Declares a private log tag constant named for the repository.
 */
@file:JvmName("DallaLinRepositoryKt")

package com.lorlerio.core.model.dallalin

private const val TAG = "DallaLinRepository"
