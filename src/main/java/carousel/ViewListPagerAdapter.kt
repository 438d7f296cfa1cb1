/*
 * Gives this package app.carousel.ViewListPagerAdapter under that name.
 */
package carousel

typealias ViewListPagerAdapter = app.carousel.ViewListPagerAdapter
