/*
 * Inherits everything from PlainScreenFragment; it declares no members of its own.
 */
package ie.welvitec.welvitec_android.fragment;

public class LoginSmsCodeFragment extends PlainScreenFragment {
}
