/*
 * Holds one section header row for the menu list, with its section, display name and whether it
 * shows expanded or collapsed.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.data

import android.text.Spannable
import ie.welvitec.welvitec_android.dao.model.MenuSection
import ie.welvitec.welvitec_android.features.menu.view.menu.adaptermenu.SectionState

data class HeaderListItem(
    val menuSection: MenuSection,
    val expandState: ExpandState,
    val name: Spannable
) : ListItem() {
    enum class ExpandState {
        Expanded, Collapsed;

        companion object {
            /**
             * Only Expanded and Collapsed map across; Hidden, null and any other value throw
             * RuntimeException, so callers must not pass them.
             */
            fun fromSectionState(sectionState: SectionState?): ExpandState = when (sectionState) {
                SectionState.Hidden -> throw RuntimeException("Cannot cast to ExpandState from SectionState.Hidden")
                SectionState.Expanded -> Expanded
                SectionState.Collapsed -> Collapsed
                else -> throw RuntimeException("Invalid SectionState $sectionState")
            }
        }
    }
}
