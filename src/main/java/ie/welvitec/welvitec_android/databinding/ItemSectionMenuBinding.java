/*
 * Holds typed references to the three views of item_section_menu, a section header row. inflate
 * creates the row and hands its LinearLayout root to bind, which fails by naming the first missing
 * id.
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
 * Binds item_section_menu, the section header row of the menu list.
 */
public final class ItemSectionMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final TextView tvSectionDescription;

  @NonNull
  public final TextView tvSectionName;

  private ItemSectionMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView expandIcon,
      @NonNull TextView tvSectionDescription, @NonNull TextView tvSectionName) {
    this.rootView = rootView;
    this.expandIcon = expandIcon;
    this.tvSectionDescription = tvSectionDescription;
    this.tvSectionName = tvSectionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row's own layout_ attributes are not applied during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to the parent only when asked, so bind always gets the
    // row itself. attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.item_section_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionMenuBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    missingId: {
      // The lookups go expandIcon, tvSectionDescription, then tvSectionName, and the message names
      // the first one absent.
      id = R.id.expandIcon;
      ImageView expandIcon = rootView.findViewById(id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.tvSectionDescription;
      TextView tvSectionDescription = rootView.findViewById(id);
      if (tvSectionDescription == null) {
        break missingId;
      }

      id = R.id.tvSectionName;
      TextView tvSectionName = rootView.findViewById(id);
      if (tvSectionName == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new ItemSectionMenuBinding((LinearLayout) rootView, expandIcon, tvSectionDescription,
          tvSectionName);
    }
    // getResourceName gives the id's full name, such as package:id/expandIcon. An id unknown to
    // the resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
