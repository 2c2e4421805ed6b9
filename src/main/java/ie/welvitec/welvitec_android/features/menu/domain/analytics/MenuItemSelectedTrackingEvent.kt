/*
 * Logs menu_item_selected with the item's name and its actualPrice as the price.
 */
package ie.welvitec.welvitec_android.features.menu.domain.analytics

import ie.welvitec.welvitec_android.dao.model.SectionItem
import stubs.analytics.Analytics

class MenuItemSelectedTrackingEvent {
    operator fun invoke(sectionItem: SectionItem) =
        Analytics.log("menu_item_selected", mapOf("name" to sectionItem.name, "price" to sectionItem.actualPrice))
}
