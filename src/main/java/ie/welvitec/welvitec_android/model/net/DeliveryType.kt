/*
 * Maps order types to integer codes; isDeliveryType is true only for 1.
 */
package ie.welvitec.welvitec_android.model.net

enum class DeliveryType(val type: Int) {
    PICKUP_TYPE(0),
    DELIVERY_TYPE(1)
}

fun isDeliveryType(type: Int): Boolean = type == DeliveryType.DELIVERY_TYPE.type
