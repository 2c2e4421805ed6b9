/*
 * Holds a restaurant's id and name; the detail request puts the id in its path.
 */
package ie.welvitec.welvitec_android.features.restaurants.domain.model

data class RestaurantSummary(val id: Int, val name: String)
