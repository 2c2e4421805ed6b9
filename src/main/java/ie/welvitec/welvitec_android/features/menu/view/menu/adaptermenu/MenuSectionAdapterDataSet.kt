/*
 * Turns menu sections plus UI state into the flat row list the menu adapter shows. It keeps each
 * section's expand state, each dish's selected count, the search text and display flags. Every
 * state-changing call rebuilds the whole list and fires onChanged. setQuery and updateRestaurant
 * only store a value and take effect at the next rebuild, so they must come before a call that
 * rebuilds.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.adaptermenu

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import ie.welvitec.welvitec_android.dao.model.MenuSection
import ie.welvitec.welvitec_android.dao.model.SectionItem
import ie.welvitec.welvitec_android.features.menu.view.menu.data.DishListItem
import ie.welvitec.welvitec_android.features.menu.view.menu.data.HeaderListItem
import ie.welvitec.welvitec_android.features.menu.view.menu.data.ListItem
import ie.welvitec.welvitec_android.features.menu.view.menu.data.SearchListItem
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt
import ie.welvitec.welvitec_android.util.CurrencyUtil
import java.text.NumberFormat

/**
 * The rows of the menu list: the search row (left out in search mode), the visible sections and
 * the dishes of expanded ones. Every change rebuilds the rows and calls onChanged.
 */
class MenuSectionAdapterDataSet(private val primaryColor: Int, private val textColor: Int) {
    var items: List<ListItem> = emptyList()
        private set
    var onChanged: (() -> Unit)? = null

    private var sections: List<MenuSection> = emptyList()
    /**
     * Keyed by section id and kept across updateSections, so a collapsed section stays collapsed
     * when sections are reloaded.
     */
    private val states = mutableMapOf<Long, SectionState>()
    /**
     * Keyed by dish id; an id is absent, not 0, when nothing is selected.
     */
    private val selected = mutableMapOf<Long, Int>()
    private var query = ""
    private var searchMode = false
    private var showCalories = false
    /**
     * Null until updateRestaurant runs; dish rows built before then get a null formatter.
     */
    private var priceFormat: NumberFormat? = null

    /** List positions of the section headers, one per section tab. */
    val headingIndices: List<Int>
        get() = items.indices.filter { items[it] is HeaderListItem }

    fun setQuery(query: String) {
        this.query = query
    }

    fun setSearchMode(searchMode: Boolean) {
        this.searchMode = searchMode
        rebuild()
    }

    fun setShouldDisplayCaloriesInformation(show: Boolean) {
        showCalories = show
        rebuild()
    }

    fun updateRestaurant(restaurant: RestaurantKt) {
        priceFormat = CurrencyUtil.Formatter.getNumberFormat(restaurant.isoCurrency)
    }

    fun updateSections(sections: List<MenuSection>) {
        this.sections = sections
        updateSectionStates()
    }

    /** Sections without dishes are hidden; the others keep their state, expanded at first. */
    fun updateSectionStates() {
        // Example: an empty section becomes Hidden. If a later load gives it dishes, Hidden is not
        // Collapsed, so it returns as Expanded. States of sections no longer present stay in the
        // map, but rebuild never reads them.
        sections.forEach { section ->
            states[section.id] = when {
                section.items.isEmpty() -> SectionState.Hidden
                states[section.id] == SectionState.Collapsed -> SectionState.Collapsed
                else -> SectionState.Expanded
            }
        }
        rebuild()
    }

    fun expandSection(sectionId: Long) = setState(sectionId, SectionState.Expanded)

    fun collapseSection(sectionId: Long) = setState(sectionId, SectionState.Collapsed)

    fun updateSelectedItems(counts: Map<Long, Int>) {
        selected.clear()
        selected.putAll(counts)
        rebuild()
    }

    fun addSelectedItem(itemId: Long) {
        selected[itemId] = (selected[itemId] ?: 0) + 1
        rebuild()
    }

    fun removeSelectedItem(itemId: Long) {
        // A count that would reach 0 or below removes the entry: 2 becomes 1, 1 becomes absent,
        // and removing an unselected dish leaves it absent instead of -1.
        val count = (selected[itemId] ?: 0) - 1
        if (count > 0) selected[itemId] = count else selected.remove(itemId)
        rebuild()
    }

    private fun setState(sectionId: Long, state: SectionState) {
        states[sectionId] = state
        rebuild()
    }

    private fun rebuild() {
        val rows = mutableListOf<ListItem>()
        // Search mode drops the search row, so every later row sits one position earlier.
        if (!searchMode) rows.add(SearchListItem)
        for (section in sections) {
            // A section with no recorded state is shown expanded.
            val state = states[section.id] ?: SectionState.Expanded
            if (state == SectionState.Hidden) continue
            rows.add(HeaderListItem(section, HeaderListItem.ExpandState.fromSectionState(state), mark(section.name)))
            if (state == SectionState.Collapsed) continue
            // isLast is true only for a section's final dish. The options flag is false for null
            // or empty itemOptions.
            section.items.forEachIndexed { index, item ->
                rows.add(
                    DishListItem(
                        item, mark(dishName(item)), selected[item.id] ?: 0, priceFormat,
                        index == section.items.lastIndex, !item.itemOptions.isNullOrEmpty(),
                        section.concessionStoreId
                    )
                )
            }
        }
        // The list is swapped whole before the listener fires, so onChanged always sees the
        // finished rows.
        items = rows
        onChanged?.invoke()
    }

    /**
     * Example: "Soup" with calories 120 and the flag on gives "Soup 120 kcal"; null calories or
     * the flag off leave the bare name.
     */
    private fun dishName(item: SectionItem): String =
        if (showCalories && item.calories != null) "${item.name} ${item.calories} kcal" else item.name

    /** The text in textColor with each case-insensitive match of the search text in primaryColor. */
    private fun mark(text: String): Spannable {
        val spannable = SpannableString(text)
        spannable.setSpan(ForegroundColorSpan(textColor), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Highlighting applies only in search mode with a non-blank query. Matches are found left
        // to right without overlap: "banana" with query "an" gets highlighted ranges starting at 1
        // and 3.
        if (searchMode && query.isNotBlank()) {
            var start = text.indexOf(query, ignoreCase = true)
            while (start >= 0) {
                spannable.setSpan(ForegroundColorSpan(primaryColor), start, start + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf(query, start + query.length, ignoreCase = true)
            }
        }
        return spannable
    }
}
