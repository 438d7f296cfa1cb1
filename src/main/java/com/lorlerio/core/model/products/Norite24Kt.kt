/*
 * Holds two file-private constants: a tag string and the id 146.
 */
package com.lorlerio.core.model.products

private const val TAG = "Norite24"
private const val MDHEARINGAID_ID = 146
