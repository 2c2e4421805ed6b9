/*
 * Adds nothing to PlainScreenFragment; its layout and text come from there.
 */
package ie.welvitec.welvitec_android.fragment;

public class NewCardFragment extends PlainScreenFragment {
}
