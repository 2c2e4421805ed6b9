/*
 * Binds a DishListItem into a recycled menu row and routes taps back through three callbacks
 * supplied by the adapter. setMenuItemData is the entry point: it records the item, then fills
 * name, description, price, image, click listeners, quantity controls and the from tag in turn.
 * Because rows are reused, most setters either set or hide their view, so the previous dish's
 * description, images and quantity do not linger. Row and increase taps both go to onDishClicked
 * and differ only in the increment flag, while the decrease icon has its own callback.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.viewholder

import android.text.Spannable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.SectionItem
import ie.welvitec.welvitec_android.databinding.MenuItemViewBinding
import ie.welvitec.welvitec_android.features.menu.view.menu.data.DishListItem
import ie.welvitec.welvitec_android.util.ImageUtil
import java.text.NumberFormat

class MenuItemViewHolder(
    val binding: MenuItemViewBinding,

    val onAddDishClicked: (SectionItem, concessionStoreId: String?) -> Unit,
    val onRemoveDishClicked: (SectionItem) -> Unit,
    val onDishClicked: (SectionItem, position: Int, isLastItem: Boolean, concessionStoreId: String?, increment: Boolean) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The item last bound to this row; only setMenuItemData changes it.
     */
    var sectionItem: SectionItem? = null
        private set

    fun setMenuItemData(dishListEntry: DishListItem?, thumbnailSize: Int) {
        // A null entry returns before anything is touched, so the row keeps its previous content
        // and sectionItem.
        dishListEntry ?: return
        // The item is stored in the property before any view is filled.
        dishListEntry.sectionItem.also { sectionItem = it }?.let { sectionItem ->
            setDishName(dishListEntry.name)
            setDishDescription(sectionItem.description)
            setDishPrice(sectionItem.actualPrice, dishListEntry.formatPrice)
            setItemImage(sectionItem, thumbnailSize)
            setItemClickListener(dishListEntry)
            showQuantityIcons(dishListEntry.selectedCount)
            setFromTag(sectionItem)
        }
    }

    private fun setDishName(name: Spannable) {
        if (name.isEmpty()) {
            return
        }
        binding.dishName.text = name
    }

    private fun setItemImage(sectionItem: SectionItem, width: Int) {
        // Layout types 0 and 1 use a thumbnail, 2 a full-width image; 3 hides both, so a recycled
        // row drops the previous dish's image.
        when (sectionItem.cellLayoutType) {
            // Values outside 0 to 3 match no branch, so both image views keep their previous
            // visibility.
            3 -> {
                showOrMakeViewGone(binding.thumbnailDishImage, VIEW_GONE)
                showOrMakeViewGone(binding.fullDishImage, VIEW_GONE)
            }
            2 -> {
                setFullDishImage(sectionItem.imageUrl, width)
                showOrMakeViewGone(binding.thumbnailDishImage, VIEW_GONE)
            }
            0,
            1 -> {
                setThumbnailDishImage(sectionItem.imageUrl)
                showOrMakeViewGone(binding.fullDishImage, VIEW_GONE)
            }
        }
    }

    /**
     * A null or empty description hides the view with GONE.
     */
    private fun setDishDescription(description: String?) {
        description.takeUnless {
            it.isNullOrEmpty()
        }?.also {
            showOrMakeViewGone(binding.dishDescription, VIEW_VISIBLE)
            // Trimming every char up to a space strips spaces and control characters from both
            // ends, so "\n Soup \t" becomes "Soup".
            binding.dishDescription.text = it.trim { char -> char <= ' ' }

        } ?: run {
            showOrMakeViewGone(binding.dishDescription, VIEW_GONE)
        }
    }

    /**
     * Requires a non-null formatter; with null the !! throws NullPointerException.
     */
    private fun setDishPrice(price: Double, formatPrice: NumberFormat?) {
        binding.dishPrice.text = formatPrice!!.format(price)
    }

    /**
     * A null or empty URL hides the full-width view so no earlier image shows.
     */
    private fun setFullDishImage(url: String?, thumbnailSize: Int) {
        url.takeUnless {
            it.isNullOrEmpty()
        }?.also {
            showOrMakeViewGone(binding.fullDishImage, VIEW_VISIBLE)
            ImageUtil.loadUrlImage(it, binding.fullDishImage)
            binding.fullDishImage.clipToOutline = true
        } ?: run {
            showOrMakeViewGone(binding.fullDishImage, VIEW_GONE)
        }
    }

    private fun setThumbnailDishImage(url: String?) {
        url.takeUnless {
            it.isNullOrEmpty()
        }?.also {
            showOrMakeViewGone(binding.thumbnailDishImage, VIEW_VISIBLE)
            // The thumbnail is requested square at the menu_item_image_size dimension, not at the
            // width passed to setMenuItemData.
            val thumbnailSize = binding.root.context.resources.getDimensionPixelSize(R.dimen.menu_item_image_size)
            ImageUtil.loadUrlImage(it, binding.thumbnailDishImage, thumbnailSize, thumbnailSize)
            binding.thumbnailDishImage.clipToOutline = true
        } ?: run {
            showOrMakeViewGone(binding.thumbnailDishImage, VIEW_GONE)
        }
    }

    /**
     * Listeners are replaced on each bind and capture this entry, while absoluteAdapterPosition is
     * read when the tap happens.
     */
    private fun setItemClickListener(dishListEntry: DishListItem) {
        binding.root.setOnClickListener {
            onDishClicked(dishListEntry.sectionItem, absoluteAdapterPosition, dishListEntry.isLastVisibleItem, dishListEntry.concessionStoreId, false)
        }

        // Differs from a row tap only in passing increment as true.
        binding.increaseQuantityIcon.setOnClickListener {
            onDishClicked(dishListEntry.sectionItem, absoluteAdapterPosition, dishListEntry.isLastVisibleItem, dishListEntry.concessionStoreId, true)
        }
        // Only the item is passed here; no position or store id.
        binding.decreaseQuantityIcon.setOnClickListener {
            onRemoveDishClicked(dishListEntry.sectionItem)
        }
    }

    private fun setQuantity(quantity: Int) {
        binding.quantity.text = quantity.toString()
    }

    /**
     * INVISIBLE keeps the controls' space, so the row layout does not shift when the count goes
     * between zero and above; the count text is written only when above zero.
     */
    private fun showQuantityIcons(quantity: Int) {
        if (quantity > 0) {
            binding.decreaseQuantityIcon.visibility = View.VISIBLE
            binding.quantity.visibility = View.VISIBLE
            binding.selectedIndicatorRow.visibility = View.VISIBLE
            setQuantity(quantity)
        } else {
            binding.decreaseQuantityIcon.visibility = View.INVISIBLE
            binding.quantity.visibility = View.INVISIBLE
            binding.selectedIndicatorRow.visibility = View.INVISIBLE
        }
    }

    /**
     * Null views are ignored, an already visible view is left alone when shown again, and hiding
     * always uses GONE so the view takes no space.
     */
    private fun showOrMakeViewGone(view: View?, shouldShow: Boolean) {
        view ?: return
        if (view.visibility == View.VISIBLE && shouldShow) {
            return
        }
        view.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * priceCanIncrease shows the from label next to the price; otherwise it is removed with GONE.
     */
    private fun setFromTag(sectionItem: SectionItem) {
        binding.from.visibility = if (sectionItem.priceCanIncrease) View.VISIBLE else View.GONE
    }

    /**
     * Named booleans so showOrMakeViewGone calls read as visible or gone.
     */
    companion object {
        private const val VIEW_GONE = false
        private const val VIEW_VISIBLE = true
    }
}
