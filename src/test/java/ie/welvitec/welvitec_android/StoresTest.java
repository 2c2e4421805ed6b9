/*
 * Robolectric tests of flows that lead away from the plain menu: choosing a concession store and
 * switching stores by tab, reloading a stored menu whose id differs from the restaurant's (the
 * basket is emptied and a pop-up and dialog appear), opening the options screens for a dish, and
 * the delivery-zone dialog sending the user to one of two address screens depending on a setting.
 * Rows are found by text through MenuScreenTest.find, with a row variant that takes the list id.
 * screen gives the fragment now in fragment_container, which tests check after navigation.
 */
package ie.welvitec.welvitec_android;

import static ie.welvitec.welvitec_android.MenuScreenTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem;
import ie.welvitec.welvitec_android.features.manualaddressentry.view.PickRestaurantTypeFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.menu.DishComponentsFragment;
import ie.welvitec.welvitec_android.fragment.menu.SimpleDishComponentsFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.Basket;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 1200dp screen height lets longer lists lay out more rows, which matters because row only
 * sees laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class StoresTest {

    /** The laid-out row of the list with a text starting with name (dish names may end in calories), or null. */
    private static View row(Activity a, int listId, String name) {
        RecyclerView list = a.findViewById(listId);
        // Same search as MenuScreenTest.row, but over the list with the given id; a missing list
        // gives null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (java.io.IOException e) {
            // Gives "" on failure, so an await on the file's content stays false while the file is
            // unreadable instead of throwing.
            return "";
        }
    }

    private static Fragment screen(Activity a) {
        // The cast assumes a MainActivity; the result is null when the container holds no
        // fragment.
        return ((MainActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void storeListThenStoreTabsSwitchTheMenu() {
        MainActivity a = Harness.launch(4, Harness.INSIDE, 0).get();
        Harness.await(() -> row(a, R.id.listOfConcessionStores, "Noodle Bar") != null);
        assertTrue(row(a, R.id.listOfConcessionStores, "Pizza Corner") != null);

        row(a, R.id.listOfConcessionStores, "Noodle Bar").performClick();
        TabLayout tabs = a.findViewById(R.id.concessionStoreTabLayout);
        // The store tapped in the list must end up as the selected tab, index 1, with its dishes
        // shown.
        Harness.await(() -> row(a, R.id.listOfDishes, "Ramen") != null && tabs.getSelectedTabPosition() == 1);
        assertEquals(2, tabs.getTabCount());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Once a store is chosen, its list is hidden in favour of the tabs.
        assertEquals(View.GONE, a.findViewById(R.id.listOfConcessionStores).getVisibility());

        tabs.getTabAt(0).select();
        // Tab 0 must swap the menu: Margherita is shown and Ramen is gone.
        Harness.await(() -> row(a, R.id.listOfDishes, "Margherita") != null && row(a, R.id.listOfDishes, "Ramen") == null);
    }

    @Test
    public void menuWithAnotherIdIsReloadedAndTheBasketEmptiedWithThePopUp() throws Exception {
        // Set up before the start, which may load the menu at once: a stored menu with the current
        // version guid but another id than the restaurant's, and a basket holding a dish.
        Harness.server();
        // Copying the data file's versionGuid makes the stored menu look current, so only the id
        // differs.
        JsonObject menu = JsonParser.parseString(Files.readString(Paths.get("stubs/data/menus/101.json"))).getAsJsonObject();
        JsonObject stored = new JsonObject();
        stored.add("versionGuid", menu.get("versionGuid"));
        // The id 999 differs from the restaurant's menu id of 101, which the final check relies
        // on.
        menu.addProperty("id", 999);
        stored.add("menu", menu);
        // The stored form wraps the menu as {versionGuid, menu} in the app's files dir under
        // menus/101.json.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "menus/101.json");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), stored.toString());
        // Cleared first so the basket holds exactly the one dish added next.
        Basket.getInstance().clearBasket();
        SectionItem dish = new SectionItem(11L, "Classic Burger", null, 8.5, null, 0, false, null, null);
        Basket.getInstance().addProduct(new SelectedSectionItem(dish, null), null);
        // Built directly from Harness.intent because the stored file and basket had to be in place
        // before setup runs create, start and resume.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, Harness.intent(1, Harness.INSIDE, 0)).setup().get();

        // Waits for a child fragment tagged "PopUp" in the fragment Harness.menu returns.
        Harness.await(() -> Harness.menu(a).getChildFragmentManager().findFragmentByTag("PopUp") != null);
        stored.addProperty("versionGuid", "old"); // so that the next reload downloads the restaurant's menu
        Files.writeString(file.toPath(), stored.toString());
        assertTrue(Basket.getInstance().isEmpty());
        Harness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                a.getString(R.string.menu_changed_modal_title)));
        // The pattern matches Gson's compact output, and the trailing comma keeps a longer id such
        // as 1010 from matching.
        Harness.await(() -> read(file).contains("\"id\":101,"));
    }

    @Test
    public void dishWithOptionsAndDishTapOpenTheirScreensWithTheDish() {
        MainActivity a = Harness.launch(1, Harness.INSIDE, 0).get();
        Harness.await(() -> row(a, R.id.listOfDishes, "Cheese Burger") != null);
        // Tapping the plus icon of a dish with options opens DishComponentsFragment instead of
        // adding it.
        row(a, R.id.listOfDishes, "Cheese Burger").findViewById(R.id.increaseQuantityIcon).performClick();
        Harness.await(() -> screen(a) instanceof DishComponentsFragment);
        // The arguments carry the dish and the restaurant as strings that contain their names.
        assertTrue(screen(a).requireArguments().getString("sectionItem").contains("Cheese Burger"));
        assertTrue(screen(a).requireArguments().getString("restaurant").contains("Open Grill"));

        a.onBackPressed();
        Harness.await(() -> row(a, R.id.listOfDishes, "Onion Rings") != null);
        // Tapping the whole row opens SimpleDishComponentsFragment for Onion Rings.
        row(a, R.id.listOfDishes, "Onion Rings").performClick();
        Harness.await(() -> screen(a) instanceof SimpleDishComponentsFragment);
        assertTrue(screen(a).requireArguments().getString("sectionItem").contains("Onion Rings"));
    }

    @Test
    public void zoneDialogOpensMapOrRestaurantTypeScreenBySetting() {
        // Each pass launches a fresh activity, once with entry type 0 and once with 1.
        for (int entryType = 0; entryType < 2; entryType++) {
            MainActivity a = Harness.launch(1, Harness.OUTSIDE, 1).get();
            // Set after launch, so the test expects the setting to be read when the dialog's
            // button is tapped.
            AppSettings.getInstance().getAppConfig().setAddressEntryType(entryType);
            Harness.await(() -> row(a, R.id.listOfDishes, "Onion Rings") != null);
            // The header must show the delivery address.
            assertNotNull(find(a.findViewById(R.id.menuHeaderView), "1 Main Street"));
            // Tapping plus while outside the delivery zone must show the zone dialog.
            row(a, R.id.listOfDishes, "Onion Rings").findViewById(R.id.increaseQuantityIcon).performClick();
            Harness.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // Entry type 0 expects MapFragment; any other value expects
            // PickRestaurantTypeFragment.
            Class<?> expected = entryType == 0 ? MapFragment.class : PickRestaurantTypeFragment.class;
            Harness.await(() -> expected.isInstance(screen(a)));
            // Exactly one back stack entry: the new screen is pushed over the menu.
            assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        }
    }
}
