/*
 * Wraps the menu screen's view tree so callers reach its toolbar, tabs, search field, header,
 * checkout button and two included sub-layouts through typed fields instead of ID lookups. The
 * static inflate methods create the tree and pass it to bind. bind finds every required view,
 * wraps the two included roots in their own bindings, and only then calls the private constructor.
 * An instance never changes after construction, and all its fields point into the one tree
 * returned by getRoot.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.features.menu.view.menu.view.MenuHeaderView;
import ie.welvitec.welvitec_android.view.CheckoutButton;

/**
 * Binds menu_fragment_layout, with nested bindings for its two included parts.
 */
public final class MenuFragmentLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A binding over the included sub-layout, not a view; bind builds it from the view found under
   * this ID.
   */
  @NonNull
  public final BottomExpandedMenuBinding bottomExpandedMenu;

  @NonNull
  public final CheckoutButton checkoutButton;

  @NonNull
  public final View checkoutDivider;

  @NonNull
  public final TabLayout concessionStoreTabLayout;

  @NonNull
  public final AppBarLayout mainAppbar;

  @NonNull
  public final MenuContentBinding menuContent;

  @NonNull
  public final MenuHeaderView menuHeaderView;

  @NonNull
  public final TabLayout menuTabLayout;

  @NonNull
  public final LinearLayout menuTabLayoutContainer;

  @NonNull
  public final Toolbar menuToolbar;

  @NonNull
  public final ImageButton searchImageButton;

  @NonNull
  public final SearchView svMenu;

  /**
   * Private, so instances come only from bind, which has found every argument in the same tree.
   */
  private MenuFragmentLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomExpandedMenuBinding bottomExpandedMenu, @NonNull CheckoutButton checkoutButton,
      @NonNull View checkoutDivider, @NonNull TabLayout concessionStoreTabLayout,
      @NonNull AppBarLayout mainAppbar, @NonNull MenuContentBinding menuContent,
      @NonNull MenuHeaderView menuHeaderView, @NonNull TabLayout menuTabLayout,
      @NonNull LinearLayout menuTabLayoutContainer, @NonNull Toolbar menuToolbar,
      @NonNull ImageButton searchImageButton, @NonNull SearchView svMenu) {
    this.rootView = rootView;
    this.bottomExpandedMenu = bottomExpandedMenu;
    this.checkoutButton = checkoutButton;
    this.checkoutDivider = checkoutDivider;
    this.concessionStoreTabLayout = concessionStoreTabLayout;
    this.mainAppbar = mainAppbar;
    this.menuContent = menuContent;
    this.menuHeaderView = menuHeaderView;
    this.menuTabLayout = menuTabLayout;
    this.menuTabLayoutContainer = menuTabLayoutContainer;
    this.menuToolbar = menuToolbar;
    this.searchImageButton = searchImageButton;
    this.svMenu = svMenu;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the layout's root element are not turned into
    // layout parameters, and the view is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so parent only supplies layout parameters and root
    // stays the layout's own root view. An attaching inflate would return the parent instead.
    View root = inflater.inflate(R.layout.menu_fragment_layout, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFragmentLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    // Each lookup assigns id before searching, so after a break id holds exactly the ID that was
    // not found. Lookups run in a fixed order and stop at the first miss: if both checkoutButton
    // and svMenu were absent, the message would name only checkoutButton.
    missingId: {
      id = R.id.bottomExpandedMenu;
      View bottomExpandedMenu = rootView.findViewById(id);
      if (bottomExpandedMenu == null) {
        break missingId;
      }
      BottomExpandedMenuBinding binding_bottomExpandedMenu =
          BottomExpandedMenuBinding.bind(bottomExpandedMenu);

      id = R.id.checkoutButton;
      CheckoutButton checkoutButton = rootView.findViewById(id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.checkoutDivider;
      View checkoutDivider = rootView.findViewById(id);
      if (checkoutDivider == null) {
        break missingId;
      }

      id = R.id.concessionStoreTabLayout;
      TabLayout concessionStoreTabLayout = rootView.findViewById(id);
      if (concessionStoreTabLayout == null) {
        break missingId;
      }

      id = R.id.mainAppbar;
      AppBarLayout mainAppbar = rootView.findViewById(id);
      if (mainAppbar == null) {
        break missingId;
      }

      id = R.id.menuContent;
      View menuContent = rootView.findViewById(id);
      if (menuContent == null) {
        break missingId;
      }
      MenuContentBinding binding_menuContent = MenuContentBinding.bind(menuContent);

      id = R.id.menuHeaderView;
      MenuHeaderView menuHeaderView = rootView.findViewById(id);
      if (menuHeaderView == null) {
        break missingId;
      }

      id = R.id.menuTabLayout;
      TabLayout menuTabLayout = rootView.findViewById(id);
      if (menuTabLayout == null) {
        break missingId;
      }

      id = R.id.menuTabLayoutContainer;
      LinearLayout menuTabLayoutContainer = rootView.findViewById(id);
      if (menuTabLayoutContainer == null) {
        break missingId;
      }

      id = R.id.menuToolbar;
      Toolbar menuToolbar = rootView.findViewById(id);
      if (menuToolbar == null) {
        break missingId;
      }

      id = R.id.searchImageButton;
      ImageButton searchImageButton = rootView.findViewById(id);
      if (searchImageButton == null) {
        break missingId;
      }

      id = R.id.svMenu;
      SearchView svMenu = rootView.findViewById(id);
      if (svMenu == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast requires the layout's root
      // element to be a CoordinatorLayout and throws ClassCastException otherwise.
      return new MenuFragmentLayoutBinding((CoordinatorLayout) rootView, binding_bottomExpandedMenu,
          checkoutButton, checkoutDivider, concessionStoreTabLayout, mainAppbar,
          binding_menuContent, menuHeaderView, menuTabLayout, menuTabLayoutContainer, menuToolbar,
          searchImageButton, svMenu);
    }
    // getResourceName gives the qualified package:type/entry form, so the message names the ID as
    // declared in resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked exception, never as a null field, so every public
    // field is non-null once bind returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
