/*
 * Holds typed references to the views of the bottom_expanded_menu layout. inflate builds the
 * layout and passes its root to bind, which looks up every required child by id and fails at once,
 * naming the first id it cannot find. Callers then use the public fields instead of repeated
 * findViewById calls. The root must be a CoordinatorLayout, because bind casts to it.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

/**
 * Binds bottom_expanded_menu: the basket bottom sheet (containter) and the scrim behind it.
 */
public final class BottomExpandedMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView basketAmount;

  @NonNull
  public final ImageView basketIcon;

  @NonNull
  public final ImageView chevronIcon;

  @NonNull
  public final LinearLayout containter;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final RecyclerView menuItems;

  @NonNull
  public final View scrim;

  @NonNull
  public final TextView title;

  private BottomExpandedMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView basketAmount, @NonNull ImageView basketIcon,
      @NonNull ImageView chevronIcon, @NonNull LinearLayout containter,
      @NonNull LinearLayout header, @NonNull RecyclerView menuItems, @NonNull View scrim,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.basketAmount = basketAmount;
    this.basketIcon = basketIcon;
    this.chevronIcon = chevronIcon;
    this.containter = containter;
    this.header = header;
    this.menuItems = menuItems;
    this.scrim = scrim;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomExpandedMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not resolved against one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomExpandedMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, so the inflated root itself is
    // what gets bound. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_expanded_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomExpandedMenuBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    // The lookups run in alphabetical id order, so the reported id is the first one missing in
    // that order.
    missingId: {
      id = R.id.basketAmount;
      TextView basketAmount = rootView.findViewById(id);
      // findViewById searches the whole subtree, so a view nested inside header still counts.
      if (basketAmount == null) {
        break missingId;
      }

      id = R.id.basketIcon;
      ImageView basketIcon = rootView.findViewById(id);
      if (basketIcon == null) {
        break missingId;
      }

      id = R.id.chevronIcon;
      ImageView chevronIcon = rootView.findViewById(id);
      if (chevronIcon == null) {
        break missingId;
      }

      id = R.id.containter;
      LinearLayout containter = rootView.findViewById(id);
      if (containter == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.menuItems;
      RecyclerView menuItems = rootView.findViewById(id);
      if (menuItems == null) {
        break missingId;
      }

      id = R.id.scrim;
      // scrim is typed as a plain View, so a view of any class under that id binds.
      View scrim = rootView.findViewById(id);
      if (scrim == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a CoordinatorLayout.
      return new BottomExpandedMenuBinding((CoordinatorLayout) rootView, basketAmount, basketIcon,
          chevronIcon, containter, header, menuItems, scrim, title);
    }
    // Turns the id into its full resource name for the message, in the form package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
