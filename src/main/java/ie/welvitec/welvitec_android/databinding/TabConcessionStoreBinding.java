/*
 * Gives typed access to the image, title and subtitle of a concession store tab's custom view.
 * inflate builds the view, and bind resolves the three children by ID, throwing a
 * NullPointerException that names the first missing one. Only a complete set yields an instance.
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
 * Binds tab_concession_store, the custom view of a concession store tab.
 */
public final class TabConcessionStoreBinding implements ViewBinding {
  /**
   * Root of the tab view, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tabConcessionStoreImage;

  @NonNull
  public final TextView tabConcessionStoreSubtitle;

  @NonNull
  public final TextView tabConcessionStoreTitle;

  private TabConcessionStoreBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView tabConcessionStoreImage, @NonNull TextView tabConcessionStoreSubtitle,
      @NonNull TextView tabConcessionStoreTitle) {
    this.rootView = rootView;
    this.tabConcessionStoreImage = tabConcessionStoreImage;
    this.tabConcessionStoreSubtitle = tabConcessionStoreSubtitle;
    this.tabConcessionStoreTitle = tabConcessionStoreTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabConcessionStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabConcessionStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; parent, if given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.tab_concession_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabConcessionStoreBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    // Lookup order is image, subtitle, title, and the first missing one is the ID reported.
    missingId: {
      // The resource IDs are snake_case while the fields are camelCase; the pairing is written out
      // in this method, so renaming an ID needs a matching change here.
      id = R.id.tab_concession_store_image;
      ImageView tabConcessionStoreImage = rootView.findViewById(id);
      if (tabConcessionStoreImage == null) {
        break missingId;
      }

      id = R.id.tab_concession_store_subtitle;
      TextView tabConcessionStoreSubtitle = rootView.findViewById(id);
      if (tabConcessionStoreSubtitle == null) {
        break missingId;
      }

      id = R.id.tab_concession_store_title;
      TextView tabConcessionStoreTitle = rootView.findViewById(id);
      if (tabConcessionStoreTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new TabConcessionStoreBinding((LinearLayout) rootView, tabConcessionStoreImage,
          tabConcessionStoreSubtitle, tabConcessionStoreTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
