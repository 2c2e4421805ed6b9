/*
 * Binds search_menu_hint_layout, a LinearLayout with one image and one text view. inflate creates
 * the tree and passes it to bind. bind resolves both views from this package's R IDs and returns a
 * binding holding them with the root, or throws naming the first missing ID.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import ie.welvitec.welvitec_android.R;

public final class SearchMenuHintLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind, so if it is missing the text view is never searched for.
   */
  @NonNull
  public final AppCompatImageView searchMenuHintImageView;

  @NonNull
  public final MaterialTextView searchMenuHintTextView;

  private SearchMenuHintLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView searchMenuHintImageView,
      @NonNull MaterialTextView searchMenuHintTextView) {
    this.rootView = rootView;
    this.searchMenuHintImageView = searchMenuHintImageView;
    this.searchMenuHintTextView = searchMenuHintTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchMenuHintLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchMenuHintLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_menu_hint_layout, parent, false);
    if (attachToParent) {
      // addView keeps the layout params generated from parent during inflation, so they match that
      // parent's type.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchMenuHintLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.search_menu_hint_image_view;
      AppCompatImageView searchMenuHintImageView = rootView.findViewById(id);
      if (searchMenuHintImageView == null) {
        break missingId;
      }

      id = R.id.search_menu_hint_text_view;
      MaterialTextView searchMenuHintTextView = rootView.findViewById(id);
      if (searchMenuHintTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout at this point, so a different top-level view type fails
      // here rather than with the missing-ID message.
      return new SearchMenuHintLayoutBinding((LinearLayout) rootView, searchMenuHintImageView,
          searchMenuHintTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
