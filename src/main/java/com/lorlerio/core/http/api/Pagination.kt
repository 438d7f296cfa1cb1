/*
 * Holds paging counts and a link; every field is nullable and defaults to zero or null.
 */
package com.lorlerio.core.http.api

data class Pagination(
    var total: Int? = 0,
    var count: Int? = 0,
    var per_page: Int? = 0,
    var current_page: Int? = 0,
    var total_pages: Int? = 0,
    var link: Link? = null,
)
