/*
 * Binds one menu section header row in a RecyclerView. updateView copies the item's name,
 * description and expand state into the layout and caches the section id and state. The click
 * listener set in the constructor reports those cached values through Callback, so updateView must
 * run before a click or the callback receives nulls.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.databinding.ItemSectionMenuBinding;
import ie.welvitec.welvitec_android.features.menu.view.menu.data.HeaderListItem;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final ItemSectionMenuBinding binding;
    /**
     * Refreshed on every bind, since one holder is reused for many rows.
     */
    private Long sectionItemId;
    private HeaderListItem.ExpandState currentExpandState;

    public interface Callback {
        void onClicked(Long sectionItemId, HeaderListItem.ExpandState currentExpandState);
    }

    public HeaderViewHolder(ItemSectionMenuBinding viewBinding, HeaderViewHolder.Callback callback) {
        super(viewBinding.getRoot());

        this.binding = viewBinding;

        // Reads the fields at click time rather than capturing them here, so a recycled holder
        // reports its current row.
        itemView.setOnClickListener(v -> {
            callback.onClicked(sectionItemId, currentExpandState);
        });
    }

    public void updateView(HeaderListItem headerListItem) {
        binding.tvSectionName.setText(headerListItem.getName());
        binding.tvSectionDescription.setText(headerListItem.getMenuSection().getDescription());
        // TextUtils.isEmpty treats null and "" alike, so either hides the description with GONE.
        binding.tvSectionDescription.setVisibility(TextUtils.isEmpty(headerListItem.getMenuSection().getDescription()) ? View.GONE : View.VISIBLE);
        sectionItemId = headerListItem.getMenuSection().getId();

        currentExpandState = headerListItem.getExpandState();
        if (currentExpandState == HeaderListItem.ExpandState.Collapsed) {
            binding.expandIcon.setImageResource(R.drawable.ic_chevron_down);
        } else if (currentExpandState == HeaderListItem.ExpandState.Expanded) {
            binding.expandIcon.setImageResource(R.drawable.ic_chevron_up);
        } else {
            binding.expandIcon.setImageDrawable(null);
        }
    }

    public Long getSectionItemId() {
        return sectionItemId;
    }
}
