/*
 * Logs an item_removed analytics event with the item name.
 */
package ie.welvitec.welvitec_android.features.menu.domain.usecases

import stubs.analytics.Analytics

class TrackRemoveItemFromBasketUseCase {
    operator fun invoke(name: String) = Analytics.log("item_removed", mapOf("name" to name))
}
