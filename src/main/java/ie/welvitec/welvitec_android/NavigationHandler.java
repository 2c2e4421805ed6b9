/*
 * Lets screens navigate without knowing their host. A screen opens another by fragment class with
 * arguments, closes itself, asks which entry is on top, and sets whether its content sits below
 * the toolbar or under it.
 */
package ie.welvitec.welvitec_android;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Opens and closes screens in the host's fragment container. */
public interface NavigationHandler {
    /** OVER: content below the toolbar; OVERLAP: content runs under it. */
    enum ToolbarMode { OVER, OVERLAP }

    void setToolbarMode(ToolbarMode mode);

    void closeFragment(Fragment fragment);

    /** The last back stack entry's tag (the fragment's simple class name), or "". */
    String getLastOpenedFragmentTag();

    void openFragment(Class<? extends Fragment> fragmentClass, Bundle args);

    /** Clears the back stack, then opens the fragment. */
    void openRootFragment(Class<? extends Fragment> fragmentClass, Bundle args);
}
