/*
 * Logs one store_selected analytics event with the store's name, list position, virtual-store
 * flag, delivery-zone flag and order type, each keyed by its name. Because of invoke, an instance
 * can be called like a function.
 */
package ie.welvitec.welvitec_android.features.restaurants.domain.analytics

import stubs.analytics.Analytics

class StoreSelectedTrackingEvent {
    operator fun invoke(
        name: String,
        position: Int,
        hasVirtualStore: Boolean,
        isUserInsideDeliveryZone: Boolean,
        orderType: String
    ) = Analytics.log(
        "store_selected",
        mapOf(
            "name" to name,
            "position" to position,
            "hasVirtualStore" to hasVirtualStore,
            "isUserInsideDeliveryZone" to isUserInsideDeliveryZone,
            "orderType" to orderType
        )
    )
}
