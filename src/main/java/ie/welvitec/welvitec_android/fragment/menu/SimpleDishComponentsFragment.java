/*
 * Gives callers a static way to show SimpleDishComponentsFragment through their NavigationHandler,
 * without holding a fragment instance.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import androidx.fragment.app.FragmentActivity;

import ie.welvitec.welvitec_android.NavigationHandler;
import ie.welvitec.welvitec_android.dao.model.ConcessionStore;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;
import ie.welvitec.welvitec_android.fragment.PlainScreenFragment;

public class SimpleDishComponentsFragment extends PlainScreenFragment {

    public static void openSimpleDishRoot(FragmentActivity activity, NavigationHandler navigationHandler, SectionItem sectionItem,
            RestaurantKt restaurantKt, ConcessionStore concessionStore) {
        // The handler is given the fragment's class, not an instance, along with the arguments
        // that dishArgs builds from the section item, restaurant detail and concession store.
        navigationHandler.openFragment(SimpleDishComponentsFragment.class, dishArgs(sectionItem, restaurantKt, concessionStore));
    }
}
