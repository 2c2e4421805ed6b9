package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for the androidx ViewBinding interface, which no registry here serves: the one method
 * that the hand-written binding classes implement.
 */
public interface ViewBinding {
    View getRoot();
}
