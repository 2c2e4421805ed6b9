/*
 * Sends two fixed analytics events: checkout with the restaurant name, and menu_opened with no
 * parameters.
 */
package ie.welvitec.welvitec_android.util

import stubs.analytics.Analytics

object EventTrackerUtils {
    @JvmStatic
    fun logCheckout(name: String) = Analytics.log("checkout", mapOf("restaurant" to name))

    @JvmStatic
    fun logOpenRestaurantMenuScreen() = Analytics.log("menu_opened", emptyMap())
}
