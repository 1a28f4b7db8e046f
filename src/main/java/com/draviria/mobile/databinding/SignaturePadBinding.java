/*
 * Binds the signature_pad layout to typed fields for a SignaturePad view from the gcacace
 * signature pad library, a RelativeLayout, a TextView, a LinearLayout and two Buttons. The inflate
 * overloads inflate R.layout.signature_pad and pass the root to bind. bind looks up six child
 * views by id and builds the object only if all are found. A missing view makes bind throw a
 * NullPointerException naming the first absent id in lookup order.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public final class SignaturePadBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so another root type
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final SignaturePad signaturePad;

  @NonNull
  public final RelativeLayout signaturePadContainer;

  @NonNull
  public final TextView signaturePadDescription;

  private SignaturePadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull Button clearButton,
      @NonNull Button saveButton, @NonNull SignaturePad signaturePad,
      @NonNull RelativeLayout signaturePadContainer,
      @NonNull TextView signaturePadDescription) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.clearButton = clearButton;
    this.saveButton = saveButton;
    this.signaturePad = signaturePad;
    this.signaturePadContainer = signaturePadContainer;
    this.signaturePadDescription = signaturePadDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignaturePadBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent supplies layout parameters and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignaturePadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater never attaches; the addView below is the only place
    // the root joins a parent.
    View root = inflater.inflate(R.layout.signature_pad, parent, false);
    // attachToParent true needs a non-null parent, or addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignaturePadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Checks run in declaration order, so if both the save button and the pad were absent, only
    // save_button would be reported.
    missingId: {
      // Resource ids use underscores while the fields use camel case, so error messages show names
      // like buttons_container rather than buttonsContainer.
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.clear_button;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.signature_pad;
      // Typed as the library's SignaturePad, so the lookup relies on that view class being
      // declared at this id in the layout.
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.signature_pad_container;
      RelativeLayout signaturePadContainer = ViewBindings.findChildViewById(rootView, id);
      if (signaturePadContainer == null) {
        break missingId;
      }

      id = R.id.signature_pad_description;
      TextView signaturePadDescription = ViewBindings.findChildViewById(rootView, id);
      if (signaturePadDescription == null) {
        break missingId;
      }

      // Every lookup has succeeded here, so each constructor argument is non-null.
      return new SignaturePadBinding((LinearLayout) rootView, buttonsContainer, clearButton,
          saveButton, signaturePad, signaturePadContainer, signaturePadDescription);
    }
    // The message names the resource entry, so a missing clear button reads :id/clear_button, not
    // clearButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
