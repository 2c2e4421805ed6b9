/*
 * Derives display facts from a RestaurantKt. The state text checks open first, then preorder, and
 * falls back to closed.
 */
package ie.welvitec.welvitec_android.features.restaurants.domain.model

import ie.welvitec.welvitec_android.R

val RestaurantKt.isPreorderEnabled: Boolean
    get() = preorder

fun RestaurantKt.getStateStringResId(): Int = when {
    isOpen -> R.string.restaurant_state_open
    preorder -> R.string.restaurant_state_preorder
    else -> R.string.restaurant_state_closed
}
