/*
 * Binds the basket sheet's rows and chooses one of two layouts from each item's viewType. A basket
 * line fills in its quantity, name and price text, and its + and - buttons hand its
 * SelectedSectionItem to onAdd and onRemove. A store heading only sets its text. New lists arrive
 * through ListAdapter's submitList and are compared with Diff.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem

/** The basket sheet's rows, with + and - on each basket line. */
class BottomExpandedMenuListAdapter(
    private val onAdd: (SelectedSectionItem) -> Unit,
    private val onRemove: (SelectedSectionItem) -> Unit
) : ListAdapter<BottomExpandedMenuListItem, RecyclerView.ViewHolder>(Diff) {

    /**
     * The value 1 means a basket line and 2 a store heading, and onCreateViewHolder picks the
     * layout from it.
     */
    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 1 gets the store layout, whose root must be a TextView for the cast
        // in onBindViewHolder.
        val layout = if (viewType == 1) R.layout.item_basket_sheet_line else R.layout.item_basket_sheet_store
        // A bare holder is enough because views are looked up with requireViewById on every bind,
        // and that call throws if an id is missing from the layout.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = getItem(position)) {
            is BottomExpandedMenuListItem.BasketLine -> {
                // Shows the count with an x suffix, so 3 becomes "3x".
                ViewCompat.requireViewById<TextView>(view, R.id.basketLineQuantity).text = "${item.quantity}x"
                ViewCompat.requireViewById<TextView>(view, R.id.basketLineName).text = item.name
                ViewCompat.requireViewById<TextView>(view, R.id.basketLinePrice).text = item.priceText
                // Listeners are set again on every bind, so a recycled row reports the item it now
                // shows.
                ViewCompat.requireViewById<View>(view, R.id.basketLineAdd).setOnClickListener { onAdd(item.selectedSectionItem) }
                ViewCompat.requireViewById<View>(view, R.id.basketLineRemove).setOnClickListener { onRemove(item.selectedSectionItem) }
            }
            is BottomExpandedMenuListItem.ConcessionStoreHeading -> (view as TextView).text = item.name
        }
    }

    private object Diff : DiffUtil.ItemCallback<BottomExpandedMenuListItem>() {
        /**
         * Two basket lines are the same row when their SelectedSectionItem is equal, whatever
         * their quantity or price text. Any other pair, headings included, must be fully equal.
         */
        override fun areItemsTheSame(oldItem: BottomExpandedMenuListItem, newItem: BottomExpandedMenuListItem) =
            if (oldItem is BottomExpandedMenuListItem.BasketLine && newItem is BottomExpandedMenuListItem.BasketLine) {
                oldItem.selectedSectionItem == newItem.selectedSectionItem
            } else {
                oldItem == newItem
            }

        /**
         * Uses data-class equality, so a changed quantity or price rebinds the matched row in
         * place.
         */
        override fun areContentsTheSame(oldItem: BottomExpandedMenuListItem, newItem: BottomExpandedMenuListItem) =
            oldItem == newItem
    }
}
