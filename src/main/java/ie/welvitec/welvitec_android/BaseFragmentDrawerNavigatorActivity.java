/*
 * Toggles an end-side drawer when the menu is clicked. onDrawerMenuClick looks up the DrawerLayout
 * on every call, closes the drawer when it is open and otherwise opens it, so the content view
 * must already be set.
 */
package ie.welvitec.welvitec_android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/** An activity whose layout holds a DrawerLayout (R.id.drawer_layout) with a drawer at the end. */
public abstract class BaseFragmentDrawerNavigatorActivity extends AppCompatActivity {

    public void onDrawerMenuClick() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            drawer.openDrawer(GravityCompat.END);
        }
    }
}
