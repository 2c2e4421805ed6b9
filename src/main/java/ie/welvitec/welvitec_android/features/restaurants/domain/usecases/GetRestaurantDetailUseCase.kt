/*
 * Builds a detail URL from the server address and the order's parameters, then sends a GET on the
 * IO dispatcher. A 200 body is parsed with Gson into a RestaurantKt; any other status throws
 * IOException.
 */
package ie.welvitec.welvitec_android.features.restaurants.domain.usecases

import com.google.gson.Gson
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantSummary
import ie.welvitec.welvitec_android.model.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Fetches the restaurant's detail for this order (delivery or not, the address's position) from the server. */
class GetRestaurantDetailUseCase(private val appSettings: AppSettings) {
    suspend operator fun invoke(
        restaurantSummary: RestaurantSummary?,
        canDeliver: Boolean,
        latitude: Double,
        longitude: Double,
        deliveryLocationId: Int
    ): RestaurantKt = withContext(Dispatchers.IO) {
        // A null summary throws NullPointerException before any request is made. For example, id
        // 42, delivery, 53.3/-6.2 and location 7 give
        // /restaurants/42?delivery=true&lat=53.3&lng=-6.2&locationId=7.
        val url = "${appSettings.serverUrl}/restaurants/${restaurantSummary!!.id}" +
            "?delivery=$canDeliver&lat=$latitude&lng=$longitude&locationId=$deliveryLocationId"
        val connection = URL(url).openConnection() as HttpURLConnection
        if (connection.responseCode != 200) throw IOException("HTTP ${connection.responseCode} for $url")
        // Gson fills fields by their JSON name. A field missing from the body keeps its JVM
        // default (null, 0 or false), even where the Kotlin type is non-null.
        connection.inputStream.reader().use { Gson().fromJson(it, RestaurantKt::class.java) }
    }
}
