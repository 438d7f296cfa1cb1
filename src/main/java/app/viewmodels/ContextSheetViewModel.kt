package app.viewmodels

import java.io.Serializable

/**
 * What a context sheet shows, top to bottom: a title (Toggle) then its entries. Rendered by
 * com.lorlerio.app.views.ContextSheet.
 */
class ContextSheetViewModel(val states: List<UiState>) : Serializable
