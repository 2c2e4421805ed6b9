/*
 * Adds nothing to PlainScreenFragment, so its view is the base's TAG text.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import ie.welvitec.welvitec_android.fragment.PlainScreenFragment;

public class EditDishComponentFragment extends PlainScreenFragment {
}
