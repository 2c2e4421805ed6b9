/*
 * Adds nothing to PlainScreenFragment; all behavior is inherited.
 */
package ie.welvitec.welvitec_android.features.basket.view;

import ie.welvitec.welvitec_android.fragment.PlainScreenFragment;

public class BasketFragment extends PlainScreenFragment {
}
