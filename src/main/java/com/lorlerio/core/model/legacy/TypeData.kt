/*
 * Pairs an Int value with a String text as an immutable value holder.
 */
package com.lorlerio.core.model.legacy

data class TypeData(val value: Int, val text: String)
