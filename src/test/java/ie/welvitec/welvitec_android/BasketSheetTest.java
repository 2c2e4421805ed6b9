/*
 * Drives the bottom basket sheet of the menu screen from end to end against the replacement
 * server. It covers the quantity buttons on dish rows, the sheet's own line controls, grouping by
 * store and the header toggle, the dialogs for a closed restaurant and for another restaurant, the
 * checkout minimum and the screen that checkout opens, and the analytics events these actions
 * record. Most tests start from MenuScreenTest.grill and use its row and find helpers. Each change
 * is awaited because basket updates reach the views through the main looper.
 */
package ie.welvitec.welvitec_android;

import static ie.welvitec.welvitec_android.MenuScreenTest.find;
import static ie.welvitec.welvitec_android.MenuScreenTest.grill;
import static ie.welvitec.welvitec_android.MenuScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem;
import ie.welvitec.welvitec_android.features.basket.view.BasketFragment;
import ie.welvitec.welvitec_android.features.menu.view.menu.MenuFragment;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.menu.SimpleDishComponentsFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.Basket;

import stubs.analytics.Analytics;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BasketSheetTest {

    /**
     * Returns one of BottomSheetBehavior's STATE_ constants, such as hidden, collapsed or
     * expanded.
     */
    private static int sheet(Activity a) {
        return BottomSheetBehavior.from(a.findViewById(R.id.containter)).getState();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The row must already be on screen; tests await row returning non-null before using a dish
     * that appears later.
     */
    private static void plus(Activity a, String dish) {
        row(a, dish).findViewById(R.id.increaseQuantityIcon).performClick();
    }

    /**
     * Only the latest dialog is read, so an earlier dialog that is still open is ignored.
     */
    private static String dialogText() {
        Harness.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    /**
     * The fragment shown below the toolbar at this moment.
     */
    private static Fragment screen(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void plusAndMinusOnTheRowAndInTheSheetChangeTheBasket() {
        MainActivity a = grill();
        plus(a, "Classic Burger");
        // basketAmount counts units, so it reads 1 here and 2 after the same dish is added twice.
        Harness.await(() -> sheet(a) == BottomSheetBehavior.STATE_COLLAPSED && "1".equals(text(a, R.id.basketAmount)));
        assertNotNull(find(a.findViewById(R.id.checkoutButton), "Order now"));
        assertNotNull(find(a.findViewById(R.id.checkoutButton), "€9.50"));
        assertEquals("1", ((TextView) row(a, "Classic Burger").findViewById(R.id.quantity)).getText().toString());

        plus(a, "Classic Burger");
        // Awaiting the sheet line's quantity text as well as the counter makes sure the sheet has
        // redrawn after the second tap.
        Harness.await(() -> "2".equals(text(a, R.id.basketAmount)) && find(a.findViewById(R.id.menuItems), "2x") != null);
        // Two burgers at €9.50 each give €19.00.
        assertNotNull(find(a.findViewById(R.id.checkoutButton), "€19.00"));

        row(a, "Classic Burger").findViewById(R.id.decreaseQuantityIcon).performClick();
        Harness.await(() -> "1".equals(text(a, R.id.basketAmount)) && find(a.findViewById(R.id.menuItems), "1x") != null);
        // basketLineRemove drops the whole line rather than one unit, so the basket empties and
        // the sheet hides.
        a.findViewById(R.id.basketLineRemove).performClick();
        Harness.await(() -> sheet(a) == BottomSheetBehavior.STATE_HIDDEN);
        assertTrue(Basket.getInstance().isEmpty());
        // An empty row hides its quantity with INVISIBLE, which keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, row(a, "Classic Burger").findViewById(R.id.quantity).getVisibility());
    }

    @Test
    public void leavingTheScreenRightAfterTheFirstAddDoesNotCrash() {
        MainActivity a = grill();
        plus(a, "Classic Burger");
        row(a, "Classic Burger").performClick();
        Harness.await(() -> screen(a) instanceof SimpleDishComponentsFragment);
        // Another 300 ms of looper time lets any delayed work from the first add run while the
        // dish screen is showing; the test passes if nothing throws and the item stays in the
        // basket.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, Basket.getInstance().getProducts().size());
    }

    @Test
    public void sheetGroupsLinesUnderTheirStoreAndItsHeaderExpandsAndCollapsesIt() {
        // Restaurant 4 first shows its store list, and a store must be chosen before its dishes
        // appear.
        MainActivity a = Harness.launch(4, Harness.INSIDE, 0).get();
        // The click below goes to the parent of the Noodle Bar text, the store item, once that
        // text has appeared.
        Harness.await(() -> find(a.findViewById(R.id.listOfConcessionStores), "Noodle Bar") != null);
        ((View) find(a.findViewById(R.id.listOfConcessionStores), "Noodle Bar").getParent()).performClick();
        Harness.await(() -> row(a, "Ramen") != null);
        plus(a, "Ramen");
        Harness.await(() -> sheet(a) == BottomSheetBehavior.STATE_COLLAPSED && find(a.findViewById(R.id.menuItems), "Ramen") != null);
        // The sheet lists the store's name as a header over its lines.
        assertNotNull(find(a.findViewById(R.id.menuItems), "Noodle Bar"));

        // Each tap on the header toggles between expanded and collapsed, and the scrim is visible
        // only while the sheet is expanded.
        a.findViewById(R.id.header).performClick();
        Harness.await(() -> sheet(a) == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrim).getVisibility());
        a.findViewById(R.id.header).performClick();
        Harness.await(() -> sheet(a) == BottomSheetBehavior.STATE_COLLAPSED);
        assertEquals(View.GONE, a.findViewById(R.id.scrim).getVisibility());
    }

    @Test
    public void addingIsStoppedWhenClosedAndOtherRestaurantsBasketIsClearedOnRequest() {
        MainActivity diner = Harness.launch(2, Harness.INSIDE, 0).get();
        Harness.await(() -> row(diner, "Pancakes") != null);
        plus(diner, "Pancakes");
        // The stub data has restaurant 2 closed, so the tap shows a dialog and adds nothing.
        assertEquals("Sorry, this restaurant is currently closed.", dialogText());
        assertTrue(Basket.getInstance().isEmpty());

        MainActivity a = grill();
        // A line from another restaurant is put straight into Basket, so the next tap on the grill
        // meets a basket that belongs elsewhere.
        RestaurantKt harbour = new RestaurantKt("Harbour Kitchen", true, false, false, 0.0, "GBP", false, 5, 5, 105, "g", "u", false);
        SectionItem fish = new SectionItem(51L, "Fish", null, 12.0, null, 3, false, null, null);
        Basket.getInstance().addProduct(new SelectedSectionItem(fish, null), harbour);
        plus(a, "Classic Burger");
        assertTrue(dialogText().startsWith("You can't add items from another restaurant"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After the positive button only the burger is left: the fish has gone and the count is 1.
        Harness.await(() -> "1".equals(text(a, R.id.basketAmount)));
        assertEquals("Classic Burger", Basket.getInstance().getProducts().get(0).getSectionItem().getName());
        assertEquals(1, Basket.getInstance().getProducts().size());
    }

    @Test
    public void checkoutNeedsTheMinimumThenOpensThePhoneOrTheBasketScreen() {
        MainActivity a = grill();
        plus(a, "Classic Burger");
        Harness.await(() -> "1".equals(text(a, R.id.basketAmount)));
        // One burger at €9.50 is below the €10.00 minimum, so checkout shows only the dialog.
        a.findViewById(R.id.checkoutButton).performClick();
        assertEquals("Minimum order for this restaurant is €10.00", dialogText());

        plus(a, "Classic Burger");
        Harness.await(() -> "2".equals(text(a, R.id.basketAmount)));
        // Two burgers give €19.00, which meets the minimum; with the empty cookie from launch,
        // checkout opens the phone number screen with the minimum and the currency code.
        a.findViewById(R.id.checkoutButton).performClick();
        Harness.await(() -> screen(a) instanceof UserPhoneNumberFragment);
        Bundle args = screen(a).requireArguments();
        assertEquals(10.0, args.getDouble("min_price"), 0);
        assertEquals("EUR", args.getString("arg.iso.currency.code"));

        a.onBackPressed();
        Harness.await(() -> Harness.menu(a) != null && Harness.menu(a).isResumed());
        // A non-empty cookie makes the same button open BasketFragment instead.
        AppSettings.getInstance().setCookie("session=1");
        a.findViewById(R.id.checkoutButton).performClick();
        Harness.await(() -> screen(a) instanceof BasketFragment);
        // The -1 default makes a missing argument fail the check instead of reading as 0.
        assertEquals(0, screen(a).requireArguments().getInt("delivery_type", -1));
        assertEquals(10.0, screen(a).requireArguments().getDouble("min_price"), 0);
    }

    @Test
    public void openingAddingRemovingCheckoutAndTheStoreAreTracked() {
        // EVENTS is static and shared by the whole run, so it is cleared before this test records.
        Analytics.EVENTS.clear();
        MainActivity a = Harness.launch(Harness.intent(1, Harness.INSIDE, 1)
            .putExtra(MenuFragment.SCREEN_OPENED_FROM, "delivery_address_form")).get();
        Harness.await(() -> row(a, "Classic Burger") != null);
        row(a, "Classic Burger").performClick();
        Harness.await(() -> screen(a) instanceof SimpleDishComponentsFragment);
        a.onBackPressed();
        Harness.await(() -> row(a, "Classic Burger") != null);
        // Three adds and one removal leave 2 units, enough to get past checkout.
        for (int i = 0; i < 3; i++) plus(a, "Classic Burger");
        row(a, "Classic Burger").findViewById(R.id.decreaseQuantityIcon).performClick();
        Harness.await(() -> "2".equals(text(a, R.id.basketAmount)));
        a.findViewById(R.id.checkoutButton).performClick();
        Harness.await(() -> screen(a) instanceof UserPhoneNumberFragment);
        Set<String> names = new HashSet<>();
        // Only the first space-separated word of each event, its name, is compared; containsAll
        // ignores extra events, their order and how often they occur.
        for (String event : Analytics.EVENTS) names.add(event.split(" ")[0]);
        assertTrue(names.containsAll(List.of("menu_opened", "store_selected", "menu_item_selected", "add_to_basket",
            "item_added", "item_removed", "checkout_selected")));
    }
}
