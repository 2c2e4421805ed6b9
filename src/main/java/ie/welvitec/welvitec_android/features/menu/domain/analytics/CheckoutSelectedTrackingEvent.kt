/*
 * Logs a checkout_selected event carrying the basket total and the item count.
 */
package ie.welvitec.welvitec_android.features.menu.domain.analytics

import stubs.analytics.Analytics

class CheckoutSelectedTrackingEvent {
    operator fun invoke(totalBasketAmount: Double, items: Int) =
        Analytics.log("checkout_selected", mapOf("totalBasketAmount" to totalBasketAmount, "items" to items))
}
