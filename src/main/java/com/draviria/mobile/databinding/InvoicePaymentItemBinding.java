/*
 * Keeps direct references to the views of the invoice_payment_item layout: a price field, a
 * payment-method spinner, a remove area, an image and several text views. Both inflate overloads
 * end in bind, which can also be called with an existing root. bind finds each required child by
 * id and builds the instance only if none is missing; otherwise it throws with the missing id's
 * resource name. The root appears twice, as the private rootView and as the public TestsSingle
 * field.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Implementing ViewBinding lets generic binding code reach this layout's root through getRoot.
 */
public final class InvoicePaymentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout100;

  /**
   * Holds the root view itself, the same object that getRoot returns, not a separately looked-up
   * child.
   */
  @NonNull
  public final LinearLayout TestsSingle;

  @NonNull
  public final EditText etInvoicePaymentPrice;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final LinearLayout llRemove;

  @NonNull
  public final Spinner spInvoicePaymentMethod;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvInvoicePaymentTitle;

  /**
   * Private, so an instance can only be built by bind once every view has been found.
   */
  private InvoicePaymentItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout100, @NonNull LinearLayout TestsSingle,
      @NonNull EditText etInvoicePaymentPrice, @NonNull ImageView imageView1,
      @NonNull LinearLayout llRemove, @NonNull Spinner spInvoicePaymentMethod,
      @NonNull TextView textView2, @NonNull TextView textView6,
      @NonNull TextView tvInvoicePaymentTitle) {
    this.rootView = rootView;
    this.LinearLayout100 = LinearLayout100;
    this.TestsSingle = TestsSingle;
    this.etInvoicePaymentPrice = etInvoicePaymentPrice;
    this.imageView1 = imageView1;
    this.llRemove = llRemove;
    this.spInvoicePaymentMethod = spInvoicePaymentMethod;
    this.textView2 = textView2;
    this.textView6 = textView6;
    this.tvInvoicePaymentTitle = tvInvoicePaymentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvoicePaymentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InvoicePaymentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to compute LayoutParams. Because attachToRoot is false, the returned
    // view is the layout root and not parent.
    View root = inflater.inflate(R.layout.invoice_payment_item, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvoicePaymentItemBinding bind(@NonNull View rootView) {
    int id;
    // Any break out of this block skips the return and reaches the exception at the end, with id
    // holding the last id that was tried.
    missingId: {
      id = R.id.LinearLayout100;
      LinearLayout LinearLayout100 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout100 == null) {
        break missingId;
      }

      // The root cast comes after the LinearLayout100 lookup. A missing LinearLayout100 is
      // therefore reported before a root of the wrong type raises ClassCastException.
      LinearLayout TestsSingle = (LinearLayout) rootView;

      id = R.id.etInvoicePaymentPrice;
      EditText etInvoicePaymentPrice = ViewBindings.findChildViewById(rootView, id);
      if (etInvoicePaymentPrice == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.llRemove;
      LinearLayout llRemove = ViewBindings.findChildViewById(rootView, id);
      if (llRemove == null) {
        break missingId;
      }

      id = R.id.spInvoicePaymentMethod;
      Spinner spInvoicePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (spInvoicePaymentMethod == null) {
        break missingId;
      }

      // textView2 and textView6 are required in the same way as the named views; leaving either
      // out of the layout makes bind throw.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tvInvoicePaymentTitle;
      TextView tvInvoicePaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoicePaymentTitle == null) {
        break missingId;
      }

      // The first and third arguments are the same root object, which fills both rootView and
      // TestsSingle.
      return new InvoicePaymentItemBinding((LinearLayout) rootView, LinearLayout100, TestsSingle,
          etInvoicePaymentPrice, imageView1, llRemove, spInvoicePaymentMethod, textView2, textView6,
          tvInvoicePaymentTitle);
    }
    // With several views missing, only the first in lookup order is named, for example
    // package:id/etInvoicePaymentPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
