package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Typed references to the views of the register_link layout. syncView is the contact picker
 * button beside the phone field.
 */
public final class RegisterLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final CheckBox cbArabic;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final Spinner spTeacherId;

  @NonNull
  public final ImageView syncView;

  private RegisterLinkBinding(@NonNull LinearLayout rootView, @NonNull Button btnSend,
      @NonNull CheckBox cbArabic, @NonNull EditText etPhone, @NonNull Spinner spTeacherId,
      @NonNull ImageView syncView) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.cbArabic = cbArabic;
    this.etPhone = etPhone;
    this.spTeacherId = spTeacherId;
    this.syncView = syncView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only lends its layout params. Attaching is done by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.register_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterLinkBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first view not found breaks out with its id still in id,
    // and only that one is named in the exception.
    missingId: {
      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.cbArabic;
      CheckBox cbArabic = ViewBindings.findChildViewById(rootView, id);
      if (cbArabic == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.spTeacherId;
      Spinner spTeacherId = ViewBindings.findChildViewById(rootView, id);
      if (spTeacherId == null) {
        break missingId;
      }

      id = R.id.syncView;
      ImageView syncView = ViewBindings.findChildViewById(rootView, id);
      if (syncView == null) {
        break missingId;
      }

      // The root is cast only after every child was found.
      return new RegisterLinkBinding((LinearLayout) rootView, btnSend, cbArabic, etPhone,
          spTeacherId, syncView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
