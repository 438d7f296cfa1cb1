/*
 * Lets a fragment redraw its views from the state of the given view model.
 */
package com.lorlerio.app.interfaces

interface IViewModelFragment<T> {
    fun renderViewForCurrentState(viewModel: T)
}
