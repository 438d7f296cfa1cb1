/*
 * Names app.pager.ViewListPagerAdapter in this package; both names are one type.
 */
package com.lorlerio.app.adapters.appmode

typealias AppModePagerAdapter = app.pager.ViewListPagerAdapter
