/*
 * Runs the restaurant menu screen: it swaps the activity toolbar for its own, shows the dish
 * sections with a search mode, shows concession stores as tabs or as a list, and keeps a
 * bottom-sheet basket with a checkout button in step with the basket. MenuViewModel is the single
 * source of state. User actions are forwarded to it, and its LiveData streams are observed in
 * bindViewModel and rendered by the handlers below. onCreateView builds the binding, the
 * main-thread Handler and the bottom-sheet behavior. Later steps such as setListeners and onStart
 * use that behavior, so it must exist before them. One-shot results arrive as Event wrappers, and
 * each is consumed once handled.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import ie.welvitec.welvitec_android.NavigationHandler;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.decoration.ConditionalDividerItemDecoration;
import ie.welvitec.welvitec_android.adapter.decoration.ConditionalMarginItemDecoration;
import ie.welvitec.welvitec_android.dao.model.ConcessionStore;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.databinding.MenuFragmentLayoutBinding;
import ie.welvitec.welvitec_android.databinding.TabConcessionStoreBinding;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem;
import ie.welvitec.welvitec_android.features.basket.view.BasketFragment;
import ie.welvitec.welvitec_android.features.concession_store.view.adpter.ConcessionStoreListAdapter;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.features.manualaddressentry.view.PickRestaurantTypeFragment;
import ie.welvitec.welvitec_android.features.menu.MenuItemCallback;
import ie.welvitec.welvitec_android.features.menu.view.menu.adaptermenu.MenuSectionAdapter;
import ie.welvitec.welvitec_android.features.menu.view.menu.adaptermenu.MenuSectionAdapterDataSet;
import ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu.BottomExpandedMenuListAdapter;
import ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu.BottomExpandedMenuListItem;
import ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu.BottomExpandedMenuState;
import ie.welvitec.welvitec_android.features.menu.view.menu.data.HeaderListItem;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantExtKt;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantSummary;
import ie.welvitec.welvitec_android.features.submitorder.view.DeprecatedSubmitOrderFragment;
import ie.welvitec.welvitec_android.features.submitorder.view.SubmitOrderFragment;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.fragment.LoginSmsCodeFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.NewCardFragment;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.menu.DishComponentsFragment;
import ie.welvitec.welvitec_android.fragment.menu.EditDishComponentFragment;
import ie.welvitec.welvitec_android.fragment.menu.PopUp;
import ie.welvitec.welvitec_android.fragment.menu.SimpleDishComponentsFragment;
import ie.welvitec.welvitec_android.livedata.Event;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.net.DeliveryType;
import ie.welvitec.welvitec_android.model.net.DeliveryTypeKt;
import ie.welvitec.welvitec_android.util.EventTrackerUtils;
import ie.welvitec.welvitec_android.util.MenuHelper;
import ie.welvitec.welvitec_android.util.SeparatorDecoration;
import ie.welvitec.welvitec_android.view.LinearLayoutManagerWithSmoothScroller;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.text.StringsKt;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Implements MenuItemCallback because initAdapter passes this fragment to MenuSectionAdapter, so
 * taps on dishes and section headers in the list come back here and are forwarded to the view
 * model or the section data set.
 */
public class MenuFragment extends BaseFragment implements MenuItemCallback {
    /**
     * Duration in milliseconds shared by every toolbar title and elevation animator, and also the
     * delay before submitBasketItems makes the bottom sheet non-hideable.
     */
    private static final long ANIMATION_DURATION = 200L;
    /**
     * Chevron rotation in degrees; onSlide multiplies the expanded value by the slide offset, so
     * an offset of 0.5 gives 180 * 0.5 = 90 degrees, halfway between these two values.
     */
    private static final long ICON_COLLAPSED_ROTATION = 0L;
    private static final long ICON_EXPANDED_ROTATION = 180L;

    /**
     * Argument key whose value is a Gson JSON string that ifValidFragmentArgumentsThenExtract
     * turns into a RestaurantSummary for the view model.
     */
    public static final String ARG_RESTAURANT_SUMMARY = "restaurantSummary";

    /**
     * Argument key for the address as a Gson JSON string; its coordinates become the view model's
     * latitude and longitude.
     */
    public final static String ARG_DEPRECATED_ADDRESS = "address";

    /**
     * Argument key for the integer delivery type, read with the pickup type as the default.
     */
    public final static String ARG_DELIVERY_TYPE = "deliveryType";
    /**
     * Argument key whose string value, defaulting to "", is passed to the view model each time a
     * menu search succeeds.
     */
    public final static String SCREEN_OPENED_FROM = "OPENED_FROM_ADDRESS_FORM";
    public final static String KEY_CONCESSION_STORE_ID = "concessionStoreId";

    /**
     * Created in onCreateView and set to null in onDestroyView; every view access in this class
     * happens between those two calls.
     */
    private MenuFragmentLayoutBinding binding;

    /**
     * Holds the activity's own toolbar, which replaceGlobalToolbar hides and onStop hands back to
     * the activity as its support action bar.
     */
    private Toolbar globalToolbar;

    /**
     * Resolved from Koin when the fragment object is constructed, so it is available before any
     * lifecycle callback runs.
     */
    private final MenuViewModel menuViewModel = KoinJavaComponent.<MenuViewModel>inject(MenuViewModel.class).getValue();

    private MenuSectionAdapter mAdapter;
    /**
     * Created only when null and never cleared in onDestroyView, so the query, sections and
     * selected counts it holds outlive a recreated view.
     */
    private MenuSectionAdapterDataSet adapterDataSet;

    /**
     * Gets the basket rows from submitBasketItems; its two callbacks forward add and remove taps
     * to the view model.
     */
    private BottomExpandedMenuListAdapter bottomExpandedMenuAdapter;

    /**
     * Controls the basket sheet built around bottomExpandedMenu.containter; it is read by onStart,
     * the checkout listeners and submitBasketItems, so it must be assigned in onCreateView first.
     */
    private BottomSheetBehavior<View> bottomExpandedMenuBehavior;
    /**
     * Kept as a field so that onSlide and the state handlers can change its interpolation as the
     * sheet moves.
     */
    private MaterialShapeDrawable bottomExpandedMenuBackgroundDrawable;

    /**
     * Pixel margins for the checkout button; the start margin moves between the collapsed and
     * expanded values as the sheet slides, and the expanded value also serves as the base bottom
     * margin.
     */
    private float checkoutButtonMarginExpanded;
    private float checkoutButtonMarginCollapsed;

    private SeparatorDecoration dividerDecoration;
    private Handler handler;

    /**
     * Guard against opening more than one dish screen: set when a dish screen opens and cleared
     * again in onResume.
     */
    protected boolean mComponentScreenWasOpened = false;
    protected DeliveryAddressDto mAddress;

    /**
     * Built lazily once and then reused, so populateConcessionStoreTabs always adds the same
     * listener instance.
     */
    private TabLayout.OnTabSelectedListener concessionStoreSelectedListener = null;

