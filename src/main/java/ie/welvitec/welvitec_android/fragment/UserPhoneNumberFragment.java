/*
 * Declares a plain screen fragment that adds nothing to PlainScreenFragment.
 */
package ie.welvitec.welvitec_android.fragment;

public class UserPhoneNumberFragment extends PlainScreenFragment {
}
