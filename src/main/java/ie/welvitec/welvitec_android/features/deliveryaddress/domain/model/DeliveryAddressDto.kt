/*
 * An address whose line and location id may be absent, while the non-null type means coordinates
 * are always present.
 */
package ie.welvitec.welvitec_android.features.deliveryaddress.domain.model

data class DeliveryAddressDto(val addressLine: String?, val locationId: Int?, val coordinates: Coordinates) {
    data class Coordinates(val latitude: Double, val longitude: Double)
}
