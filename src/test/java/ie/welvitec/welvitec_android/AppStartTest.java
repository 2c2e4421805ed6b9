/*
 * Checks MainActivity's navigation at startup, using Harness to launch and wait. The menu fragment
 * becomes the first screen in fragment_container, and the toolbar action opens the drawer on the
 * end side. Other fragments are placed below a visible toolbar that has a navigation icon, back
 * returns to the menu, and onUnauthorized switches to the phone-number screen. Every check is
 * awaited, because the menu is built from server answers that are handled on the main looper.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ie.welvitec.welvitec_android.features.basket.view.BasketFragment;
import ie.welvitec.welvitec_android.features.menu.view.menu.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnTheMenuAndTheDrawerButtonOpensTheDrawer() {
        MainActivity a = Harness.launch(1, Harness.INSIDE, 0).get();
        Harness.await(() -> Harness.menu(a) != null && Harness.menu(a).getView() != null);
        MenuFragment menu = Harness.menu(a);
        // The menu's root view must sit directly in the container, not nested inside another view.
        assertSame(a.findViewById(R.id.fragment_container), menu.getView().getParent());
        assertEquals("MenuFragment", a.getLastOpenedFragmentTag());
        // action_menu exists only after the toolbar menu is inflated, so the test waits for it
        // before clicking.
        Harness.await(() -> a.findViewById(R.id.action_menu) != null);
        a.findViewById(R.id.action_menu).performClick();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // No frames are drawn here: computeScroll stands in for them so that the drawer slides.
        Harness.await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.END);
        });
    }

    @Test
    public void otherScreensSitBelowTheToolbarAndBackReturnsToTheMenu() {
        MainActivity a = Harness.launch(1, Harness.INSIDE, 0).get();
        Harness.await(() -> Harness.menu(a) != null && Harness.menu(a).getView() != null);
        View container = a.findViewById(R.id.fragment_container);
        // While the menu is showing, the container's top is 0 within its parent.
        assertEquals(0, container.getTop());

        a.openFragment(BasketFragment.class, null);
        // The container moves in a later layout pass after the transaction, so the new fragment
        // and the new top are awaited together.
        Harness.await(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BasketFragment
                && container.getTop() > 0);
        // The container starts exactly at the toolbar's bottom edge, so the screen neither
        // overlaps the toolbar nor leaves a gap under it.
        assertEquals(a.getToolbar().getBottom(), container.getTop());
        assertEquals(View.VISIBLE, a.getToolbar().getVisibility());
        assertNotNull(a.getToolbar().getNavigationIcon());

        a.onBackPressed();
        Harness.await(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MenuFragment
                && container.getTop() == 0);

        // The expected state afterwards is a single back stack entry and no navigation icon on the
        // toolbar.
        a.onUnauthorized();
        Harness.await(() -> "UserPhoneNumberFragment".equals(a.getLastOpenedFragmentTag()));
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(a.getToolbar().getNavigationIcon());
    }
}
