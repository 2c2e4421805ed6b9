/*
 * Keeps one process-wide basket: a list of chosen items, one entry per unit, and the RestaurantKt
 * they came from. Adding an item sets the restaurant. Removing the last entry or clearing the
 * basket drops it, so isTheSameMenuV2 is false for an empty basket.
 */
package ie.welvitec.welvitec_android.model;

import java.util.ArrayList;
import java.util.List;

import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;

/**
 * The app-wide basket: the chosen items and the restaurant they belong to. An emptied basket
 * belongs to no restaurant.
 */
public class Basket {
    private static final Basket INSTANCE = new Basket();

    /**
     * The same item added twice appears twice. getProducts returns this list itself, not a copy.
     */
    private final List<SelectedSectionItem> products = new ArrayList<>();
    private RestaurantKt restaurantKt;

    public static Basket getInstance() {
        return INSTANCE;
    }

    public RestaurantKt getRestaurantKt() {
        return restaurantKt;
    }

    public void setRestaurantKt(RestaurantKt restaurantKt) {
        this.restaurantKt = restaurantKt;
    }

    public List<SelectedSectionItem> getProducts() {
        return products;
    }

    /**
     * Adds up each entry's unit price, so an item added three times counts three times; an empty
     * basket gives 0.
     */
    public double getTotalProductsPrice() {
        double total = 0;
        for (SelectedSectionItem item : products) {
            total += item.getSectionItem().getActualPrice();
        }
        return total;
    }

    /**
     * Every add overwrites the restaurant with the one passed in.
     */
    public void addProduct(SelectedSectionItem item, RestaurantKt restaurantKt) {
        this.restaurantKt = restaurantKt;
        products.add(item);
    }

    /** Removes the last entry of that item. */
    public void removeProduct(SectionItem sectionItem) {
        // Scans from the end, so the most recently added entry with that id is the one removed.
        for (int i = products.size() - 1; i >= 0; i--) {
            if (products.get(i).getSectionItem().getId() == sectionItem.getId()) {
                removeAt(i);
                return;
            }
        }
    }

    public void removeProduct(SelectedSectionItem item) {
        // lastIndexOf uses equals, so this removes the newest entry equal to item. An absent item
        // changes nothing.
        int index = products.lastIndexOf(item);
        if (index != -1) {
            removeAt(index);
        }
    }

    private void removeAt(int index) {
        products.remove(index);
        // Emptying the list also forgets the restaurant.
        if (products.isEmpty()) {
            restaurantKt = null;
        }
    }

    public void clearBasket() {
        products.clear();
        restaurantKt = null;
    }

    public boolean hasItems() {
        return !products.isEmpty();
    }

    public boolean isEmpty() {
        return products.isEmpty();
    }

    /** Whether the basket's restaurant has that menu. */
    public boolean isTheSameMenuV2(long menuId) {
        return restaurantKt != null && restaurantKt.getMenuId() == menuId;
    }
}
