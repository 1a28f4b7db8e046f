/*
 * Binds the payment_details layout: a ConstraintLayout root holding a drop-down, a button, a title
 * and five TextInputLayout wrappers. Inflation always goes through bind. bind resolves the eight
 * children by id in declaration order, then either builds the binding with all of them or throws,
 * naming the first id it could not find. Instances keep their views for life and expose them
 * read-only through final fields.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Typed references to the views of the payment_details layout. The et fields are
 * TextInputLayouts, reached through getEditText(); acCheckBank wraps the acBank drop-down.
 */
public final class PaymentDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up directly from the root by its own id. The search covers every descendant of the
   * root, so a view nested inside a wrapper such as acCheckBank is still found.
   */
  @NonNull
  public final AutoCompleteTextView acBank;

  @NonNull
  public final TextInputLayout acCheckBank;

  @NonNull
  public final Button btOK;

  @NonNull
  public final TextInputLayout etCheckAccount;

  @NonNull
  public final TextInputLayout etCheckBranch;

  @NonNull
  public final TextInputLayout etCheckDate;

  @NonNull
  public final TextInputLayout etCheckNumber;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow the lookup order in bind. Five of them are TextInputLayout, so reordering
   * those would compile but bind the wrong fields.
   */
  private PaymentDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView acBank, @NonNull TextInputLayout acCheckBank,
      @NonNull Button btOK, @NonNull TextInputLayout etCheckAccount,
      @NonNull TextInputLayout etCheckBranch, @NonNull TextInputLayout etCheckDate,
      @NonNull TextInputLayout etCheckNumber, @NonNull TextView title) {
    this.rootView = rootView;
    this.acBank = acBank;
    this.acCheckBank = acCheckBank;
    this.btOK = btOK;
    this.etCheckAccount = etCheckAccount;
    this.etCheckBranch = etCheckBranch;
    this.etCheckDate = etCheckDate;
    this.etCheckNumber = etCheckNumber;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If parent is given but attachToParent is false, the root gets LayoutParams of the parent's
   * type but is not added; the caller adds it later.
   */
  @NonNull
  public static PaymentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only lends its layout params. Attaching is done by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.payment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentDetailsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it is the id that failed.
    int id;
    // Lookups run in field order. The first view not found breaks out with its id still in id,
    // and only that one is named in the exception.
    missingId: {
      // Example: if btOK were absent, acBank and acCheckBank are found, id becomes R.id.btOK, the
      // break skips the last five lookups, and the message names btOK.
      id = R.id.acBank;
      AutoCompleteTextView acBank = ViewBindings.findChildViewById(rootView, id);
      if (acBank == null) {
        break missingId;
      }

      id = R.id.acCheckBank;
      TextInputLayout acCheckBank = ViewBindings.findChildViewById(rootView, id);
      if (acCheckBank == null) {
        break missingId;
      }

      id = R.id.btOK;
      Button btOK = ViewBindings.findChildViewById(rootView, id);
      if (btOK == null) {
        break missingId;
      }

      id = R.id.etCheckAccount;
      TextInputLayout etCheckAccount = ViewBindings.findChildViewById(rootView, id);
      if (etCheckAccount == null) {
        break missingId;
      }

      id = R.id.etCheckBranch;
      TextInputLayout etCheckBranch = ViewBindings.findChildViewById(rootView, id);
      if (etCheckBranch == null) {
        break missingId;
      }

      id = R.id.etCheckDate;
      TextInputLayout etCheckDate = ViewBindings.findChildViewById(rootView, id);
      if (etCheckDate == null) {
        break missingId;
      }

      id = R.id.etCheckNumber;
      TextInputLayout etCheckNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCheckNumber == null) {
        break missingId;
      }

      // The search covers only rootView's descendants, so a view with this id elsewhere on screen
      // is never picked up.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after every child was found.
      return new PaymentDetailsBinding((ConstraintLayout) rootView, acBank, acCheckBank, btOK,
          etCheckAccount, etCheckBranch, etCheckDate, etCheckNumber, title);
    }
    // Reached only through a break, so id is always one of the eight looked up above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
