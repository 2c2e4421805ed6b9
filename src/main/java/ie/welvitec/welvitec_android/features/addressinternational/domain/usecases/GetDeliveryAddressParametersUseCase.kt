/*
 * Reads the address line and location id from the selected delivery address in app settings.
 */
package ie.welvitec.welvitec_android.features.addressinternational.domain.usecases

import ie.welvitec.welvitec_android.model.AppSettings

/** Address line and delivery location id of the selected delivery address. */
class GetDeliveryAddressParametersUseCase(private val appSettings: AppSettings) {
    suspend operator fun invoke(addressId: Int?): Pair<String, Int> {
        val address = appSettings.selectedDeliveryAddress
        // No address gives ("", 0); each absent field falls back on its own.
        return Pair(address?.addressLine ?: "", address?.locationId ?: 0)
    }
}
