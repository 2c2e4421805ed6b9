/*
 * Two kinds of basket-sheet row, each carrying the viewType the adapter uses to pick a layout.
 * Being data classes, they compare by value, and the adapter's diffing relies on that.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu

import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem

/** A row of the basket sheet; viewType 1 is a basket line, 2 a concession store heading. */
sealed class BottomExpandedMenuListItem(val viewType: Int) {
    data class BasketLine(
        val selectedSectionItem: SelectedSectionItem,
        val name: String,
        val quantity: Int,
        val priceText: String
    ) : BottomExpandedMenuListItem(1)

    data class ConcessionStoreHeading(val name: String) : BottomExpandedMenuListItem(2)
}
