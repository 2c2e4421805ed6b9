/*
 * Holds typed references to menu_content: two lists, a shimmer placeholder, and two included
 * layouts that each get their own binding. bind finds each view by id and binds each include's
 * found view with that layout's own bind, so a missing view inside an include is reported by the
 * nested binding. The root must be a FrameLayout.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

import ie.welvitec.welvitec_android.R;

/**
 * Binds menu_content, the menu screen's scrolling part, with its two included search views.
 */
public final class MenuContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView listOfConcessionStores;

  @NonNull
  public final RecyclerView listOfDishes;

  @NonNull
  public final SearchMenuEmptyListLayoutBinding searchMenuEmptyList;

  @NonNull
  public final SearchMenuHintLayoutBinding searchMenuHint;

  @NonNull
  public final ShimmerFrameLayout shimmerFrameLayout;

  private MenuContentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView listOfConcessionStores, @NonNull RecyclerView listOfDishes,
      @NonNull SearchMenuEmptyListLayoutBinding searchMenuEmptyList,
      @NonNull SearchMenuHintLayoutBinding searchMenuHint,
      @NonNull ShimmerFrameLayout shimmerFrameLayout) {
    this.rootView = rootView;
    this.listOfConcessionStores = listOfConcessionStores;
    this.listOfDishes = listOfDishes;
    this.searchMenuEmptyList = searchMenuEmptyList;
    this.searchMenuHint = searchMenuHint;
    this.shimmerFrameLayout = shimmerFrameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind receives the FrameLayout root and not the parent, which is
    // added to only when asked.
    View root = inflater.inflate(R.layout.menu_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuContentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.listOfConcessionStores;
      RecyclerView listOfConcessionStores = rootView.findViewById(id);
      if (listOfConcessionStores == null) {
        break missingId;
      }

      id = R.id.listOfDishes;
      RecyclerView listOfDishes = rootView.findViewById(id);
      if (listOfDishes == null) {
        break missingId;
      }

      // An included layout's id names that layout's root view, typed here as View because the
      // nested binding checks its class.
      id = R.id.searchMenuEmptyList;
      View searchMenuEmptyList = rootView.findViewById(id);
      if (searchMenuEmptyList == null) {
        break missingId;
      }
      // Binding the include immediately means its own missing views fail here, before this
      // layout's later ids are checked.
      SearchMenuEmptyListLayoutBinding binding_searchMenuEmptyList =
          SearchMenuEmptyListLayoutBinding.bind(searchMenuEmptyList);

      id = R.id.searchMenuHint;
      View searchMenuHint = rootView.findViewById(id);
      if (searchMenuHint == null) {
        break missingId;
      }
      SearchMenuHintLayoutBinding binding_searchMenuHint =
          SearchMenuHintLayoutBinding.bind(searchMenuHint);

      id = R.id.shimmerFrameLayout;
      ShimmerFrameLayout shimmerFrameLayout = rootView.findViewById(id);
      if (shimmerFrameLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a FrameLayout.
      return new MenuContentBinding((FrameLayout) rootView, listOfConcessionStores, listOfDishes,
          binding_searchMenuEmptyList, binding_searchMenuHint, shimmerFrameLayout);
    }
    // Only this layout's own ids reach this point; a failure inside an include is raised by the
    // nested bind with its own id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
