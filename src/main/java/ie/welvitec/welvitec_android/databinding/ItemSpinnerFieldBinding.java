/*
 * Binds the item_spinner_field layout, a ConstraintLayout that pairs a hint, a drop-down spinner
 * and an error icon and text. It follows the same path as the edit-text field binding. inflate
 * builds the tree without attaching, optionally adds it to the parent, then bind resolves each
 * child view by ID in a fixed order. The first absent view aborts with a NullPointerException
 * naming its resource, so a binding either has every field set or is not created.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import ie.welvitec.welvitec_android.R;

public final class ItemSpinnerFieldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Shares its ID name with the frame in the edit-text field binding; lookups are scoped to this
   * root, so the same ID in both layouts does not clash.
   */
  @NonNull
  public final FrameLayout buildingEditText;

  @NonNull
  public final ImageView editFieldErrorIcon;

  @NonNull
  public final MaterialTextView editFieldErrorText;

  @NonNull
  public final MaterialTextView editFieldHint;

  @NonNull
  public final Spinner editFieldSpinner;

  /**
   * Not looked up by ID; it is the root view itself, cast once more, so it equals getRoot.
   */
  @NonNull
  public final ConstraintLayout spinnerFieldRoot;

  private ItemSpinnerFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout buildingEditText, @NonNull ImageView editFieldErrorIcon,
      @NonNull MaterialTextView editFieldErrorText, @NonNull MaterialTextView editFieldHint,
      @NonNull Spinner editFieldSpinner, @NonNull ConstraintLayout spinnerFieldRoot) {
    this.rootView = rootView;
    this.buildingEditText = buildingEditText;
    this.editFieldErrorIcon = editFieldErrorIcon;
    this.editFieldErrorText = editFieldErrorText;
    this.editFieldHint = editFieldHint;
    this.editFieldSpinner = editFieldSpinner;
    this.spinnerFieldRoot = spinnerFieldRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the view comes back detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_spinner_field, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and parent must then be non-null or addView
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerFieldBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    missingId: {
      // Views are checked in this order; if several are missing, only the first one reached is
      // reported.
      id = R.id.buildingEditText;
      FrameLayout buildingEditText = rootView.findViewById(id);
      if (buildingEditText == null) {
        break missingId;
      }

      id = R.id.editFieldErrorIcon;
      ImageView editFieldErrorIcon = rootView.findViewById(id);
      if (editFieldErrorIcon == null) {
        break missingId;
      }

      id = R.id.editFieldErrorText;
      MaterialTextView editFieldErrorText = rootView.findViewById(id);
      if (editFieldErrorText == null) {
        break missingId;
      }

      id = R.id.editFieldHint;
      MaterialTextView editFieldHint = rootView.findViewById(id);
      if (editFieldHint == null) {
        break missingId;
      }

      // Only the spinner ID is read from the ie.welvitec.fd29056 R class; the others use this
      // package's R.
      id = ie.welvitec.fd29056.R.id.editFieldSpinner;
      Spinner editFieldSpinner = rootView.findViewById(id);
      if (editFieldSpinner == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, before any binding is
      // built.
      ConstraintLayout spinnerFieldRoot = (ConstraintLayout) rootView;

      return new ItemSpinnerFieldBinding((ConstraintLayout) rootView, buildingEditText,
          editFieldErrorIcon, editFieldErrorText, editFieldHint, editFieldSpinner,
          spinnerFieldRoot);
    }
    // id here is the one from the failed lookup, so the message points at that single view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
