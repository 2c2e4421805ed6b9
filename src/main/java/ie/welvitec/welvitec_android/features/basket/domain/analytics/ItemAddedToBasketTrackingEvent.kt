/*
 * Logs add_to_basket with the screen, dish name and store name; the store value is null when the
 * item has none.
 */
package ie.welvitec.welvitec_android.features.basket.domain.analytics

import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem
import stubs.analytics.Analytics

class ItemAddedToBasketTrackingEvent {
    operator fun invoke(screen: String, item: SelectedSectionItem) = Analytics.log(
        "add_to_basket",
        mapOf("screen" to screen, "name" to item.sectionItem.name, "store" to item.concessionStore?.name)
    )
}
