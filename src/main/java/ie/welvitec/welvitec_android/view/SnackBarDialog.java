/*
 * Holds one view and hides it with GONE, so the view also gives up its layout space; nothing here
 * shows it again.
 */
package ie.welvitec.welvitec_android.view;

import android.view.View;

/** The activity's bottom message bar; screens hide it when they pause. */
public class SnackBarDialog {
    private final View view;

    public SnackBarDialog(View view) {
        this.view = view;
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
