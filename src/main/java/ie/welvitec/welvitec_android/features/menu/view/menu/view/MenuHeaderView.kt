/*
 * Shows the restaurant's name, state and address, and keeps a TabLayout and a RecyclerView in
 * step. setUpMenuSection adds one tab per section heading, plus two listeners. A tab tap
 * smooth-scrolls the list to that heading's position, and scrolling selects the tab whose heading
 * is at or above the first visible row. Two shared flags stop each listener from reacting to the
 * other's change.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.features.menu.view.menu.adaptermenu.MenuSectionAdapterDataSet
import ie.welvitec.welvitec_android.features.menu.view.menu.data.HeaderListItem
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt
import ie.welvitec.welvitec_android.features.restaurants.domain.model.getStateStringResId

/**
 * The restaurant header of the menu screen; it also ties the section tabs to the dish list both
 * ways.
 */
class MenuHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val title: TextView
    private val state: TextView
    private val address: TextView
    private val storeSubtitle: TextView
    /**
     * Adapter positions of the section headings, where entry i belongs to tab i.
     */
    private var headingIndices: List<Int> = emptyList()
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * True only while a scroll-driven select() runs. The tab listener then reports the tab without
     * scrolling back.
     */
    private var selectingFromScroll = false
    /**
     * True while a tab-driven smooth scroll settles, so headings passed on the way do not reselect
     * tabs.
     */
    private var scrollingToTab = false

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        setPadding(padding, padding, padding, padding)
        inflate(context, R.layout.view_menu_header, this)
        title = ViewCompat.requireViewById(this, R.id.menuHeaderTitle)
        state = ViewCompat.requireViewById(this, R.id.menuHeaderState)
        address = ViewCompat.requireViewById(this, R.id.menuHeaderAddress)
        storeSubtitle = ViewCompat.requireViewById(this, R.id.menuHeaderConcessionStoreSubtitle)
    }

    fun render(restaurant: RestaurantKt, addressLine: String?) {
        title.text = restaurant.name
        state.setText(restaurant.getStateStringResId())
        address.text = addressLine
        // A null or empty address hides the row instead of leaving a blank line.
        address.visibility = if (addressLine.isNullOrEmpty()) GONE else VISIBLE
    }

    /**
     * Zero until the title has been laid out.
     */
    fun getRestaurantTitleHeight(): Int = title.height

    fun setConcessionStoreSubtitleVisible(visible: Boolean) {
        storeSubtitle.visibility = if (visible) VISIBLE else GONE
    }

    fun updateMenuSectionHeadingIndices(dataSet: MenuSectionAdapterDataSet) {
        // Lets the dish list change without rebuilding the tabs; the number of tabs is left
        // untouched.
        headingIndices = dataSet.headingIndices
    }

    /**
     * One tab per visible section, lastTabPosition selected. A tab tap scrolls the list to its
     * section; scrolling selects the tab of the top section. Each selection is reported.
     */
    fun setUpMenuSection(
        list: RecyclerView,
        tabLayout: TabLayout,
        dataSet: MenuSectionAdapterDataSet,
        lastTabPosition: Int,
        onTabSelected: (Int) -> Unit
    ) {
        val layoutManager = list.layoutManager as LinearLayoutManager
        // Old listeners are removed first, so the initial select below is neither reported nor
        // turned into a smooth scroll.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.removeAllTabs()
        updateMenuSectionHeadingIndices(dataSet)
        dataSet.items.filterIsInstance<HeaderListItem>().forEach {
            // Tabs are added unselected, so only the explicit select below picks one.
            tabLayout.addTab(tabLayout.newTab().setText(it.menuSection.name), false)
        }
        tabLayout.getTabAt(lastTabPosition)?.select()
        // Tab 0 leaves the list where it is. Any later tab jumps straight to its heading with no
        // animation.
        if (lastTabPosition > 0) {
            headingIndices.getOrNull(lastTabPosition)?.let { layoutManager.scrollToPositionWithOffset(it, 0) }
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                onTabSelected(tab.position)
                // select() calls this listener at once, so for a scroll-driven selection the flag
                // set in onScrolled is still true here.
                if (!selectingFromScroll) {
                    headingIndices.getOrNull(tab.position)?.let {
                        scrollingToTab = true
                        list.smoothScrollToPosition(it)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Removes the listener from any earlier call, so repeated set-ups do not stack listeners.
        scrollListener?.let { list.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Going idle, or a new user drag, ends the tab-driven scroll; only settling keeps
                // the flag set.
                if (newState != RecyclerView.SCROLL_STATE_SETTLING) scrollingToTab = false
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (scrollingToTab) return
                val first = layoutManager.findFirstVisibleItemPosition()
                // Picks the last heading at or above the first visible row. With headings [1, 6,
                // 14], a first row of 9 gives tab 1. A first row of 0 has no such heading, so -1
                // is raised to tab 0.
                val tabIndex = headingIndices.indexOfLast { it <= first }.coerceAtLeast(0)
                if (tabIndex != tabLayout.selectedTabPosition) {
                    selectingFromScroll = true
                    tabLayout.getTabAt(tabIndex)?.select()
                    selectingFromScroll = false
                }
            }
        }.also { list.addOnScrollListener(it) }
    }
}
