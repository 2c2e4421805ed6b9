/*
 * Loads a stored menu on the IO dispatcher and filters it for display.
 */
package ie.welvitec.welvitec_android.features.menu.domain.usecases

import ie.welvitec.welvitec_android.dao.MenuStore
import ie.welvitec.welvitec_android.dao.model.Menu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The stored menu, narrowed to the concession store's sections (when one is given) and to dishes whose name holds the search text (a blank text narrows nothing). */
class GetLocalMenuUseCase(private val menuStore: MenuStore) {
    suspend operator fun invoke(menuId: Int, search: String, concessionStoreId: String?): Menu = withContext(Dispatchers.IO) {
        val menu = menuStore.load(menuId.toLong())
        // An empty store id counts as none, like null. A section left without dishes stays in the
        // result: searching "soup" in a section of wraps leaves it empty but present.
        val sections = menu.menuSections
            .filter { concessionStoreId.isNullOrEmpty() || it.concessionStoreId == concessionStoreId }
            .map { section -> section.copy(items = section.items.filter { search.isBlank() || it.name.contains(search, ignoreCase = true) }) }
        menu.copy(menuSections = sections)
    }
}
