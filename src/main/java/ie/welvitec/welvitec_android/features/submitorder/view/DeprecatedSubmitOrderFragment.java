/*
 * Adds nothing to PlainScreenFragment, which supplies its layout and text.
 */
package ie.welvitec.welvitec_android.features.submitorder.view;

import ie.welvitec.welvitec_android.fragment.PlainScreenFragment;

public class DeprecatedSubmitOrderFragment extends PlainScreenFragment {
}
