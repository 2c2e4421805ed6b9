/*
 * Wraps the item_edit_text_field layout so callers reach its hint, input field, error icon and
 * error text as typed fields instead of repeated lookups. Both inflate overloads funnel into bind.
 * bind looks up each view in a fixed order and either builds the binding or throws with the first
 * ID not found. Once built, the fields and root never change, so a binding stays tied to the one
 * view tree it was made from.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import ie.welvitec.welvitec_android.R;

public final class ItemEditTextFieldBinding implements ViewBinding {
  /**
   * The root returned by getRoot; the same object is also exposed publicly as editTextFieldRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout buildingEditText;

  @NonNull
  public final EditText editField;

  @NonNull
  public final ImageView editFieldErrorIcon;

  @NonNull
  public final MaterialTextView editFieldErrorText;

  @NonNull
  public final MaterialTextView editFieldHint;

  /**
   * Not found by ID: bind sets it to the root view itself, so it and getRoot always refer to the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout editTextFieldRoot;

  private ItemEditTextFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout buildingEditText, @NonNull EditText editField,
      @NonNull ImageView editFieldErrorIcon, @NonNull MaterialTextView editFieldErrorText,
      @NonNull MaterialTextView editFieldHint, @NonNull ConstraintLayout editTextFieldRoot) {
    this.rootView = rootView;
    this.buildingEditText = buildingEditText;
    this.editField = editField;
    this.editFieldErrorIcon = editFieldErrorIcon;
    this.editFieldErrorText = editFieldErrorText;
    this.editFieldHint = editFieldHint;
    this.editTextFieldRoot = editTextFieldRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditTextFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditTextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and adds the view by hand, so root is the layout's own top
    // view, which is what bind expects; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_edit_text_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditTextFieldBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.buildingEditText;
      FrameLayout buildingEditText = rootView.findViewById(id);
      if (buildingEditText == null) {
        break missingId;
      }

      // This ID is read from the ie.welvitec.fd29056 R class, not this package's R.
      id = ie.welvitec.fd29056.R.id.editField;
      EditText editField = rootView.findViewById(id);
      if (editField == null) {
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

      // Requires the root to be a ConstraintLayout; any other root type fails here with a
      // ClassCastException rather than the missing-ID error.
      ConstraintLayout editTextFieldRoot = (ConstraintLayout) rootView;

      return new ItemEditTextFieldBinding((ConstraintLayout) rootView, buildingEditText, editField,
          editFieldErrorIcon, editFieldErrorText, editFieldHint, editTextFieldRoot);
    }
    // id still holds the last ID tried, which is the first one whose lookup returned null, so the
    // message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
