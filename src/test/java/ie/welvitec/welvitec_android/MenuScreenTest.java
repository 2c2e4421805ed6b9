/*
 * Robolectric tests that drive MainActivity's restaurant menu screen and check what a user would
 * see: the header, the section tabs, dish rows with prices and calories, collapsible sections,
 * tabs kept in step with scrolling, search with highlighted matches, and the error dialog for a
 * restaurant that cannot be loaded. Rows are located by their visible text through row and find,
 * which look only at rows the RecyclerView has currently laid out. A dish scrolled out of view or
 * inside a collapsed section therefore counts as absent. Most tests start from grill, and each
 * later step hands Harness.await a condition on the screen's state. StoresTest imports find from
 * here.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import ie.welvitec.welvitec_android.model.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

    /** The laid-out row of the dish list with a text starting with that text, or null. */
    static View row(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.listOfDishes);
        // The null check makes a screen without the dish list give null instead of throwing; only
        // attached children are searched, so off-screen items are never matched.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Returns the whole row, not the matching TextView, so callers can click the row or
            // look up other views inside it.
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    static TextView find(View v, String text) {
        // isShown is false when the view or any ancestor is not visible, so hidden text never
        // matches; an empty prefix matches any shown TextView, which row(a, "") uses to take the
        // first row with text.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) return (TextView) v;
        // The instanceof test in the loop condition ends the walk at leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static MainActivity grill() {
        // Uses the same Harness.launch arguments as the second launch in
        // caloriesShowOnlyWhenTheSettingsSaySo, so both tests see the same menu.
        MainActivity a = Harness.launch(1, Harness.INSIDE, 0).get();
        Harness.await(() -> row(a, "Classic Burger") != null);
        return a;
    }

    static int visibility(Activity a, int id) {
        // Throws NullPointerException when the id is not in the activity's layout.
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void showsHeaderTabsAndDishesWithPrices() {
        MainActivity a = grill();
        assertNotNull(find(a.findViewById(R.id.menuHeaderView), "Open Grill"));
        assertNotNull(find(a.findViewById(R.id.menuHeaderView), "Order now"));
        TabLayout tabs = a.findViewById(R.id.menuTabLayout);
        assertEquals(3, tabs.getTabCount()); // the section without dishes has no tab
        assertEquals("Drinks", tabs.getTabAt(2).getText());
        // The optional whitespace lets either "€9.50" or "€ 9.50" pass.
        assertTrue(((TextView) row(a, "Classic Burger").findViewById(R.id.dishPrice)).getText().toString().matches("€\\s?9\\.50"));
        assertEquals(View.VISIBLE, row(a, "Cheese Burger").findViewById(R.id.from).getVisibility());
        assertEquals(View.GONE, row(a, "Classic Burger").findViewById(R.id.from).getVisibility());
        // The shimmer placeholder must be gone once the dishes are shown.
        assertEquals(View.GONE, visibility(a, R.id.shimmerFrameLayout));
    }

    @Test
    public void caloriesShowOnlyWhenTheSettingsSaySo() {
        // Matching on "Classic Burger 650 kcal" shows the calories are part of the same TextView
        // text as the dish name.
        assertNotNull(row(grill(), "Classic Burger 650 kcal"));
        // Changed on the AppSettings singleton before a fresh launch, so only the second screen is
        // built with calories off.
        AppSettings.getInstance().getAppConfig().setShowCalories(false);
        MainActivity a = Harness.launch(1, Harness.INSIDE, 0).get();
        Harness.await(() -> row(a, "Classic Burger") != null);
        assertNull(find(a.findViewById(R.id.listOfDishes), "Classic Burger 650"));
    }

    @Test
    public void headerTapCollapsesAndExpandsItsSection() {
        MainActivity a = grill();
        // The section header is itself a row, so it is found by its text and clicked as a whole.
        row(a, "Burgers").performClick();
        Harness.await(() -> row(a, "Classic Burger") == null);
        // Onion Rings, from another section, must stay listed while the Burgers rows are gone.
        assertNotNull(row(a, "Onion Rings"));
        row(a, "Burgers").performClick();
        Harness.await(() -> row(a, "Classic Burger") != null);
    }

    @Test
    public void tabTapScrollsToItsSectionAndScrollingSelectsTheTab() {
        MainActivity a = grill();
        RecyclerView list = a.findViewById(R.id.listOfDishes);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        TabLayout tabs = a.findViewById(R.id.menuTabLayout);
        tabs.getTabAt(2).select();
        // Waits for the smooth scroll to end and for the first visible position to pass 3, i.e.
        // for the list to move away from the top.
        Harness.await(() -> !layout.isSmoothScrolling() && layout.findFirstVisibleItemPosition() > 3);
        assertNotNull(row(a, "Cola"));
        // The selection must still be tab 2 after the scroll, so scroll-driven tab updates must
        // not move it back.
        assertEquals(2, tabs.getSelectedTabPosition());
        // scrollToPosition jumps without a smooth scroll, and the tab must then follow the list
        // back to 0.
        list.scrollToPosition(0);
        Harness.await(() -> tabs.getSelectedTabPosition() == 0);
    }

    @Test
    public void searchNarrowsAndMarksTheMenuAndBackShowsItAll() {
        MainActivity a = grill();
        SearchView search = a.findViewById(R.id.svMenu);
        row(a, "").findViewById(ie.welvitec.fd29056.R.id.btnSearch).performClick();
        Harness.await(() -> search.getVisibility() == View.VISIBLE && row(a, "") != null);
        // Before any text is typed, the tabs and header are hidden and only the hint is shown.
        assertEquals(View.GONE, visibility(a, R.id.menuTabLayoutContainer));
        assertEquals(View.GONE, visibility(a, R.id.menuHeaderView));
        assertEquals(View.VISIBLE, visibility(a, R.id.searchMenuHint));

        // Passing false filters without submitting the query.
        search.setQuery("burg", false);
        RecyclerView list = a.findViewById(R.id.listOfDishes);
        Harness.await(() -> list.getAdapter().getItemCount() == 3 && row(a, "Cheese Burger") != null);
        assertEquals(View.GONE, visibility(a, R.id.searchMenuHint));
        Spanned name = (Spanned) ((TextView) row(a, "Cheese Burger").findViewById(R.id.dishName)).getText();
        int primary = ContextCompat.getColor(a, R.color.primary);
        boolean marked = false;
        for (ForegroundColorSpan span : name.getSpans(0, name.length(), ForegroundColorSpan.class)) {
            // In "Cheese Burger" the match for "burg" runs from index 7 (B) to 11, exclusive, so
            // the span must cover "Burg" despite the different case; the |= makes any one matching
            // span enough.
            marked |= span.getForegroundColor() == primary && name.getSpanStart(span) == 7 && name.getSpanEnd(span) == 11;
        }
        assertTrue(marked);

        search.setQuery("fries", false); // the row that showed a dish image is bound to one without
        Harness.await(() -> list.getAdapter().getItemCount() == 2 && row(a, "Fries") != null);
        assertEquals(View.GONE, row(a, "Fries").findViewById(R.id.thumbnailDishImage).getVisibility());
        assertEquals(View.GONE, row(a, "Fries").findViewById(R.id.fullDishImage).getVisibility());

        search.setQuery("zzz", false);
        Harness.await(() -> visibility(a, R.id.searchMenuEmptyList) == View.VISIBLE);

        // A query of only spaces counts as empty: the empty-list view hides and the hint returns.
        search.setQuery("   ", false);
        Harness.await(() -> visibility(a, R.id.searchMenuEmptyList) == View.GONE);
        assertEquals(View.VISIBLE, visibility(a, R.id.searchMenuHint));

        Toolbar toolbar = a.findViewById(R.id.menuToolbar);
        // Clicks every ImageButton in the toolbar, which includes its navigation button, to close
        // the search.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // 9 items is the full list again, with the search hidden.
        Harness.await(() -> search.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 9);
        assertEquals(View.GONE, visibility(a, R.id.searchMenuEmptyList));
        assertEquals(View.VISIBLE, visibility(a, R.id.menuTabLayoutContainer));

        // After closing, the search must open again from the toolbar's own button.
        a.findViewById(R.id.searchImageButton).performClick();
        Harness.await(() -> search.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRestaurantTheServerCannotServeShowsTheErrorAndClosesTheScreen() {
        MainActivity a = Harness.launch(99, Harness.INSIDE, 0).get();
        // Waits until the latest dialog is a MaterialDialog and Harness.menu gives null for the
        // activity.
        Harness.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && Harness.menu(a) == null);
        // The dialog's text is searched through its window's decor view, since it is not part of
        // the activity's views.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Error while loading the restaurant menu"));
    }
}
