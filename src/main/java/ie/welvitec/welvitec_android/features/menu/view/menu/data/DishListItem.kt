/*
 * Holds one dish row for the menu list: the item, its display name, selected count, price
 * formatter, and the flags and store id that MenuItemViewHolder passes to its callbacks.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.data

import android.text.Spannable
import ie.welvitec.welvitec_android.dao.model.SectionItem
import java.text.NumberFormat

data class DishListItem(
    val sectionItem: SectionItem,
    val name: Spannable,
    val selectedCount: Int,
    val formatPrice: NumberFormat?,
    val isLastVisibleItem: Boolean,
    val isComplexMenu: Boolean,
    val concessionStoreId: String?,
) : ListItem()
