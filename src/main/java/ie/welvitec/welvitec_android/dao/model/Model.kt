/*
 * Holds menu data as Gson parses it from JSON. A menu holds sections of items, and a section may
 * name the concession store it belongs to by the store's string id.
 */
package ie.welvitec.welvitec_android.dao.model

data class Menu(val id: Long, val menuSections: List<MenuSection>, val concessionStores: List<ConcessionStore>?)

data class MenuSection(
    val id: Long,
    val name: String,
    val description: String?,
    val items: List<SectionItem>,
    val concessionStoreId: String?
)

data class SectionItem(
    val id: Long,
    val name: String,
    val description: String?,
    val actualPrice: Double,
    val imageUrl: String?,
    val cellLayoutType: Int,
    val priceCanIncrease: Boolean,
    val itemOptions: List<Any>?,
    val calories: Int?
)

data class ConcessionStore(val id: String, val name: String, val imageUrl: String?)
