/*
 * Logs an item_added analytics event with the item name.
 */
package ie.welvitec.welvitec_android.features.menu.domain.usecases

import stubs.analytics.Analytics

class TrackAddItemToBasketUseCase {
    operator fun invoke(name: String) = Analytics.log("item_added", mapOf("name" to name))
}
