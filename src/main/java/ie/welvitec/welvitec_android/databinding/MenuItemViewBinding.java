/*
 * Gives typed access to one dish row of the menu list: name, description, price, a from label, two
 * dish images, a quantity text with increase and decrease icons, and a selection indicator.
 * inflate creates the row and passes it to bind, which looks up each view by ID and fails at the
 * first one that is absent; only a complete set builds the binding. MenuSectionAdapter inflates
 * one of these for each dish holder it creates, without attaching it, because RecyclerView
 * attaches rows itself.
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
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

/**
 * Binds menu_item_view, the dish row of the menu list.
 */
public final class MenuItemViewBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView decreaseQuantityIcon;

  @NonNull
  public final TextView dishDescription;

  @NonNull
  public final TextView dishName;

  @NonNull
  public final TextView dishPrice;

  @NonNull
  public final TextView from;

  @NonNull
  public final ImageView fullDishImage;

  @NonNull
  public final ImageView increaseQuantityIcon;

  @NonNull
  public final TextView quantity;

  /**
   * Declared as a plain View, so bind accepts a view of any type under this ID.
   */
  @NonNull
  public final View selectedIndicatorRow;

  @NonNull
  public final ImageView thumbnailDishImage;

  /**
   * Private; bind is the only way to build an instance.
   */
  private MenuItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView decreaseQuantityIcon, @NonNull TextView dishDescription,
      @NonNull TextView dishName, @NonNull TextView dishPrice, @NonNull TextView from,
      @NonNull ImageView fullDishImage, @NonNull ImageView increaseQuantityIcon,
      @NonNull TextView quantity, @NonNull View selectedIndicatorRow,
      @NonNull ImageView thumbnailDishImage) {
    this.rootView = rootView;
    this.decreaseQuantityIcon = decreaseQuantityIcon;
    this.dishDescription = dishDescription;
    this.dishName = dishName;
    this.dishPrice = dishPrice;
    this.from = from;
    this.fullDishImage = fullDishImage;
    this.increaseQuantityIcon = increaseQuantityIcon;
    this.quantity = quantity;
    this.selectedIndicatorRow = selectedIndicatorRow;
    this.thumbnailDishImage = thumbnailDishImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the row's root gets layout parameters that match the parent's
    // type. With attachToRoot false, the returned view is the row itself, not the parent.
    View root = inflater.inflate(R.layout.menu_item_view, parent, false);
    if (attachToParent) {
      // Optional attach step; the menu adapter passes false and leaves attaching to RecyclerView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    // Views are checked in the order below, and the first absent one ends the block. For example,
    // a row missing both dishPrice and quantity reports dishPrice.
    missingId: {
      id = R.id.decreaseQuantityIcon;
      ImageView decreaseQuantityIcon = rootView.findViewById(id);
      if (decreaseQuantityIcon == null) {
        break missingId;
      }

      id = R.id.dishDescription;
      TextView dishDescription = rootView.findViewById(id);
      if (dishDescription == null) {
        break missingId;
      }

      id = R.id.dishName;
      TextView dishName = rootView.findViewById(id);
      if (dishName == null) {
        break missingId;
      }

      id = R.id.dishPrice;
      TextView dishPrice = rootView.findViewById(id);
      if (dishPrice == null) {
        break missingId;
      }

      id = R.id.from;
      TextView from = rootView.findViewById(id);
      if (from == null) {
        break missingId;
      }

      id = R.id.fullDishImage;
      ImageView fullDishImage = rootView.findViewById(id);
      if (fullDishImage == null) {
        break missingId;
      }

      id = R.id.increaseQuantityIcon;
      ImageView increaseQuantityIcon = rootView.findViewById(id);
      if (increaseQuantityIcon == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = rootView.findViewById(id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.selectedIndicatorRow;
      View selectedIndicatorRow = rootView.findViewById(id);
      if (selectedIndicatorRow == null) {
        break missingId;
      }

      id = R.id.thumbnailDishImage;
      ImageView thumbnailDishImage = rootView.findViewById(id);
      if (thumbnailDishImage == null) {
        break missingId;
      }

      // Every lookup succeeded here. The cast requires the layout's root element to be a
      // LinearLayout.
      return new MenuItemViewBinding((LinearLayout) rootView, decreaseQuantityIcon,
          dishDescription, dishName, dishPrice, from, fullDishImage, increaseQuantityIcon,
          quantity, selectedIndicatorRow, thumbnailDishImage);
    }
    // Turns the numeric ID left in id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
