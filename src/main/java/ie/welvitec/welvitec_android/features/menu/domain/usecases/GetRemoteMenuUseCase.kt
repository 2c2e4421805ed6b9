/*
 * Fetches a menu as JSON over HTTP on the IO dispatcher and hands it to the menu store.
 */
package ie.welvitec.welvitec_android.features.menu.domain.usecases

import com.google.gson.Gson
import com.google.gson.JsonObject
import ie.welvitec.welvitec_android.dao.MenuStore
import ie.welvitec.welvitec_android.dao.model.Menu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Downloads the menu and stores it under its own id with its version guid. */
class GetRemoteMenuUseCase(private val menuStore: MenuStore) {
    suspend operator fun invoke(menuUrl: String) = withContext(Dispatchers.IO) {
        val connection = URL(menuUrl).openConnection() as HttpURLConnection
        // Reading responseCode sends the request; any status other than 200 throws IOException
        // naming the code and URL.
        if (connection.responseCode != 200) throw IOException("HTTP ${connection.responseCode} for $menuUrl")
        val gson = Gson()
        val json = connection.inputStream.reader().use { gson.fromJson(it, JsonObject::class.java) }
        // The body is parsed once into a tree and read twice: mapped to Menu, and queried for
        // versionGuid.
        menuStore.save(gson.fromJson(json, Menu::class.java), json.get("versionGuid").asString)
    }
}
