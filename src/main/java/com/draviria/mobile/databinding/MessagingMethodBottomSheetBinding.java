/*
 * Wraps an inflated bottom-sheet layout whose LinearLayout root holds four Buttons, and gives
 * typed final references to them. inflate loads the layout and passes its root to bind, or a
 * caller can call bind on a root it inflated itself. bind finds each button by id and either
 * builds the binding or throws, naming the first id it could not find.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class MessagingMethodBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of searching
   * for a child.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final Button btEmail;

  @NonNull
  public final Button btSMS;

  @NonNull
  public final Button btWhatsapp;

  @NonNull
  public final Button btWhatsappBusiness;

  private MessagingMethodBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull Button btEmail, @NonNull Button btSMS,
      @NonNull Button btWhatsapp, @NonNull Button btWhatsappBusiness) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.btEmail = btEmail;
    this.btSMS = btSMS;
    this.btWhatsapp = btWhatsapp;
    this.btWhatsappBusiness = btWhatsappBusiness;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagingMethodBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagingMethodBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params of the
    // parent's type without adding the view. Adding is done below only when asked, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.messaging_method_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagingMethodBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding that button's id.
    // The exception therefore names the first missing one in the order btEmail, btSMS, btWhatsapp,
    // btWhatsappBusiness. For example, a layout lacking both btSMS and btWhatsapp reports only
    // btSMS.
    missingId: {
      // The root must be a LinearLayout, or this cast throws ClassCastException before any id is
      // checked.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      id = R.id.btEmail;
      Button btEmail = ViewBindings.findChildViewById(rootView, id);
      if (btEmail == null) {
        break missingId;
      }

      id = R.id.btSMS;
      Button btSMS = ViewBindings.findChildViewById(rootView, id);
      if (btSMS == null) {
        break missingId;
      }

      id = R.id.btWhatsapp;
      Button btWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btWhatsapp == null) {
        break missingId;
      }

      id = R.id.btWhatsappBusiness;
      Button btWhatsappBusiness = ViewBindings.findChildViewById(rootView, id);
      if (btWhatsappBusiness == null) {
        break missingId;
      }

      return new MessagingMethodBottomSheetBinding((LinearLayout) rootView, bottomSheet, btEmail,
          btSMS, btWhatsapp, btWhatsappBusiness);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
