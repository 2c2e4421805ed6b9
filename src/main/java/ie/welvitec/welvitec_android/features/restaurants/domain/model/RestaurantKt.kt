package ie.welvitec.welvitec_android.features.restaurants.domain.model

/** Restaurant detail as the server answers it for one request (open now, delivery zone). */
data class RestaurantKt(
    val name: String,
    val isOpen: Boolean,
    val isDelivery: Boolean,
    val isUserOutsideDeliveryZone: Boolean,
    val minOrder: Double,
    val isoCurrency: String,
    val hasConcessionStore: Boolean,
    val physicalRestaurantId: Int,
    val virtualRestaurantId: Int,
    val menuId: Int,
    val versionGuid: String,
    val menuUrl: String,
    val preorder: Boolean
)
