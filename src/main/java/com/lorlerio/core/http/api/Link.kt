/*
 * Holds an optional, mutable list of link strings that defaults to null.
 */
package com.lorlerio.core.http.api

data class Link(var links: List<String>? = null)
