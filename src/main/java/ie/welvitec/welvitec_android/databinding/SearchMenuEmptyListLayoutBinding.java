/*
 * Binds search_menu_empty_list_layout, a LinearLayout with an image, a title and a subtitle. All
 * three IDs come from this package's R class, unlike some sibling bindings. bind looks them up and
 * builds the binding only if all three exist; otherwise it throws with the first one absent. The
 * inflate overloads differ only in whether a parent is supplied and whether the new view is added
 * to it.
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

public final class SearchMenuEmptyListLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView searchMenuEmptyListImageView;

  @NonNull
  public final MaterialTextView searchMenuEmptyListSubtitle;

  @NonNull
  public final MaterialTextView searchMenuEmptyListTitle;

  private SearchMenuEmptyListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView searchMenuEmptyListImageView,
      @NonNull MaterialTextView searchMenuEmptyListSubtitle,
      @NonNull MaterialTextView searchMenuEmptyListTitle) {
    this.rootView = rootView;
    this.searchMenuEmptyListImageView = searchMenuEmptyListImageView;
    this.searchMenuEmptyListSubtitle = searchMenuEmptyListSubtitle;
    this.searchMenuEmptyListTitle = searchMenuEmptyListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchMenuEmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchMenuEmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching by hand means inflate returns the layout root, not parent,
    // so the cast in bind sees the LinearLayout.
    View root = inflater.inflate(R.layout.search_menu_empty_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchMenuEmptyListLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    missingId: {
      // Lookups go image, subtitle, title; with both text views missing, the subtitle ID is the
      // one reported.
      id = R.id.search_menu_empty_list_image_view;
      AppCompatImageView searchMenuEmptyListImageView = rootView.findViewById(id);
      if (searchMenuEmptyListImageView == null) {
        break missingId;
      }

      id = R.id.search_menu_empty_list_subtitle;
      MaterialTextView searchMenuEmptyListSubtitle = rootView.findViewById(id);
      if (searchMenuEmptyListSubtitle == null) {
        break missingId;
      }

      id = R.id.search_menu_empty_list_title;
      MaterialTextView searchMenuEmptyListTitle = rootView.findViewById(id);
      if (searchMenuEmptyListTitle == null) {
        break missingId;
      }

      // Needs a LinearLayout root; another root type throws ClassCastException here, after all
      // lookups succeed.
      return new SearchMenuEmptyListLayoutBinding((LinearLayout) rootView,
          searchMenuEmptyListImageView, searchMenuEmptyListSubtitle, searchMenuEmptyListTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
