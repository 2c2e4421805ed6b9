/*
 * Pairs a menu item with its concession store, which may be null.
 */
package ie.welvitec.welvitec_android.features.basket.domain.model

import ie.welvitec.welvitec_android.dao.model.ConcessionStore
import ie.welvitec.welvitec_android.dao.model.SectionItem

data class SelectedSectionItem(val sectionItem: SectionItem, val concessionStore: ConcessionStore?)
