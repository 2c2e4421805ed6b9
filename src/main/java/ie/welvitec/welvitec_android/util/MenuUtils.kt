/*
 * Returns a copy of a menu with its empty sections removed; the menu passed in is left unchanged.
 */
package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.dao.model.Menu

object MenuUtils {
    /** Drops the sections left with no items. */
    fun filterMenu(menu: Menu): Menu = menu.copy(menuSections = menu.menuSections.filter { it.items.isNotEmpty() })
}
