/*
 * Returns the first store whose id equals the given one, or null when none matches.
 */
package ie.welvitec.welvitec_android.features.menu.domain.usecases

import ie.welvitec.welvitec_android.dao.model.ConcessionStore

class GetConcessionStoreUseCase {
    operator fun invoke(stores: List<ConcessionStore>, id: String?): ConcessionStore? = stores.find { it.id == id }
}
