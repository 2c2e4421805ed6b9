/*
 * Turns the flat basket list into sheet rows. Each concession store gets a heading, and equal
 * items under it merge into one counted line.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu

import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem
import ie.welvitec.welvitec_android.util.CurrencyUtil

/** Basket lines of equal items with their quantity and total, under their concession store. */
class BottomExpandedMenuListItemMapper {
    /**
     * Stores and lines keep first-seen order, and equal SelectedSectionItems merge. The total is
     * unit price times count, so 4.50 × 3 gives 13.50, formatted in the given currency.
     */
    fun map(selectedSectionItems: List<SelectedSectionItem>, currency: String): List<BottomExpandedMenuListItem> =
        selectedSectionItems.groupBy { it.concessionStore }.flatMap { (store, items) ->
            val lines = items.groupingBy { it }.eachCount().map { (item, quantity) ->
                BottomExpandedMenuListItem.BasketLine(
                    item, item.sectionItem.name, quantity,
                    CurrencyUtil.Formatter.getPriceFormatted(item.sectionItem.actualPrice * quantity, currency)
                )
            }
            // Items with no store get no heading, and an empty basket gives an empty list.
            if (store == null) lines else listOf(BottomExpandedMenuListItem.ConcessionStoreHeading(store.name)) + lines
        }
}
