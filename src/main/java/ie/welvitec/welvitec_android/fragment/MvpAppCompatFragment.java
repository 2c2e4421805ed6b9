package ie.welvitec.welvitec_android.fragment;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments. */
public class MvpAppCompatFragment extends Fragment {
}
