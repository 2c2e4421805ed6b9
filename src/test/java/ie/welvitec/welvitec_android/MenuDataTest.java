/*
 * Exercises MenuViewModel and Basket without the menu UI. Each view model comes from Koin and is
 * given a restaurant summary, a delivery flag and coordinates parsed from a Harness address JSON.
 * Its loads are awaited by watching the onSearchMenuSuccess event change identity. setUp starts
 * the shared server, empties the basket and the cookie, and clears stored menus, so each test
 * begins from a download. Basket is a singleton, so items added through one view model are seen by
 * the others, and the cross-restaurant tests depend on that.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.dao.MenuStore;
import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.features.menu.view.menu.MenuViewModel;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantSummary;
import ie.welvitec.welvitec_android.livedata.Event;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.Basket;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** MenuViewModel as Koin builds it, against the replacement server, and the basket's own rules. */
@RunWith(RobolectricTestRunner.class)
public class MenuDataTest {
    /**
     * The process-wide instance that the view models also add to.
     */
    private final Basket basket = Basket.getInstance();

    @Before
    public void setUp() {
        Harness.server();
        basket.clearBasket();
        AppSettings.getInstance().setCookie("");
        // listFiles returns null when the directory does not exist yet, and the null check skips
        // that case.
        File[] stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "menus").listFiles();
        if (stored != null) for (File f : stored) f.delete();
    }

    private static MenuViewModel vm(int restaurantId, String address, boolean delivery) {
        // Built through Koin from the app's dependency setup rather than by hand.
        MenuViewModel vm = KoinJavaComponent.get(MenuViewModel.class);
        DeliveryAddressDto a = new Gson().fromJson(address, DeliveryAddressDto.class);
        vm.setRestaurantSummary(new Gson().fromJson(Harness.summary(restaurantId), RestaurantSummary.class));
        vm.setDelivery(delivery);
        // Only the coordinates of the address are given to the view model here.
        vm.setLatitude(a.getCoordinates().getLatitude());
        vm.setLongitude(a.getCoordinates().getLongitude());
        return vm;
    }

    private static Menu load(MenuViewModel vm, Runnable action) {
        // A new load publishes a new Event object, so a change of identity marks completion even
        // when the menu is equal; an action that publishes nothing makes await fail after 15 s.
        Event<Pair<Menu, RestaurantKt>> before = vm.getOnSearchMenuSuccess().getValue();
        action.run();
        Harness.await(() -> vm.getOnSearchMenuSuccess().getValue() != before);
        // The pair holds the menu first and the restaurant second.
        return vm.getOnSearchMenuSuccess().getValue().peek().getFirst();
    }

    private static Menu load(MenuViewModel vm) {
        // An empty search text is the plain, unnarrowed load used throughout.
        return load(vm, () -> vm.searchMenu(""));
    }

    private static List<String> sections(Menu menu) {
        return menu.getMenuSections().stream().map(MenuSection::getName).collect(Collectors.toList());
    }

    private static SectionItem first(Menu menu) {
        return menu.getMenuSections().get(0).getItems().get(0);
    }

    private static RestaurantKt restaurant(int physicalId, int menuId) {
        // Only the two ids vary; the tests use it to compare physical restaurant ids and menu ids
        // with those in the basket.
        return new RestaurantKt("Open Grill", true, false, false, 10.0, "EUR", false, physicalId, physicalId, menuId, "g", "u", false);
    }

    @Test
    public void pickupDownloadsAndStoresTheMenuThenReadsTheStoredOneWhileItsGuidMatches() {
        MenuViewModel vm = vm(1, Harness.INSIDE, false);
        Menu menu = load(vm);
        RestaurantKt r = vm.getCurrentRestaurantKt();
        assertEquals("Open Grill", r.getName());
        assertTrue(r.isOpen());
        assertFalse(r.isDelivery());
        assertEquals(101L, menu.getId());
        assertEquals(List.of("Burgers", "Sides", "Drinks"), sections(menu));
        // Image paths come back as absolute URLs on the configured server.
        assertEquals(AppSettings.getInstance().getServerUrl() + "/images/dish.png", first(menu).getImageUrl());
        assertEquals("Order now", vm.getBottomExpandedMenuState().getValue().getStateText());
        vm.checkShouldDisplayCaloriesInformation();
        assertTrue(vm.getShouldDisplayCaloriesInformation().getValue());

        MenuStore store = KoinJavaComponent.get(MenuStore.class);
        // A one-section copy is stored under a guid. The next load is expected to use it while the
        // guid is 101-v1, and to download all three sections again for the stale 101-v0.
        Menu burgersOnly = new Menu(101L, menu.getMenuSections().subList(0, 1), null);
        store.save(burgersOnly, "101-v1");
        assertEquals(List.of("Burgers"), sections(load(vm(1, Harness.INSIDE, false))));
        store.save(burgersOnly, "101-v0");
        assertEquals(3, load(vm(1, Harness.INSIDE, false)).getMenuSections().size());
    }

    @Test
    public void deliveryReadsTheAddressFirstAndTheServersZoneAnswerStopsAdding() {
        // The selected address must be in AppSettings before getDeliveryAddressParameters, which
        // is expected to report its line and location id.
        AppSettings.getInstance().setSelectedDeliveryAddress(new Gson().fromJson(Harness.OUTSIDE, DeliveryAddressDto.class));
        MenuViewModel vm = vm(1, Harness.OUTSIDE, true);
        vm.getDeliveryAddressParameters();
        Harness.await(() -> vm.getOnGetDeliveryAddressParametersSuccess().getValue() != null);
        assertEquals(new Pair<>("1 Main Street", 12), vm.getOnGetDeliveryAddressParametersSuccess().getValue());
        assertEquals(12, vm.getDeliveryLocationId());

        Menu menu = load(vm);
        assertTrue(vm.getCurrentRestaurantKt().isDelivery());
        // Given the server's answer for OUTSIDE, a dish click raises the outside-zone event
        // instead of adding.
        assertTrue(vm.getCurrentRestaurantKt().isUserOutsideDeliveryZone());
        vm.onDishClicked(first(menu), null, true);
        assertNotNull(vm.getOnUserOutsideDeliveryZone().getValue());
        assertTrue(basket.isEmpty());
    }

    @Test
    public void theMenuIsNarrowedToTheChosenStoreAndTheSearchText() {
        MenuViewModel vm = vm(4, Harness.INSIDE, false);
        vm.searchMenu("");
        Harness.await(() -> vm.getOnOpenConcessionStoreList().getValue() != null);
        // Restaurant 4 is expected to list two concession stores.
        assertEquals(2, vm.getOnOpenConcessionStoreList().getValue().peek().getSecond().size());

        // Choosing store s1 narrows the menu to its Pizzas section, and the second value of the
        // details event is expected to be 0.
        assertEquals(List.of("Pizzas"), sections(load(vm, () -> vm.onMenuZoneChanged("s1"))));
        assertEquals(Integer.valueOf(0), vm.getOnPopulateConcessionStoreDetails().getValue().getSecond());
        // Search mode is entered and its load awaited first, so the next awaited load is the
        // search result.
        load(vm, () -> vm.onSearchMode(true));
        // Matching ignores case: MARG finds only Margherita, and ramen, a dish of another store,
        // yields no sections.
        Menu found = load(vm, () -> vm.searchMenu("MARG"));
        assertEquals(1, found.getMenuSections().get(0).getItems().size());
        assertEquals("Margherita", first(found).getName());
        assertTrue(load(vm, () -> vm.searchMenu("ramen")).getMenuSections().isEmpty());
    }

    @Test
    public void aClosedRestaurantTakesNoItemsUnlessItTakesPreorders() {
        MenuViewModel diner = vm(2, Harness.INSIDE, false);
        // A closed restaurant's click is stopped before anything reaches the basket.
        diner.onDishClicked(first(load(diner)), null, true);
        assertNotNull(diner.getOnRestaurantClosedError().getValue());
        assertTrue(basket.isEmpty());
        assertEquals("Closed", diner.getBottomExpandedMenuState().getValue().getStateText());

        // Restaurant 3 also counts as closed but takes preorders, so the same click adds an item.
        MenuViewModel cafe = vm(3, Harness.INSIDE, false);
        cafe.onDishClicked(first(load(cafe)), null, true);
        assertEquals(1, basket.getProducts().size());
        assertEquals("Preorder", cafe.getBottomExpandedMenuState().getValue().getStateText());
    }

    @Test
    public void aBasketOfAnotherRestaurantIsReplacedOnlyWhenAsked() {
        MenuViewModel grill = vm(1, Harness.INSIDE, false);
        // The grill's dish fills the shared basket first, so harbour's click meets a basket that
        // belongs to another restaurant.
        grill.onDishClicked(first(load(grill)), null, true);
        MenuViewModel harbour = vm(5, Harness.INSIDE, false);
        SectionItem fish = first(load(harbour));

        harbour.onDishClicked(fish, null, true);
        assertNotNull(harbour.getOnBasketHasOtherRestaurantError().getValue());
        assertEquals("Open Grill", basket.getRestaurantKt().getName());

        // Only this explicit call replaces the basket: the grill's line is dropped and the fish
        // becomes the only product.
        harbour.onClearBasketAndAddDishClick(fish, null);
        assertEquals("Harbour Kitchen", basket.getRestaurantKt().getName());
        assertEquals(fish, basket.getProducts().get(0).getSectionItem());
        assertEquals(1, basket.getProducts().size());
    }

    @Test
    public void aNewMenuOfTheSamePhysicalRestaurantEmptiesTheBasket() {
        MenuViewModel vm = vm(1, Harness.INSIDE, false);
        vm.onDishClicked(first(load(vm)), null, true);
        // The current restaurant and another physical restaurant (5) with a new menu id 999 both
        // leave the basket alone; only physical restaurant 1 with menu id 999 empties it.
        vm.clearBasketOnBrandNewMenuIfNeeded(vm.getCurrentRestaurantKt());
        vm.clearBasketOnBrandNewMenuIfNeeded(restaurant(5, 999));
        assertEquals(1, basket.getProducts().size());
        vm.clearBasketOnBrandNewMenuIfNeeded(restaurant(1, 999));
        assertTrue(basket.isEmpty());
    }

    @Test
    public void basketRemovesOneEntryAndLetsGoOfItsRestaurantWhenEmptied() {
        SectionItem burger = new SectionItem(11L, "Burger", null, 9.5, null, 3, false, null, null);
        SectionItem cola = new SectionItem(31L, "Cola", null, 2.5, null, 3, false, null, null);
        basket.addProduct(new SelectedSectionItem(burger, null), restaurant(1, 101));
        basket.addProduct(new SelectedSectionItem(burger, null), restaurant(1, 101));
        basket.addProduct(new SelectedSectionItem(cola, null), restaurant(1, 101));
        // Two burgers at 9.5 and a cola at 2.5 make 21.5.
        assertEquals(21.5, basket.getTotalProductsPrice(), 1e-9);
        // removeProduct with a SectionItem takes away one burger, not both: 21.5 - 9.5 = 12.0.
        basket.removeProduct(burger);
        assertEquals(12.0, basket.getTotalProductsPrice(), 1e-9);
        // The comparison uses the menu id the lines were added with, 101.
        assertTrue(basket.isTheSameMenuV2(101));
        assertFalse(basket.isTheSameMenuV2(102));
        // removeProduct also accepts a SelectedSectionItem; when the last line goes, the basket
        // releases its restaurant too.
        basket.removeProduct(new SelectedSectionItem(cola, null));
        basket.removeProduct(burger);
        assertTrue(basket.isEmpty());
        assertNull(basket.getRestaurantKt());

        AppSettings s = AppSettings.getInstance();
        // {venue} takes the first word argument, restaurant here; the later arguments fill
        // {currency} and {amount}, and 10.0 is written with two decimals.
        assertEquals("Sorry, this restaurant is closed", s.convertString("Sorry, this {venue} is closed", "restaurant", "cafe", "store"));
        assertEquals("Minimum order for this restaurant is \u20ac10.00",
            s.convertString("Minimum order for this {venue} is {currency}{amount}", "restaurant", "cafe", "store", "\u20ac", 10.0));
    }
}
