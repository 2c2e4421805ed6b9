/*
 * A PlainScreenFragment subclass that declares no members of its own.
 */
package ie.welvitec.welvitec_android.fragment;

public class MapFragment extends PlainScreenFragment {
}
