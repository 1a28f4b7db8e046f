/*
 * Binds the payment_link layout: a ScrollView root holding nine controls, namely a send button,
 * five text fields, one spinner and two toggle buttons. Each inflate overload calls bind, which
 * resolves the children in declaration order. bind returns a fully populated binding only when all
 * nine are present; otherwise it throws with the resource name of the first gap. The fields are
 * final, so a binding always reflects the tree it was built from.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Typed references to the views of the payment_link layout.
 */
public final class PaymentLinkBinding implements ViewBinding {
  /**
   * Private, so code outside reaches the root only through getRoot; the ScrollView type carries
   * through to that return value.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final EditText etItemAmount;

  @NonNull
  public final EditText etItemPrice;

  @NonNull
  public final EditText etMaxPayments;

  @NonNull
  public final EditText etMessageContent;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final Spinner spItemId;

  /**
   * ToggleButton fields expose their on or off state through isChecked with no cast.
   */
  @NonNull
  public final ToggleButton tbFixedItem;

  @NonNull
  public final ToggleButton tbFixedPrice;

  /**
   * Private, so only bind creates instances. Five arguments share the type EditText and two share
   * ToggleButton, so the order here must match the call in bind exactly.
   */
  private PaymentLinkBinding(@NonNull ScrollView rootView, @NonNull Button btnSend,
      @NonNull EditText etItemAmount, @NonNull EditText etItemPrice,
      @NonNull EditText etMaxPayments, @NonNull EditText etMessageContent,
      @NonNull EditText etPhone, @NonNull Spinner spItemId, @NonNull ToggleButton tbFixedItem,
      @NonNull ToggleButton tbFixedPrice) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etItemAmount = etItemAmount;
    this.etItemPrice = etItemPrice;
    this.etMaxPayments = etMaxPayments;
    this.etMessageContent = etMessageContent;
    this.etPhone = etPhone;
    this.spItemId = spItemId;
    this.tbFixedItem = tbFixedItem;
    this.tbFixedPrice = tbFixedPrice;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached inflation with no parent, so no LayoutParams come from a container.
   */
  @NonNull
  public static PaymentLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only lends its layout params. Attaching is done by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.payment_link, parent, false);
    // attachToParent only decides whether addView is called; inflation itself never attaches,
    // whichever value is passed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentLinkBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that a break leaves the failing id in place.
    int id;
    // Lookups run in field order. The first view not found breaks out with its id still in id,
    // and only that one is named in the exception.
    missingId: {
      // Only descendants of rootView are searched. Passing a view with no children makes this
      // first lookup fail, and the message then names btnSend.
      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.etItemAmount;
      EditText etItemAmount = ViewBindings.findChildViewById(rootView, id);
      if (etItemAmount == null) {
        break missingId;
      }

      id = R.id.etItemPrice;
      EditText etItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (etItemPrice == null) {
        break missingId;
      }

      id = R.id.etMaxPayments;
      EditText etMaxPayments = ViewBindings.findChildViewById(rootView, id);
      if (etMaxPayments == null) {
        break missingId;
      }

      id = R.id.etMessageContent;
      EditText etMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (etMessageContent == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.spItemId;
      Spinner spItemId = ViewBindings.findChildViewById(rootView, id);
      if (spItemId == null) {
        break missingId;
      }

      // Example: with tbFixedItem missing, the seven lookups above pass, id holds
      // R.id.tbFixedItem, and tbFixedPrice is never looked up.
      id = R.id.tbFixedItem;
      ToggleButton tbFixedItem = ViewBindings.findChildViewById(rootView, id);
      if (tbFixedItem == null) {
        break missingId;
      }

      id = R.id.tbFixedPrice;
      ToggleButton tbFixedPrice = ViewBindings.findChildViewById(rootView, id);
      if (tbFixedPrice == null) {
        break missingId;
      }

      // The root is cast only after every child was found.
      return new PaymentLinkBinding((ScrollView) rootView, btnSend, etItemAmount, etItemPrice,
          etMaxPayments, etMessageContent, etPhone, spItemId, tbFixedItem, tbFixedPrice);
    }
    // Resolves the failing id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException whichever of the nine views is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