    /**
     * Filled, together with addressLine, by the delivery address parameters observer before the
     * menu is requested; openLoginScreen passes it on for delivery orders.
     */
    private int deliveryLocationId;
    private int deliveryType;
    /**
     * Starts empty and is shown in the menu header; for delivery types it is replaced by the first
     * value of the address parameters pair.
     */
    private String addressLine = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup container,
                                           @Nullable Bundle savedInstanceState) {
        // Bound to the main looper so that posted work runs on the UI thread; onDestroyView
        // removes any pending callbacks.
        handler = new Handler(Looper.getMainLooper());

        // The view is inflated here through the binding rather than from a layout id.
        binding = MenuFragmentLayoutBinding.inflate(inflater, container, false /* attachToRoot */);

        // A one-pixel grey separator; initAdapter adds it to the dish list.
        dividerDecoration = new SeparatorDecoration(requireContext(), ContextCompat.getColor(requireContext(), R.color.grey_line), 1f);

        // Builds the bottom-sheet behavior now, because onStart and initCheckoutListeners both
        // dereference bottomExpandedMenuBehavior.
        initCheckoutBottomSheet();

        attachToActivity();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every observer is registered against the view lifecycle owner, so LiveData detaches them
        // when the view is destroyed and sends the latest value again to the next view.
        bindViewModel();

        // The shimmer placeholder keeps running until onSearchMenuSuccess or openConcessionStores
        // hides its layout.
        binding.menuContent.shimmerFrameLayout.startShimmer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes this screen's toolbar the action bar while it is visible; onStop puts the global
        // toolbar back.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        }
        // Posted so that it runs after the current main-thread work, reapplying the margins,
        // chevron and scrim for whatever state the sheet is in at that moment.
        handler.post(() -> handleBottomSheetState(bottomExpandedMenuBehavior.getState()));
    }

    @Override
    public void onStop() {
        // Hands the action bar back before super.onStop, so other screens find the activity
        // toolbar in place.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(globalToolbar);
        }
        super.onStop();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hides the drawer menu action while searching; setSearchMode calls invalidateOptionsMenu
        // so that this runs again when the mode flips.
        MenuItem menuMenu = menu.findItem(R.id.action_menu);
        if (menuMenu != null) {
            menuMenu.setVisible(!menuViewModel.isSearchMode());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the drawer action here; any other item goes to the base implementation.
        if (item.getItemId() == R.id.action_menu) {
            openDrawerMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initToolbar(Toolbar pToolbar) {
        // replaceGlobalToolbar must run first, because it points mToolbar at this screen's
        // toolbar, which the elevation animation then changes.
        replaceGlobalToolbar(pToolbar);
        setupToolbarAnimations();
    }

    @Override
    protected void goBack() {
        // In search mode, back leaves search and stays on the menu; only outside search mode does
        // back leave the screen.
        if (menuViewModel.isSearchMode()) {
            menuViewModel.onSearchMode(false);
        } else {
            super.goBack();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // Zero because onCreateView inflates the view through the binding itself.
        return 0;
    }

    @Override
    protected int getToolbarMenu() {
        return R.menu.drawer_menu_black;
    }

    private void setupSearchView() {
        // Focuses the field and restores the previous query without submitting it; the search hint
        // is shown only when that query is blank.
        binding.svMenu.requestFocus();
        final String lastSearchQuery = menuViewModel.getLastSearchQuery();
        binding.svMenu.setQuery(lastSearchQuery, false);
        if (StringsKt.isBlank(lastSearchQuery)) {
            binding.menuContent.searchMenuHint.getRoot().setVisibility(View.VISIBLE);
        }

        binding.svMenu.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Runs on every keystroke. The data set receives the query and the view model
                // searches again, and the hint appears while the text is blank. Returning false
                // leaves SearchView's default handling in place.
                adapterDataSet.setQuery(query);
                menuViewModel.searchMenu(query);
                binding.menuContent.searchMenuHint.getRoot().setVisibility(StringsKt.isBlank(query) ? View.VISIBLE : View.GONE);
                return false;
            }
        });

        // Closing the search view leaves search mode in the view model; the getOnSearchMode
        // observer then restores the normal layout. Returning false keeps SearchView's own close
        // behavior.
        binding.svMenu.setOnCloseListener(() -> {
            menuViewModel.onSearchMode(false);
            return false;
        });
    }

    private void replaceGlobalToolbar(Toolbar toolbar) {
        // Keeps a reference to the activity toolbar and hides it, then switches navigation to
        // overlap mode so this screen's toolbar takes its place.
        globalToolbar = toolbar;
        globalToolbar.setVisibility(View.GONE);

        mNavigationHandler.setToolbarMode(NavigationHandler.ToolbarMode.OVERLAP);

        mToolbar = binding.menuToolbar;
        // The title starts as a single space with no subtitle; the restaurant name is set later by
        // onSearchMenuSuccess or openConcessionStores.
        mToolbar.setTitle(" ");
        mToolbar.setSubtitle(null);
    }

    /**
     * Animates the toolbar title and elevation against the app bar scroll.
     */
    private void setupToolbarAnimations() {
        setupToolbarTitleAnimation();
        setupToolbarElevationAnimation();
    }

    private void setupToolbarTitleAnimation() {
        // The title view is fetched by reflection; when that fails the method returns null and the
        // title simply never animates.
        final TextView toolbarTitleTextView = getToolbarTitleTextView(binding.menuToolbar);
        if (toolbarTitleTextView == null) return;

        // The title starts fully transparent and becomes visible only after the header has
        // scrolled up.
        toolbarTitleTextView.setAlpha(0);

        final ValueAnimator.AnimatorUpdateListener listener =
            (valueAnimator) -> toolbarTitleTextView.setAlpha((Float) valueAnimator.getAnimatedValue());

        final Animator showTitleAnimation = createValueAnimator(0f, 1f, listener);
        final Animator hideTitleAnimation = createValueAnimator(1f, 0f, listener);

        // A one-element array lets the lambda change the last known state, so an animator starts
        // only when that state flips. With a title height of 50, offsets of -10 and -40 change
        // nothing, and -60 fades the toolbar title in.
        final boolean[] titleHidden = { false };
        binding.mainAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // The condition uses the header's restaurant title height: once the scroll passes it
            // the header title is gone, and the toolbar title fades in.
            final boolean shouldHideTitle =
                Math.abs(verticalOffset) > binding.menuHeaderView.getRestaurantTitleHeight();

            if (titleHidden[0] != shouldHideTitle) {
                titleHidden[0] = shouldHideTitle;

                if (shouldHideTitle) {
                    showTitleAnimation.start();
                } else {
                    hideTitleAnimation.start();
                }
            }
        });
    }

    private void setupToolbarElevationAnimation() {
        // The resolved elevation in pixels is the end value of the show animator and the start
        // value of the hide animator.
        final int appBarElevation =
            getResources().getDimensionPixelSize(R.dimen.design_appbar_elevation);

        // The toolbar has no elevation while the app bar is fully expanded.
        mToolbar.setElevation(0f);

        final ValueAnimator.AnimatorUpdateListener listener =
            (valueAnimator) -> {
                final float elevationValue = (float) valueAnimator.getAnimatedValue();
                mToolbar.setElevation(elevationValue);
            };

        final Animator showElevationAnimation =
            createValueAnimator(0f, appBarElevation, listener);
        final Animator hideElevationAnimation =
            createValueAnimator(appBarElevation, 0f, listener);

        // Same pattern as the title: any non-zero offset animates elevation in, and offset 0
        // animates it out, but only when the state changes.
        final boolean[] showElevation = { false };
        binding.mainAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            final boolean shouldShowElevation = Math.abs(verticalOffset) > 0;

            if (showElevation[0] != shouldShowElevation) {
                showElevation[0] = shouldShowElevation;

                if (shouldShowElevation) {
                    showElevationAnimation.start();
                } else {
                    hideElevationAnimation.start();
                }
            }
        });
    }

    /**
     * Reads the Toolbar's private mTitleTextView field by reflection; any exception, such as a
     * missing field, is logged and null is returned.
     */
    private TextView getToolbarTitleTextView(Toolbar toolbar) {
        TextView titleTextView = null;
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(toolbar);
        } catch (Exception e) {
            Timber.w("Unable to find a TextView for Toolbar title");
        }
        return titleTextView;
    }

    /**
     * Builds a 200 ms linear float animator; each animator is created once and restarted with
     * start on every transition.
     */
    private ValueAnimator createValueAnimator(float fromValue,
                                              float toValue,
                                              ValueAnimator.AnimatorUpdateListener updateListener) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromValue, toValue);

        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(updateListener);

        return valueAnimator;
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        // ifValidFragmentArgumentsThenExtract must run before the delivery-type check, because it
        // sets deliveryType. Delivery orders first fetch the address parameters, and that observer
        // calls getMenu; other types request the menu at once.
        EventTrackerUtils.logOpenRestaurantMenuScreen();
        ifValidFragmentArgumentsThenExtract();
        if (DeliveryTypeKt.isDeliveryType(deliveryType)) {
            menuViewModel.getDeliveryAddressParameters();
        } else {
            getMenu();
        }
        // Adapters are created after the menu request is made; the results still arrive through
        // the LiveData observers registered in onViewCreated.
        initAdapter();
        initBottomExpandedMenuListAdapter();
        setListeners();
    }

    private void setListeners() {
        // The search button only sets search mode in the view model; the layout changes happen in
        // setSearchMode via the observer.
        binding.searchImageButton.setOnClickListener(
            view -> menuViewModel.onSearchMode(true)
        );
        initCheckoutListeners();
    }

    private void initCheckoutBottomSheet() {
        // Both margins are read as whole pixels from dimension resources and stored as floats so
        // that they can be interpolated.
        checkoutButtonMarginExpanded =
            getResources().getDimensionPixelSize(R.dimen.checkout_button_margin);
        checkoutButtonMarginCollapsed =
            getResources().getDimensionPixelSize(R.dimen.checkout_button_margin_start_collapsed);
        // The sheet's background is the rounded drawable built in
        // createBottomSheetBackgroundDrawable.
        bottomExpandedMenuBackgroundDrawable = createBottomSheetBackgroundDrawable();
        binding.bottomExpandedMenu.containter.setBackground(
            bottomExpandedMenuBackgroundDrawable
        );
        bottomExpandedMenuBehavior =
            BottomSheetBehavior.from(binding.bottomExpandedMenu.containter);
        // The sheet may take up to 85 percent of the screen height; for example, a 2000-pixel
        // display gives (int) (2000 * 0.85) = 1700 pixels.
        int displayHeight = getResources().getDisplayMetrics().heightPixels;
        int sheetMaxHeightPixels = (int) (displayHeight * 0.85);
        bottomExpandedMenuBehavior.setMaxHeight(sheetMaxHeightPixels);
        // The sheet starts hidden; submitBasketItems collapses it into view once the basket has
        // items.
        bottomExpandedMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Tapping the header collapses an expanded sheet; from any other state, including dragging
        // or collapsed, it expands the sheet.
        binding.bottomExpandedMenu.header.setOnClickListener(view ->
            bottomExpandedMenuBehavior.setState(
                bottomExpandedMenuBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                    ? BottomSheetBehavior.STATE_COLLAPSED
                    : BottomSheetBehavior.STATE_EXPANDED
            )
        );
        // Tapping the scrim behind an expanded sheet collapses it.
        binding.bottomExpandedMenu.scrim.setOnClickListener(view -> bottomExpandedMenuBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));
    }

    private void initCheckoutListeners() {
        binding.checkoutButton.setOnClickListener(
            view -> menuViewModel.onCheckoutClicked()
        );
        // Every settled or intermediate state change is reported to the view model.
        bottomExpandedMenuBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                menuViewModel.onBottomExpandedMenuStateChanged(state);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // BottomSheetBehavior reports offsets from -1 (hidden) through 0 (collapsed) to 1
                // (expanded). Only the hidden-to-collapsed range moves the bottom margin, and only
                // offsets above zero reach the expanded-side changes below.
                if (slideOffset <= 0)
                    setCheckoutButtonMarginBottom(
                        calculateMarginBottom(slideOffset)
                    );
                if (slideOffset <= 0) return;
                // Above zero, the scrim and title alpha follow the offset directly, the chevron
                // turns 180 * offset degrees, and the background corners and the start margin are
                // interpolated.
                binding.bottomExpandedMenu.scrim.setVisibility(View.VISIBLE);
                binding.bottomExpandedMenu.scrim.setAlpha(slideOffset);
                binding.bottomExpandedMenu.title.setVisibility(View.VISIBLE);
                binding.bottomExpandedMenu.title.setAlpha(slideOffset);
                binding.bottomExpandedMenu.chevronIcon.setRotation(
                    ICON_EXPANDED_ROTATION * slideOffset
                );
                bottomExpandedMenuBackgroundDrawable.setInterpolation(slideOffset);
                setCheckoutButtonMarginStart(calculateMarginStart(slideOffset));
            }

            // Linear interpolation from the collapsed margin at offset 0 to the expanded margin at
            // offset 1; with collapsed 72 and expanded 16, offset 0.25 gives 0.75 * 56 + 16 = 58
            // pixels.
            private int calculateMarginStart(float slideOffset) {
                float newMargin =
                    (1f - slideOffset) * (checkoutButtonMarginCollapsed - checkoutButtonMarginExpanded)
                        + checkoutButtonMarginExpanded;
                return (int) newMargin;
            }
        });
    }

    /**
     * Shifts the checkout button together with the sheet while it is below the collapsed position.
     * With a peek height of 200 and an expanded margin of 16, offset -0.5 gives -84 and offset -1
     * gives -184, which puts the button below the screen edge.
     */
    private int calculateMarginBottom(float slideOffset) {
        float newMargin =
            slideOffset * bottomExpandedMenuBehavior.getPeekHeight() + checkoutButtonMarginExpanded;
        return (int) newMargin;
    }

    private void initBottomExpandedMenuListAdapter() {
        // Define lambda functions for button click events
        bottomExpandedMenuAdapter = new BottomExpandedMenuListAdapter(
            item -> {
                menuViewModel.onAddDishClicked(item);
                return Unit.INSTANCE; // Always return Unit for Kotlin interop
            },
            item -> {
                menuViewModel.onRemoveDishClicked(item);
                return Unit.INSTANCE; // Always return Unit for Kotlin interop
            }
        );

        // RecyclerView setup
        binding.bottomExpandedMenu.menuItems.setAdapter(bottomExpandedMenuAdapter);

        // Both decorations are added once, after the adapter is attached, because their predicates
        // ask bottomExpandedMenuAdapter for view types.
        addBottomExpandedMenuListItemDecoration();
    }


    private void addBottomExpandedMenuListItemDecoration() {
        addBottomExpandedMenuMarginItemDecoration();
        addBottomExpandedMenuDividerItemDecoration();
    }

    private void addBottomExpandedMenuMarginItemDecoration() {
        ConditionalMarginItemDecoration conditionalMarginItemDecoration =
            new ConditionalMarginItemDecoration(
                position -> shouldSetMarginForItem(position, bottomExpandedMenuAdapter)
            );

        // The top margin comes from a dimension resource and is applied only where
        // shouldSetMarginForItem returns true.
        conditionalMarginItemDecoration.setMarginTopResource(
            requireContext(),
            R.dimen.checkout_item_concession_store_first_margin
        );

        binding.bottomExpandedMenu.menuItems.addItemDecoration(conditionalMarginItemDecoration);
    }

    /**
     * Only the first item gets the top margin, and only when it has view type 2.
     */
    private boolean shouldSetMarginForItem(
        int position,
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter
    ) {
        // For example, position 0 with view type 2 gets the margin, while position 0 with view
        // type 1, or any later position, does not.
        int viewType = adapter.getItemViewType(position);
        boolean isFirstItem = position == 0;
        boolean isItemViewTypeHeader = viewType == 2;

        return isFirstItem && isItemViewTypeHeader;
    }

    private void addBottomExpandedMenuDividerItemDecoration() {
        ConditionalDividerItemDecoration conditionalDividerItemDecoration =
            new ConditionalDividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL,
                position -> shouldShowDividerForItem(position, bottomExpandedMenuAdapter)
            );

        // Dividers are inset by the activity horizontal margin and drawn in the same grey as the
        // menu separators.
        conditionalDividerItemDecoration.setDividerInsetResource(
            requireContext(),
            R.dimen.activity_horizontal_margin
        );
        conditionalDividerItemDecoration.setDividerColorResource(
            requireContext(),
            R.color.grey_line
        );
        conditionalDividerItemDecoration.setLastItemDecorated(false);

        binding.bottomExpandedMenu.menuItems.addItemDecoration(conditionalDividerItemDecoration);
    }

    /**
     * A divider is drawn only below items of view type 1, unless the next item has view type 2.
     */
    private boolean shouldShowDividerForItem(
        int position,
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter
    ) {
        // Trace for view types [1, 1, 2, 1]: position 0 gets a divider, since the next type is 1.
        // Position 1 gets none, since a type-2 item follows. Position 2 gets none, since it is
        // type 2. Position 3 has no next item, so its predicate returns true.
        int currentViewType = adapter.getItemViewType(position);
        boolean hasNextItem = position + 1 < adapter.getItemCount();
        int nextViewType =
            hasNextItem ? adapter.getItemViewType(position + 1) : -1;

        if (currentViewType == 1) {
            return !(hasNextItem && nextViewType == 2);
        } else {
            return false;
        }
    }

    /**
     * Applies the end state for the three settled states. Any other state, such as dragging or
     * settling, only hides the divider and leaves the values that onSlide set.
     */
    private void handleBottomSheetState(int state) {
        switch (state) {
            case BottomSheetBehavior.STATE_COLLAPSED:
                handleBottomMenuCollapsed();
                break;
            case BottomSheetBehavior.STATE_EXPANDED:
                handleBottomMenuExpanded();
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                handleBottomMenuHidden();
                break;
            default:
                // While the sheet is moving, the divider above the checkout button is hidden.
                binding.checkoutDivider.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Sets the final values so the UI is correct even when the sheet changed state without onSlide
     * running, for example when onStart reapplies the state.
     */
    private void handleBottomMenuExpanded() {
        bottomExpandedMenuBackgroundDrawable.setInterpolation(1f);
        binding.bottomExpandedMenu.chevronIcon.setRotation(ICON_EXPANDED_ROTATION);
        binding.bottomExpandedMenu.title.setVisibility(View.VISIBLE);
        binding.bottomExpandedMenu.scrim.setVisibility(View.VISIBLE);
        binding.checkoutDivider.setVisibility(View.VISIBLE);
        setCheckoutButtonMarginStart((int) checkoutButtonMarginExpanded);
        setCheckoutButtonMarginBottom((int) checkoutButtonMarginExpanded);
    }

    private void handleBottomMenuCollapsed() {
        // Collapsed: corners flat, chevron reset, title and scrim gone, and the button at the
        // collapsed start margin and the base bottom margin.
        bottomExpandedMenuBackgroundDrawable.setInterpolation(0f);
        binding.bottomExpandedMenu.chevronIcon.setRotation(ICON_COLLAPSED_ROTATION);
        binding.bottomExpandedMenu.title.setVisibility(View.GONE);
        binding.bottomExpandedMenu.scrim.setVisibility(View.GONE);
        binding.checkoutDivider.setVisibility(View.VISIBLE);
        setCheckoutButtonMarginStart((int) checkoutButtonMarginCollapsed);
        setCheckoutButtonMarginBottom((int) checkoutButtonMarginExpanded);
    }

    private void handleBottomMenuHidden() {
        // Hidden: the bottom margin is calculateMarginBottom(-1), which is the expanded margin
        // minus the peek height, so the button sits below the screen edge together with the sheet.
        bottomExpandedMenuBackgroundDrawable.setInterpolation(0f);
        binding.bottomExpandedMenu.chevronIcon.setRotation(ICON_COLLAPSED_ROTATION);
        binding.bottomExpandedMenu.title.setVisibility(View.GONE);
        binding.bottomExpandedMenu.scrim.setVisibility(View.GONE);
        binding.checkoutDivider.setVisibility(View.INVISIBLE);
        setCheckoutButtonMarginStart((int) checkoutButtonMarginCollapsed);
        setCheckoutButtonMarginBottom(calculateMarginBottom(-1f));
    }

    private void setCheckoutButtonMarginStart(int marginStart) {
        // Only the left margin is replaced and the other margins are kept; requestLayout makes the
        // changed params take effect.
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) binding.checkoutButton.getLayoutParams();
        layoutParams.setMargins(
            marginStart,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        );
        binding.checkoutButton.invalidate();
        binding.checkoutButton.requestLayout();
    }

    private void setCheckoutButtonMarginBottom(int marginBottom) {
        // Only the bottom margin is replaced; the other three are copied from the current params.
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) binding.checkoutButton.getLayoutParams();
        layoutParams.setMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            marginBottom
        );
        binding.checkoutButton.invalidate();
        binding.checkoutButton.requestLayout();
    }

    private MaterialShapeDrawable createBottomSheetBackgroundDrawable() {
        // The corner shape comes from a style overlay that rounds the top corners; the drawable's
        // interpolation, from 0 to 1, scales those corners, and the sheet handlers and onSlide
        // drive it.
        ShapeAppearanceModel shapeAppearanceModel =
            ShapeAppearanceModel
                .builder(
                    getContext(),
                    0,
                    R.style.ShapeAppearanceOverlay_App_RoundedTopCorners
                ).build();
        MaterialShapeDrawable materialShapeDrawable =
            new MaterialShapeDrawable(shapeAppearanceModel);
        materialShapeDrawable.initializeElevationOverlay(getContext());
        // The drawable is tinted with the theme's colorBackground, resolved with reference
        // following turned on.
        TypedValue typedValue = new TypedValue();
        requireContext().getTheme().resolveAttribute(
            android.R.attr.colorBackground,
            typedValue,
            true
        );
        materialShapeDrawable.setTint(typedValue.data);
        return materialShapeDrawable;
    }

    private void setBottomExpandedMenuState(BottomExpandedMenuState menuState) {
        // Renders one basket snapshot from the view model: the button's enabled flag, both text
        // halves, the count (with an optional shake) and the rows.
        binding.checkoutButton.setEnabled(menuState.isActive());
        binding.checkoutButton.setTextStart(menuState.getStateText());
        binding.checkoutButton.setTextEnd(menuState.getTotalProductsPriceText());
        setBasketItemsCount(menuState.getCount(), menuState.isAnimated());
        submitBasketItems(menuState.getListItems());
    }

    private void setBasketItemsCount(int count, boolean shouldAnimate) {
        // The count is shown as plain text, and the basket icon shakes only when the state asks
        // for animation.
        String countString = String.valueOf(count);
        binding.bottomExpandedMenu.basketAmount.setText(countString);
        if (shouldAnimate) {
            animShakeDish();
        }
    }

    private void submitBasketItems(List<BottomExpandedMenuListItem> items) {
        // A non-empty list while hidden collapses the sheet into view. Making it non-hideable is
        // delayed by ANIMATION_DURATION, so that the move out of the hidden state is already under
        // way. An empty list first makes the sheet hideable, because BottomSheetBehavior ignores a
        // request to hide a sheet that is not hideable.
        bottomExpandedMenuAdapter.submitList(items);
        if (items.isEmpty() == false
            && bottomExpandedMenuBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            bottomExpandedMenuBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            handler.postDelayed(
                () -> bottomExpandedMenuBehavior.setHideable(false),
                ANIMATION_DURATION
            );
        } else if (items.isEmpty()) {
            bottomExpandedMenuBehavior.setHideable(true);
            bottomExpandedMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void animShakeDish() {
        Animation animShake =
            AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_in_out);
        binding.bottomExpandedMenu.basketIcon.startAnimation(animShake);
    }

    private boolean ifValidFragmentArgumentsThenExtract() {
        boolean isValidFragmentArguments = false;
        Bundle args = getArguments();
        if (args != null) {
            // Both JSON arguments go through Gson. An absent restaurant summary yields null and is
            // skipped, but the address is dereferenced for its coordinates, so the address
            // argument must be present whenever arguments exist.
            mAddress = new Gson().fromJson(getArguments().getString(ARG_DEPRECATED_ADDRESS), DeliveryAddressDto.class);
            // A missing delivery type falls back to the pickup type; the view model's delivery
            // flag is true only for an exact match with the delivery type.
            deliveryType = getArguments().getInt(ARG_DELIVERY_TYPE, DeliveryType.PICKUP_TYPE.getType());
            boolean isDelivery = deliveryType == DeliveryType.DELIVERY_TYPE.getType();

            RestaurantSummary restaurantSummary = new Gson().fromJson(getArguments().getString(ARG_RESTAURANT_SUMMARY), RestaurantSummary.class);
            if (restaurantSummary != null) {
                menuViewModel.setRestaurantSummary(restaurantSummary);
            }

            menuViewModel.setDelivery(isDelivery);
            menuViewModel.setLatitude(mAddress.getCoordinates().getLatitude());
            menuViewModel.setLongitude(mAddress.getCoordinates().getLongitude());

            isValidFragmentArguments = true;
        } else {
            Timber.e("No Arguments");
        }
        return isValidFragmentArguments;
    }

    private void initAdapter() {
        // A custom linear layout manager that the class name ties to smooth scrolling; the
        // header's tab setup uses the list for section jumps.
        binding.menuContent.listOfDishes.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));

        // The data set is created only once; when the view is recreated, the existing one and its
        // state are reused.
        if (adapterDataSet == null) {
            adapterDataSet = new MenuSectionAdapterDataSet(
                ContextCompat.getColor(requireContext(), R.color.primary),
                ContextCompat.getColor(requireContext(), R.color.text_primary)
            );
        }

        // Asks the view model whether calories should be shown; the answer comes back through the
        // calorie observer in bindViewModel.
        menuViewModel.checkShouldDisplayCaloriesInformation();
        adapterDataSet.updateSectionStates();
        // The section adapter gets the shimmer layout, the shared data set, the screen width in
        // pixels, this fragment as the item callback, and a click handler that turns on search
        // mode.
        mAdapter = new MenuSectionAdapter(
            binding.menuContent.shimmerFrameLayout,
            adapterDataSet,
            getWidth(),
            this,
            v -> menuViewModel.onSearchMode(true)
        );

        binding.menuContent.listOfDishes.setAdapter(mAdapter);
        binding.menuContent.listOfDishes.setItemAnimator(new DefaultItemAnimator());

        binding.menuContent.listOfDishes.addItemDecoration(dividerDecoration);
    }

    private int getWidth() {
        // Returns the default display's width in pixels, which is passed to the section adapter.
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    private void setSearchMode(boolean isSearchMode) {
        // Invalidating the options menu makes onPrepareOptionsMenu hide or show the drawer action
        // for the new mode.
        requireActivity().invalidateOptionsMenu();
        binding.svMenu.setIconified(false);
        binding.svMenu.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        adapterDataSet.setSearchMode(isSearchMode);

        // Entering search restores the last query and shows the back navigation icon. Leaving it
        // restores the base icon and hides both the hint and the empty-results views.
        if (isSearchMode) {
            setupSearchView();
            showNavigationIcon();
        } else {
            super.setupNavigationIcon();
            binding.menuContent.searchMenuHint.getRoot().setVisibility(View.GONE);
            binding.menuContent.searchMenuEmptyList.getRoot().setVisibility(View.GONE);
        }
        // The app bar is expanded or collapsed at once, without animation, and the section tabs
        // and header are shown only outside search.
        binding.mainAppbar.setExpanded(!isSearchMode, false);
        binding.menuTabLayoutContainer.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        binding.menuHeaderView.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);

        // Concession store tabs appear only outside search and only when the view model reports
        // concession stores.
        if (!isSearchMode && menuViewModel.hasConcessionStores()) {
            binding.concessionStoreTabLayout.setVisibility(View.VISIBLE);
        } else {
            binding.concessionStoreTabLayout.setVisibility(View.GONE);
        }
    }

    private boolean isNewOrDeprecatedSubmitOrderFragment() {
        // Matches by prefix, so any fragment tag that begins with either submit-order class's
        // simple name counts.
        return mNavigationHandler.getLastOpenedFragmentTag().startsWith(SubmitOrderFragment.class.getSimpleName())
            || mNavigationHandler.getLastOpenedFragmentTag().startsWith(DeprecatedSubmitOrderFragment.class.getSimpleName());
    }

    @Override
    protected void setToolbarTitle() {
        // When the last opened fragment is one of these screens, the base title update is skipped,
        // so the toolbar keeps its current title; for the submit-order screens the navigation icon
        // is also removed.
        if (mNavigationHandler.getLastOpenedFragmentTag().startsWith(LoginSmsCodeFragment.class.getSimpleName()) ||
                mNavigationHandler.getLastOpenedFragmentTag().startsWith(UserPhoneNumberFragment.class.getSimpleName()) ||
                mNavigationHandler.getLastOpenedFragmentTag().startsWith(NewCardFragment.class.getSimpleName()) ||
                isNewOrDeprecatedSubmitOrderFragment() ||
                mNavigationHandler.getLastOpenedFragmentTag().startsWith(EditDishComponentFragment.class.getSimpleName())
        ) {
            if (isNewOrDeprecatedSubmitOrderFragment()) {
                mToolbar.setNavigationIcon(null);
            }
        } else {
            super.setToolbarTitle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen allows another dish screen to open, and the checkout state is
        // refreshed, since the basket may have changed elsewhere.
        mComponentScreenWasOpened = false;
        menuViewModel.updateCheckout();
    }

    @Override
    protected void setupNavigationIcon() {
        // In search mode the navigation icon stays visible, so it can leave search instead of the
        // base behavior.
        if (menuViewModel.isSearchMode()) {
            showNavigationIcon();
        } else {
            super.setupNavigationIcon();
        }
    }

    private void updateAdapter(ie.welvitec.welvitec_android.dao.model.Menu menu) {
        if (adapterDataSet == null) return;

        // The current query is set before the sections are updated, so the new sections are
        // processed against the text now in the search view.
        adapterDataSet.setQuery(binding.svMenu.getQuery().toString());
        adapterDataSet.updateSections(menu.getMenuSections());

        // We need to update AdapterSelected items, but only if the same restaurant is selected.

        if (menuViewModel.isSameRestaurantInBasket()) {
            // Counts each product id in the basket; for example, products with ids 7, 7 and 9 give
            // {7: 2, 9: 1}. The counts are applied only when the basket belongs to the restaurant
            // whose menu is shown.
            Map<Long, Integer> selectedSectionItemMap = new HashMap<>();
            for (SelectedSectionItem ssi : Basket.getInstance().getProducts()) {
                Long id = ssi.getSectionItem().getId();

                if (!selectedSectionItemMap.containsKey(id))
                    selectedSectionItemMap.put(id, 0);

                selectedSectionItemMap.put(id, selectedSectionItemMap.get(id) + 1);
            }

            adapterDataSet.updateSelectedItems(selectedSectionItemMap);
        }
    }

    public void getMenu() {
        // Every menu load goes through the view model search with the last query, so reloading
        // keeps any active filter.
        menuViewModel.searchMenu(menuViewModel.getLastSearchQuery());
    }

    private void openBasketScreen(RestaurantKt restaurantKt) {
        mNavigationHandler.openFragment(BasketFragment.class, createBasketBundle(restaurantKt));
    }

    private void openLoginScreen(RestaurantKt restaurantKt) {
        Bundle args = createBasketBundle(restaurantKt);
        // The login screen gets the basket arguments plus a next-page value, the location id for
        // delivery types only, and a fixed previous-view label.
        args.putInt("nextPage", 5);

        if (DeliveryTypeKt.isDeliveryType(deliveryType)) {
            args.putInt("locationId", deliveryLocationId);
        }
        args.putString("previousView", "Address Screen");
        mNavigationHandler.openFragment(UserPhoneNumberFragment.class, args);
    }

    private Bundle createBasketBundle(RestaurantKt restaurantKt) {
        // These keys are shared by the basket and login screens: preorder-only flag, ISO currency
        // code, minimum order and delivery type.
        final Bundle pBundle = new Bundle();
        pBundle.putBoolean("only_preorder", RestaurantExtKt.isPreorderEnabled(restaurantKt));
        pBundle.putString("arg.iso.currency.code", restaurantKt.getIsoCurrency());
        pBundle.putDouble("min_price", restaurantKt.getMinOrder());
        pBundle.putInt("delivery_type", deliveryType);

        return pBundle;
    }
    ////////////////////////////////////////////////////////////////////////////////
    // Choice item callbacks
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDishClicked(SectionItem item, int position, boolean fromOption, int selections, String currencySymbol, boolean editable) {
        // Only the item, currency symbol and editable flag are forwarded; the view model decides
        // which dish screen opens and reports it through an event.
        menuViewModel.onDishClicked(item, currencySymbol, editable);
    }

    @Override
    public void onAddDishClicked(SectionItem item, String currencySymbol) {
        menuViewModel.onAddDishClicked(item, currencySymbol);
    }

    @Override
    public void onRemoveDishClicked(SectionItem item) {
        menuViewModel.onRemoveDishClicked(item);
    }

    @Override
    public void headerClicked(Long sectionId, HeaderListItem.ExpandState expandstate) {
        // Toggles the section in the data set, then refreshes the header's section indices,
        // because collapsing or expanding moves the list positions.
        if (isMenuSectionExpanded(expandstate))
            adapterDataSet.collapseSection(sectionId);
        else
            adapterDataSet.expandSection(sectionId);

        binding.menuHeaderView.updateMenuSectionHeadingIndices(adapterDataSet);
    }

    public boolean isMenuSectionExpanded(HeaderListItem.ExpandState expandState) {
        return expandState == HeaderListItem.ExpandState.Expanded;
    }

    protected String dialogMessage (String messageText, String currentRestaurant, Double maxPrice){
        // Hands the message, the three localized venue-type words, the current restaurant name and
        // the price to AppSettings.convertString, which produces the final text.
        return AppSettings.getInstance().convertString(
            messageText,
            getString(R.string.restaurant),
            getString(R.string.cafe),
            getString(R.string.store),
            currentRestaurant,
            maxPrice
        );
    }

    public void onSearchMenuSuccess(ie.welvitec.welvitec_android.dao.model.Menu menu, RestaurantKt restaurantKt) {
        // In search mode, an empty result only shows the empty-results view and returns early,
        // leaving the list, header and tabs as they were.
        if (menuViewModel.isSearchMode() && menu.getMenuSections().isEmpty()) {
            binding.menuContent.searchMenuEmptyList.getRoot().setVisibility(View.VISIBLE);
            return;
        } else {
            binding.menuContent.searchMenuEmptyList.getRoot().setVisibility(View.GONE);
        }
        // Once concession stores exist, a loaded menu replaces the store list: its adapter is
        // removed, the list is hidden, and the store tabs show outside search.
        if (menuViewModel.hasConcessionStores()) {
            binding.menuContent.listOfConcessionStores.setAdapter(null);
            binding.menuContent.listOfConcessionStores.setVisibility(View.GONE);
            binding.concessionStoreTabLayout
                .setVisibility(menuViewModel.isSearchMode() ? View.GONE : View.VISIBLE);
        }
        binding.menuContent.shimmerFrameLayout.setVisibility(View.GONE);
        binding.menuContent.listOfDishes.setVisibility(View.VISIBLE);
        binding.menuTabLayoutContainer
            .setVisibility(menuViewModel.isSearchMode() ? View.GONE : View.VISIBLE);
        // The restaurant is set on the data set before updateAdapter, so the new sections are
        // applied with that restaurant in place.
        adapterDataSet.updateRestaurant(restaurantKt);
        updateAdapter(menu);
        // Defaults to "" when the key is absent; note that getArguments itself is not null-checked
        // here.
        String openedFrom = getArguments().getString(SCREEN_OPENED_FROM, "");
        menuViewModel.onMenuSearchSuccess(openedFrom);

        binding.menuHeaderView.render(restaurantKt, addressLine);
        // The header sets up the section tabs against the dish list, starting at the last tab
        // position stored in the view model and reporting each tab selection back to it.
        binding.menuHeaderView.setUpMenuSection(
            binding.menuContent.listOfDishes,
            binding.menuTabLayout,
            adapterDataSet,
            menuViewModel.lastTabPosition(),
            (position) -> {
                menuViewModel.onMenuTabSelected(position);
                return Unit.INSTANCE;
            }
        );
        mToolbar.setTitle(restaurantKt.getName());
        // Runs last, because it may call getMenu again and clear the basket after this menu has
        // been rendered.
        clearCurrentBasketIfMenuIsNotTheSame(menu, restaurantKt);
    }

    public void onSearchMenuFailed() {
        // Shows the load error and then closes the screen.
        showUserMessage(dialogMessage(getString(R.string.Error_while_loading_restaurant_menu)), null, true);
        onClose();
    }

    public void openConcessionStores(RestaurantKt restaurantKt, List<ConcessionStore> concessionStores) {
        // The store list replaces the dish list, shimmer and both tab rows; tapping a store
        // changes the menu zone through the view model, which leads to a new menu load.
        binding.menuHeaderView.setConcessionStoreSubtitleVisible(true);
        binding.menuContent.listOfDishes.setVisibility(View.GONE);
        binding.menuContent.shimmerFrameLayout.setVisibility(View.GONE);
        binding.concessionStoreTabLayout.setVisibility(View.GONE);
        binding.menuTabLayoutContainer.setVisibility(View.GONE);

        binding.menuContent.listOfConcessionStores.setVisibility(View.VISIBLE);
        binding.menuContent.listOfConcessionStores.setLayoutManager(new LinearLayoutManager(requireContext()));
        ConcessionStoreListAdapter concessionStoreListAdapter = new ConcessionStoreListAdapter(
            concessionStores,
            (zoneId) -> onConcessionStoreItemClick(zoneId)
        );
        binding.menuContent.listOfConcessionStores.setAdapter(concessionStoreListAdapter);
        binding.menuHeaderView.render(restaurantKt, addressLine);
        mToolbar.setTitle(restaurantKt.getName());
    }

    /**
     * Returns Unit because the store adapter takes a Kotlin function.
     */
    private Unit onConcessionStoreItemClick(String zoneId) {
        menuViewModel.onMenuZoneChanged(zoneId);
        return Unit.INSTANCE;
    }

    @Override
    public void onDestroyView() {
        // Pending posts are removed first, because they would otherwise dereference the binding
        // that is set to null next. The data set and the tab listener stay alive for the next
        // view.
        handler.removeCallbacksAndMessages(null);
        binding = null;
        globalToolbar = null;
        dividerDecoration = null;
        mAdapter = null;
        bottomExpandedMenuAdapter = null;
        bottomExpandedMenuBehavior = null;
        bottomExpandedMenuBackgroundDrawable = null;
        super.onDestroyView();
    }

    private void clearCurrentBasketIfMenuIsNotTheSame(ie.welvitec.welvitec_android.dao.model.Menu menu, RestaurantKt restaurantKt) {
        // A null restaurant skips everything, including the view model's basket check at the end.
        if (restaurantKt == null)
            return;

        // When the restaurant's menu id differs from the loaded menu's id, the menu is requested
        // again; a non-empty basket is cleared, and a popup tells the user that the menu changed.
        if (!MenuHelper.isTheSameMenu(restaurantKt.getMenuId(), menu.getId())) {
            // The menu differs from the restaurant's one: reload it and empty the basket
            getMenu();

            final Basket pBasket = Basket.getInstance();
            if (pBasket.hasItems()) {
                pBasket.clearBasket();

                PopUp.Companion
                    .newInstance(
                        requireContext().getString(R.string.menu_changed_modal_title),
                        requireContext().getString(R.string.menu_changed_modal_subtitle_one_line),
                        requireContext().getString(R.string.view_menu)
                    ).show(getChildFragmentManager(), "PopUp");
            }
        }

        // This runs whether or not the menu ids matched.
        menuViewModel.clearBasketOnBrandNewMenuIfNeeded(restaurantKt);
    }

    private void bindViewModel() {
        // Uses adapterDataSet directly, so the data set must exist by the time the first value is
        // delivered.
        menuViewModel.getShouldDisplayCaloriesInformation()
            .observe(getViewLifecycleOwner(), shouldDisplay -> adapterDataSet.setShouldDisplayCaloriesInformation(shouldDisplay));

        menuViewModel.getOnGetDeliveryAddressParametersSuccess()
            .observe(
                getViewLifecycleOwner(),
                parameters -> {
                    // The pair carries the address line for the header and the delivery location
                    // id; the menu is requested only after both are stored.
                    addressLine =
                        parameters.getFirst(); // shown in the menu header
                    deliveryLocationId = parameters.getSecond();
                    getMenu();
                }
            );

        menuViewModel.getOnOpenDishOptionScreen()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    // Navigation events are checked and consumed, so the latest value that
                    // LiveData sends again to a recreated view does not reopen the screen.
                    if (!event.getConsumed()) {
                        openComplexDishScreen(
                            event.peek().getFirst(),
                            event.peek().getSecond()
                        );
                        event.consume();
                    }
                }
            );

        menuViewModel.getOnOpenSimpleDishScreen()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    if (!event.getConsumed()) {
                        openSimpleDishScreen(
                            event.peek().getFirst(),
                            event.peek().getSecond()
                        );
                        event.consume();
                    }
                }
            );

        menuViewModel.getOnOpenBasketScreen()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    if (!event.getConsumed()) {
                        openBasketScreen(event.peek());
                        event.consume();
                    }
                }
            );

        menuViewModel.getOnOpenLoginScreen()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    if (!event.getConsumed()) {
                        openLoginScreen(event.peek());
                        event.consume();
                    }
                }
            );

        // Plain ids rather than Events: each delivery adds or removes one selected count in the
        // data set.
        menuViewModel.getOnSimpleDishAdded()
            .observe(
                getViewLifecycleOwner(),
                itemId -> addSimpleDish(itemId)
            );

        menuViewModel.getOnDishRemoved().observe(
            getViewLifecycleOwner(),
            this::dishRemoved
        );

        menuViewModel.getOnUserOutsideDeliveryZone()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    if (!event.getConsumed()) {
                        showOutsideDeliveryZoneDialog();
                        event.consume();
                    }
                }
            );

        menuViewModel.getOnRestaurantClosedError()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    if (!event.getConsumed()) {
                        showRestaurantClosedDialog();
                        event.consume();
                    }
                }
            );

        // This event is not consumed here; showBasketRestaurantError consumes it when any dialog
        // button is pressed.
        menuViewModel.getOnBasketHasOtherRestaurantError()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    if (!event.getConsumed()) {
                        showBasketRestaurantError(event);
                    }
                }
            );

        menuViewModel.getOnMinOrderError()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    if (!event.getConsumed()) {
                        showMinimumOrderDialog(
                            event.peek().getFirst(),
                            event.peek().getSecond()
                        );
                        event.consume();
                    }
                }
            );

        // Receives the store list and the selected index as a pair; a null pair is ignored by the
        // handler.
        menuViewModel.getOnPopulateConcessionStoreDetails()
            .observe(getViewLifecycleOwner(), this::populateConcessionStoreTabs);

        // Handled without a consumed check, so a recreated view renders the last loaded menu
        // again.
        menuViewModel.getOnSearchMenuSuccess()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    onSearchMenuSuccess(event.peek().getFirst(), event.peek().getSecond());
                    event.consume();
                }
            );

        menuViewModel.getOnOpenConcessionStoreList()
            .observe(
                getViewLifecycleOwner(),
                event -> {
                    if (!event.getConsumed()) {
                        openConcessionStores(
                            event.peek().getFirst(),
                            event.peek().getSecond()
                        );
                        event.consume();
                    }
                }
            );

        // Also handled without a consumed check, so every delivery shows the error and closes the
        // screen.
        menuViewModel.getOnSearchMenuFailed().observe(
            getViewLifecycleOwner(),
            event -> {
                onSearchMenuFailed();
                event.consume();
            });

        menuViewModel.getOnSearchMode().observe(
            getViewLifecycleOwner(),
            this::setSearchMode
        );

        menuViewModel.getBottomExpandedMenuState().observe(
            getViewLifecycleOwner(),
            this::setBottomExpandedMenuState
        );

        // Each reported sheet state is applied through the same handler that onStart uses.
        menuViewModel.getBottomSheetState().observe(getViewLifecycleOwner(), this::handleBottomSheetState);
    }

    private void showOutsideDeliveryZoneDialog() {
        new MaterialDialog.Builder(requireContext())
            .title(R.string.Alert)
            .content(dialogMessage(getString(R.string.Sorry_You_are_not_within_the_delivery_zone_for_this_restaurant_Please_check_your_location_on_the_map_screen)))
            .negativeText(R.string.Close)
            .positiveText(R.string.Go_to_Map_Screen)
            .onPositive((dialog, which) -> {
                // The positive button opens a new root screen: the map when the app config's
                // address entry type is 0, and the restaurant-type picker otherwise.
                if (AppSettings.getInstance().getAppConfig().getAddressEntryType().intValue() == 0) {
                    mNavigationHandler.openRootFragment(MapFragment.class, null);
                } else {
                    mNavigationHandler.openRootFragment(PickRestaurantTypeFragment.class, null);
                }
            })
            .show();
    }

    private void showRestaurantClosedDialog() {
        new MaterialDialog.Builder(requireActivity())
            .title(R.string.Alert)
            .content(dialogMessage(getString(R.string.Sorry_This_restaurant_is_currently_closed)))
            .negativeText(R.string.Cancel)
            .show();
    }

    private void showBasketRestaurantError(Event<Pair<SectionItem, String>> event) {
        // Clear and add retries with the item and currency that the event carries; onAny consumes
        // the event for every button, so it is shown only once.
        new MaterialDialog.Builder(requireActivity())
            .title(R.string.Alert)
            .content(dialogMessage(getString(R.string.You_cant_add_items_from_another_restaurant_while_basket_is_not_empty)))
            .positiveText(R.string.Clear_Basket_and_Add)
            .negativeText(R.string.Cancel)
            .onPositive((dialog, which) ->
                menuViewModel.onClearBasketAndAddDishClick(
                    event.peek().getFirst(),
                    event.peek().getSecond()
                )
            )
            .onAny((dialog, which) -> event.consume())
            .show();
    }

    private void showMinimumOrderDialog(double minOrder, String currency) {
        // The currency and the minimum order value are passed to dialogMessage as the name and
        // price arguments.
        new MaterialDialog.Builder(requireContext())
            .title(R.string.Alert)
            .content(
                dialogMessage(
                    getString(R.string.Minimum_order_for_this_restaurants_is),
                    currency,
                    minOrder
                )
            )
            .positiveText(R.string.OK)
            .show();
    }


    private void populateConcessionStoreTabs(
        Pair<List<ConcessionStore>, Integer> concessionStoresAndSelectedConcessionStore
    ) {
        if (concessionStoresAndSelectedConcessionStore == null) {
            return;
        }

        List<ConcessionStore> concessionStores = concessionStoresAndSelectedConcessionStore.getFirst();
        Integer currentIndex = concessionStoresAndSelectedConcessionStore.getSecond();

        final TabLayout concessionStoreTabLayout = binding.concessionStoreTabLayout;
        // The header subtitle shows only when at least one store exists; a missing list or index
        // then hides the tab row.
        binding.menuHeaderView.setConcessionStoreSubtitleVisible(
            concessionStores != null && !concessionStores.isEmpty()
        );
        if (concessionStores == null || currentIndex == null || concessionStores.isEmpty()) {
            concessionStoreTabLayout.setVisibility(View.GONE);
            return;
        }

        // If the tabs have been created already, then only update selection status.
        if (concessionStoreTabLayout.getTabCount() > 0) {
            final TabLayout.Tab currentTab =
                concessionStoreTabLayout.getTabAt(currentIndex);
            if (currentTab != null) {
                concessionStoreTabLayout.selectTab(currentTab);
            }
            return;
        }

        concessionStoreTabLayout.removeAllTabs();

        if (concessionStoreSelectedListener == null) {
            concessionStoreSelectedListener = createConcessionStoreSelectedListener();
        }
        // The shared listener is attached before the tabs are added, so that selecting the default
        // tab later reaches the view model.
        concessionStoreTabLayout.addOnTabSelectedListener(concessionStoreSelectedListener);

        for (ConcessionStore concessionStore : concessionStores) {
            addConcessionStoreTab(concessionStore);
        }

        // In search mode the tabs are built but stay hidden.
        if (menuViewModel.isSearchMode()) {
            concessionStoreTabLayout.setVisibility(View.GONE);
        } else {
            concessionStoreTabLayout.setVisibility(View.VISIBLE);

            // The default tab is selected in a post. Selecting it fires onTabSelected, which tells
            // the view model about the zone and hides that tab's subtitle.
            handler.post(() -> {
                final TabLayout.Tab tabByDefault = concessionStoreTabLayout.getTabAt(currentIndex);
                concessionStoreTabLayout.selectTab(tabByDefault);
            });
        }
    }

    private void addConcessionStoreTab(final ConcessionStore concessionStore) {
        TabLayout concessionStoreTabLayout = binding.concessionStoreTabLayout;
        TabLayout.Tab tab = concessionStoreTabLayout.newTab();
        // The store id is stored as the tab tag; the selection listener reads it back as the zone
        // id string.
        tab.setTag(concessionStore.getId());

        TabConcessionStoreBinding tabBinding = TabConcessionStoreBinding.inflate(
            getLayoutInflater(),
            concessionStoreTabLayout,
            false
        );
        // Glide loads the store image into the tab's image view, tied to the tab layout's
        // lifecycle.
        Glide
            .with(concessionStoreTabLayout)
            .load(concessionStore.getImageUrl())
            .into(tabBinding.tabConcessionStoreImage);
        tabBinding.tabConcessionStoreTitle.setText(concessionStore.getName());
        // Each new tab shows the subtitle; the listener hides it on the selected tab and shows it
        // again when the tab is unselected.
        tabBinding.tabConcessionStoreSubtitle.setText(R.string.menu_changed_modal_action_title);

        tab.setCustomView(tabBinding.getRoot());

        // The tab is added unselected, so building the tabs does not fire the selection listener
        // for the first tab.
        concessionStoreTabLayout.addTab(tab, false);
    }

    private TabLayout.OnTabSelectedListener createConcessionStoreSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab without a tag changes no zone but still hides its subtitle.
                String zoneId = (String) tab.getTag();
                if (zoneId != null) {
                    menuViewModel.onMenuZoneChanged(zoneId);
                }
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView textView = customView.findViewById(R.id.tab_concession_store_subtitle);
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView textView = customView.findViewById(R.id.tab_concession_store_subtitle);
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    private void dishRemoved(long itemId) {
        adapterDataSet.removeSelectedItem(itemId);
    }

    private void openComplexDishScreen(SectionItem sectionItem, ConcessionStore concessionStore) {
        // Ignores the request while a dish screen opened from here has not yet been left; onResume
        // clears the flag.
        if (mComponentScreenWasOpened) return;
        mComponentScreenWasOpened = true;

        // The dish component chain opens for the item, the view model's current restaurant and the
        // concession store that came with the event.
        DishComponentsFragment.openDishRootChain(
            requireActivity(),
            mNavigationHandler,
            sectionItem,
            menuViewModel.currentRestaurantKt,
            concessionStore
        );
    }

    /**
     * Same guard as the complex dish screen; both share the one flag, so only one of them can be
     * open at a time.
     */
    private void openSimpleDishScreen(SectionItem sectionItem, ConcessionStore concessionStore) {
        if (mComponentScreenWasOpened) return;
        mComponentScreenWasOpened = true;

        SimpleDishComponentsFragment.openSimpleDishRoot(
            requireActivity(),
            mNavigationHandler,
            sectionItem,
            menuViewModel.currentRestaurantKt,
            concessionStore
        );
    }

    private void addSimpleDish(long itemId) {
        // Increments the item's selected count in the data set after the view model reports that a
        // simple dish was added.
        adapterDataSet.addSelectedItem(itemId);
    }
}
