/*
 * Receives dish and header clicks from the menu list; MenuSectionAdapter sends every row
 * interaction through one implementation.
 */
package ie.welvitec.welvitec_android.features.menu;

import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.features.menu.view.menu.data.HeaderListItem;

/**
 * Clicks of the menu list rows. The String is the row's concession store id; the last boolean of
 * onDishClicked is the plus flag.
 */
public interface MenuItemCallback {
    void onDishClicked(SectionItem item, int position, boolean fromOption, int selections, String currencySymbol, boolean editable);

    void onAddDishClicked(SectionItem item, String currencySymbol);

    /**
     * Gets only the dish, with no store id or currency symbol.
     */
    void onRemoveDishClicked(SectionItem item);

    void headerClicked(Long sectionId, HeaderListItem.ExpandState expandState);
}
