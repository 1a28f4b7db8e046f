package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Typed references to the views of the cancel_lesson_dialog layout. One reason is always checked,
 * and etCancelReason starts hidden until "other" is chosen.
 */
public final class CancelLessonDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCancelReason;

  @NonNull
  public final RadioButton rbCancelNoFee;

  @NonNull
  public final RadioButton rbCancelWithFee;

  @NonNull
  public final RadioButton rbCanceledOther;

  @NonNull
  public final RadioGroup rgCancelReason;

  private CancelLessonDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCancelReason, @NonNull RadioButton rbCancelNoFee,
      @NonNull RadioButton rbCancelWithFee, @NonNull RadioButton rbCanceledOther,
      @NonNull RadioGroup rgCancelReason) {
    this.rootView = rootView;
    this.etCancelReason = etCancelReason;
    this.rbCancelNoFee = rbCancelNoFee;
    this.rbCancelWithFee = rbCancelWithFee;
    this.rbCanceledOther = rbCanceledOther;
    this.rgCancelReason = rgCancelReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelLessonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelLessonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only lends its layout params. Attaching is done by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cancel_lesson_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelLessonDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first view not found breaks out with its id still in id,
    // and only that one is named in the exception.
    missingId: {
      id = R.id.etCancelReason;
      EditText etCancelReason = ViewBindings.findChildViewById(rootView, id);
      if (etCancelReason == null) {
        break missingId;
      }

      id = R.id.rbCancelNoFee;
      RadioButton rbCancelNoFee = ViewBindings.findChildViewById(rootView, id);
      if (rbCancelNoFee == null) {
        break missingId;
      }

      id = R.id.rbCancelWithFee;
      RadioButton rbCancelWithFee = ViewBindings.findChildViewById(rootView, id);
      if (rbCancelWithFee == null) {
        break missingId;
      }

      id = R.id.rbCanceledOther;
      RadioButton rbCanceledOther = ViewBindings.findChildViewById(rootView, id);
      if (rbCanceledOther == null) {
        break missingId;
      }

      id = R.id.rgCancelReason;
      RadioGroup rgCancelReason = ViewBindings.findChildViewById(rootView, id);
      if (rgCancelReason == null) {
        break missingId;
      }

      // The root is cast only after every child was found.
      return new CancelLessonDialogBinding((LinearLayout) rootView, etCancelReason, rbCancelNoFee,
          rbCancelWithFee, rbCanceledOther, rgCancelReason);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
