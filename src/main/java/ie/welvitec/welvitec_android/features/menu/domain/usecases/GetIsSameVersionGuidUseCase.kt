/*
 * Compares a stored menu's version guid with a given one, reading the store on the IO dispatcher.
 */
package ie.welvitec.welvitec_android.features.menu.domain.usecases

import ie.welvitec.welvitec_android.dao.MenuStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Whether the stored menu has that version guid (false when the menu is not stored). */
class GetIsSameVersionGuidUseCase(private val menuStore: MenuStore) {
    /**
     * The store's lookup takes a Long, so menuId is widened first.
     */
    suspend operator fun invoke(versionGuidToCompare: String, menuId: Int): Boolean = withContext(Dispatchers.IO) {
        menuStore.versionGuid(menuId.toLong()) == versionGuidToCompare
    }
}
