/*
 * Compares an Int menu id with a Long one by widening the Int.
 */
package ie.welvitec.welvitec_android.util

object MenuHelper {
    @JvmStatic
    fun isTheSameMenu(restaurantMenuId: Int, menuId: Long): Boolean = restaurantMenuId.toLong() == menuId
}
