/*
 * Binds the item_menu_deprecated_search layout, a LinearLayout root holding a search container and
 * a message text view. inflate builds the view tree and hands it to bind. bind checks for both
 * views in order and fails with the missing ID's resource name if either is absent.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class ItemMenuDeprecatedSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSearch;

  @NonNull
  public final AppCompatTextView tvMenuMessage;

  private ItemMenuDeprecatedSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnSearch, @NonNull AppCompatTextView tvMenuMessage) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.tvMenuMessage = tvMenuMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuDeprecatedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuDeprecatedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are computed for it; attaching is done separately
    // below, and only when asked.
    View root = inflater.inflate(R.layout.item_menu_deprecated_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuDeprecatedSearchBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    missingId: {
      // Both IDs in this binding are read from the ie.welvitec.fd29056 R class, so the layout must
      // carry those exact IDs.
      id = ie.welvitec.fd29056.R.id.btnSearch;
      LinearLayout btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = ie.welvitec.fd29056.R.id.tvMenuMessage;
      AppCompatTextView tvMenuMessage = rootView.findViewById(id);
      if (tvMenuMessage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind only accepts a view tree whose top element is a
      // LinearLayout.
      return new ItemMenuDeprecatedSearchBinding((LinearLayout) rootView, btnSearch, tvMenuMessage);
    }
    // Reached only through a break, when a lookup returned null; getResourceName turns the int ID
    // into its full resource name for the message, and itself throws if no resource has that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
