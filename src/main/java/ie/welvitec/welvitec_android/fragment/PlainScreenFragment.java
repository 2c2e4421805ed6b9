/*
 * Base for screens whose whole view is one TextView showing TAG. It also builds the argument
 * bundle the dish screens are opened with: three objects stored as Gson JSON under fixed keys.
 */
package ie.welvitec.welvitec_android.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.ConcessionStore;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;

/** A screen the menu opens whose content lies outside the menu: it shows its own name. */
public abstract class PlainScreenFragment extends BaseFragment {
    /**
     * Keys under which dishArgs stores JSON; any screen reading these values must use the same
     * keys.
     */
    public static final String ARG_SECTION_ITEM = "sectionItem";
    public static final String ARG_RESTAURANT = "restaurant";
    public static final String ARG_CONCESSION_STORE = "concessionStore";

    /** The arguments of the dish screens: the dish, the restaurant and the store as JSON. */
    protected static Bundle dishArgs(SectionItem sectionItem, RestaurantKt restaurantKt, ConcessionStore concessionStore) {
        Gson gson = new Gson();
        Bundle args = new Bundle();
        // Gson writes a null argument as the text "null", so every key is always present.
        args.putString(ARG_SECTION_ITEM, gson.toJson(sectionItem));
        args.putString(ARG_RESTAURANT, gson.toJson(restaurantKt));
        args.putString(ARG_CONCESSION_STORE, gson.toJson(concessionStore));
        return args;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_plain_screen;
    }

    /**
     * The root of fragment_plain_screen must be a TextView, or the cast in initActions throws
     * ClassCastException.
     */
    @Override
    protected void initActions(Bundle savedInstanceState) {
        ((TextView) requireView()).setText(TAG);
    }
}
