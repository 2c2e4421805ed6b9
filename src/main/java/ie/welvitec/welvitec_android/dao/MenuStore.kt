/*
 * Caches menus on disk. save writes the menu and its version guid as one JSON object, and
 * versionGuid and load read that object back. A missing file reads as null, so versionGuid returns
 * null and load throws; saving the same id again overwrites the file.
 */
package ie.welvitec.welvitec_android.dao

import android.content.Context
import com.google.gson.Gson
import ie.welvitec.welvitec_android.dao.model.Menu
import java.io.File

/** Downloaded menus, one JSON file per menu id in the app's files directory, each with its version guid. */
class MenuStore(context: Context) {
    private class StoredMenu(val versionGuid: String, val menu: Menu)

    private val dir = File(context.filesDir, "menus")
    private val gson = Gson()

    private fun file(menuId: Long) = File(dir, "$menuId.json")

    fun save(menu: Menu, versionGuid: String) {
        dir.mkdirs()
        file(menu.id).writeText(gson.toJson(StoredMenu(versionGuid, menu)))
    }

    fun versionGuid(menuId: Long): String? = read(menuId)?.versionGuid

    /** Throws when the menu is not stored. */
    fun load(menuId: Long): Menu = read(menuId)?.menu ?: throw NoSuchElementException("Menu $menuId is not stored")

    private fun read(menuId: Long): StoredMenu? =
        file(menuId).takeIf { it.exists() }?.let { gson.fromJson(it.readText(), StoredMenu::class.java) }
}
