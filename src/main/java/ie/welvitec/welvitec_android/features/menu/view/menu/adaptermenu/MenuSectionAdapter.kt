/*
 * Renders the rows built by MenuSectionAdapterDataSet and forwards clicks to a MenuItemCallback.
 * The data set owns the row list. This adapter registers as the data set's change listener and
 * redraws the whole list whenever it fires. A shimmer placeholder stays visible until the first
 * real content row arrives.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.adaptermenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import ie.welvitec.welvitec_android.databinding.ItemMenuSearchBinding
import ie.welvitec.welvitec_android.databinding.ItemSectionMenuBinding
import ie.welvitec.welvitec_android.databinding.MenuItemViewBinding
import ie.welvitec.welvitec_android.features.menu.MenuItemCallback
import ie.welvitec.welvitec_android.features.menu.view.menu.data.DishListItem
import ie.welvitec.welvitec_android.features.menu.view.menu.data.HeaderListItem
import ie.welvitec.welvitec_android.features.menu.view.menu.data.SearchListItem
import ie.welvitec.welvitec_android.features.menu.view.menu.viewholder.HeaderViewHolder
import ie.welvitec.welvitec_android.features.menu.view.menu.viewholder.MenuItemViewHolder

/** The menu list: search row, section headers and dishes, as the data set holds them. */
class MenuSectionAdapter(
    private val shimmer: ShimmerFrameLayout,
    private val dataSet: MenuSectionAdapterDataSet,
    private val width: Int,
    private val callback: MenuItemCallback,
    private val searchClick: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onChanged holds a single listener, so this replaces any earlier adapter. The direct call
     * shows rows that existed before construction.
     */
    init {
        dataSet.onChanged = { onDataChanged() }
        onDataChanged()
    }

    private fun onDataChanged() {
        // Only the search row, or no row, counts as still loading. Once a section row appears the
        // shimmer is stopped and hidden, and nothing here shows it again.
        if (dataSet.items.any { it !== SearchListItem }) {
            shimmer.stopShimmer()
            shimmer.visibility = View.GONE
        }
        // Every rebuild replaces the whole list, so a full refresh is used instead of item-level
        // notifications.
        notifyDataSetChanged()
    }

    override fun getItemCount() = dataSet.items.size

    /**
     * Anything that is not a header or a dish is treated as the search row.
     */
    override fun getItemViewType(position: Int) = when (dataSet.items[position]) {
        is HeaderListItem -> HEADER
        is DishListItem -> DISH
        else -> SEARCH
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER -> HeaderViewHolder(ItemSectionMenuBinding.inflate(inflater, parent, false)) { id, state ->
                callback.headerClicked(id, state)
            }
            DISH -> MenuItemViewHolder(
                MenuItemViewBinding.inflate(inflater, parent, false),
                { item, storeId -> callback.onAddDishClicked(item, storeId) },
                { item -> callback.onRemoveDishClicked(item) },
                { item, position, isLast, storeId, increment ->
                    if (increment) {
                        // With increment set, the dish is added exactly as through the first
                        // lambda.
                        callback.onAddDishClicked(item, storeId)
                    } else {
                        // The count is read from the data set at click time, so it reflects the
                        // latest rebuild; a position that no longer holds a dish row gives 0.
                        val count = (dataSet.items.getOrNull(position) as? DishListItem)?.selectedCount ?: 0
                        callback.onDishClicked(item, position, isLast, count, storeId, false)
                    }
                }
            )
            else -> {
                val binding = ItemMenuSearchBinding.inflate(inflater, parent, false)
                // The search row is never rebound, so its click listener is set once here.
                binding.btnSearch.setOnClickListener(searchClick)
                object : RecyclerView.ViewHolder(binding.root) {}
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Search rows carry no data, so they have no bind branch.
        when (val item = dataSet.items[position]) {
            is HeaderListItem -> (holder as HeaderViewHolder).updateView(item)
            is DishListItem -> (holder as MenuItemViewHolder).setMenuItemData(item, width)
        }
    }

    private companion object {
        const val SEARCH = 0
        const val HEADER = 1
        const val DISH = 2
    }
}
