package com.lorlerio.core.model.products

/**
 * File-private, so every file declaring MDHEARINGAID_ID keeps its own separate copy.
 */
private const val MDHEARINGAID_ID = 146
