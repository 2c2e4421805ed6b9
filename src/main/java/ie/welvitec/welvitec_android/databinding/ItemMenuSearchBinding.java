/*
 * Binds the item_menu_search layout, whose shape matches the deprecated search item: a
 * LinearLayout root with a btnSearch container and a tvMenuMessage text view. Callers either
 * inflate a fresh tree or bind an existing one. Both routes end in bind, which returns a binding
 * only when both views are found.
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

public final class ItemMenuSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, so the view carrying this ID must be a LinearLayout or a subclass, else
   * the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout btnSearch;

  @NonNull
  public final AppCompatTextView tvMenuMessage;

  private ItemMenuSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnSearch,
      @NonNull AppCompatTextView tvMenuMessage) {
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
  public static ItemMenuSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but never lets the inflater attach, so root is
    // always the layout's own top view.
    View root = inflater.inflate(R.layout.item_menu_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuSearchBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    missingId: {
      // These IDs come from the ie.welvitec.fd29056 R class rather than this package's R.
      id = ie.welvitec.fd29056.R.id.btnSearch;
      LinearLayout btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = ie.welvitec.fd29056.R.id.tvMenuMessage;
      AppCompatTextView tvMenuMessage = rootView.findViewById(id);
      // Lookups stop at the first null, so when both views are absent only btnSearch is reported.
      if (tvMenuMessage == null) {
        break missingId;
      }

      return new ItemMenuSearchBinding((LinearLayout) rootView, btnSearch, tvMenuMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
