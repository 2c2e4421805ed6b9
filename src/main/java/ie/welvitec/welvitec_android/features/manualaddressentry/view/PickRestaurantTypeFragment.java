/*
 * Adds nothing to PlainScreenFragment; every behavior is inherited.
 */
package ie.welvitec.welvitec_android.features.manualaddressentry.view;

import ie.welvitec.welvitec_android.fragment.PlainScreenFragment;

public class PickRestaurantTypeFragment extends PlainScreenFragment {
}
