/*
 * Keeps direct references to the views of the invoice_item layout, so callers reach them without
 * repeated lookups. A caller either inflates the layout through an inflate overload, which always
 * ends in bind, or passes an already inflated root straight to bind. bind checks for each required
 * child id in a fixed order. It builds an instance only when all of them are found, and otherwise
 * throws, naming the first id that was missing. Every field is final, so a binding keeps pointing
 * at the same views for its whole life.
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
 * Implementing ViewBinding lets code that handles bindings in general reach this layout's root
 * through getRoot.
 */
public final class InvoiceItemBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to LinearLayout; it is private and exposed only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself here instead of
   * looking up a child.
   */
  @NonNull
  public final LinearLayout InvoiceItem;

  @NonNull
  public final LinearLayout LinearLayout100;

  @NonNull
  public final EditText etInvoicePrice;

  @NonNull
  public final EditText etInvoiceQuantity;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout llRemove;

  @NonNull
  public final Spinner spInvoiceCar;

  @NonNull
  public final Spinner spInvoiceType;

  @NonNull
  public final TextView tvInvoiceItemTitle;

  @NonNull
  public final TextView tvInvoiceItemTotal;

  /**
   * Private, so instances come only from bind, after every argument has been found to be non-null.
   */
  private InvoiceItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout InvoiceItem,
      @NonNull LinearLayout LinearLayout100, @NonNull EditText etInvoicePrice,
      @NonNull EditText etInvoiceQuantity, @NonNull ImageView imageView1,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout llRemove,
      @NonNull Spinner spInvoiceCar, @NonNull Spinner spInvoiceType,
      @NonNull TextView tvInvoiceItemTitle, @NonNull TextView tvInvoiceItemTotal) {
    this.rootView = rootView;
    this.InvoiceItem = InvoiceItem;
    this.LinearLayout100 = LinearLayout100;
    this.etInvoicePrice = etInvoicePrice;
    this.etInvoiceQuantity = etInvoiceQuantity;
    this.imageView1 = imageView1;
    this.linearLayout1 = linearLayout1;
    this.llRemove = llRemove;
    this.spInvoiceCar = spInvoiceCar;
    this.spInvoiceType = spInvoiceType;
    this.tvInvoiceItemTitle = tvInvoiceItemTitle;
    this.tvInvoiceItemTotal = tvInvoiceItemTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout root's own layout attributes are not turned into
    // LayoutParams, and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InvoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching. Parent then only supplies
    // LayoutParams, and the returned view is the layout root rather than parent. Attachment is
    // done separately below.
    View root = inflater.inflate(R.layout.invoice_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvoiceItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id of the view that was
    // not found.
    int id;
    // A break out of this labeled block skips the constructor call and falls through to the
    // exception below.
    missingId: {
      // No lookup is needed because the root is this view. A root that is not a LinearLayout makes
      // the cast throw ClassCastException before any child is checked.
      LinearLayout InvoiceItem = (LinearLayout) rootView;

      id = R.id.LinearLayout100;
      // Searches the views under rootView for the id; a null result means the inflated layout
      // lacks that view.
      LinearLayout LinearLayout100 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout100 == null) {
        break missingId;
      }

      id = R.id.etInvoicePrice;
      EditText etInvoicePrice = ViewBindings.findChildViewById(rootView, id);
      if (etInvoicePrice == null) {
        break missingId;
      }

      id = R.id.etInvoiceQuantity;
      EditText etInvoiceQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etInvoiceQuantity == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.llRemove;
      LinearLayout llRemove = ViewBindings.findChildViewById(rootView, id);
      if (llRemove == null) {
        break missingId;
      }

      id = R.id.spInvoiceCar;
      Spinner spInvoiceCar = ViewBindings.findChildViewById(rootView, id);
      if (spInvoiceCar == null) {
        break missingId;
      }

      id = R.id.spInvoiceType;
      Spinner spInvoiceType = ViewBindings.findChildViewById(rootView, id);
      if (spInvoiceType == null) {
        break missingId;
      }

      id = R.id.tvInvoiceItemTitle;
      TextView tvInvoiceItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceItemTitle == null) {
        break missingId;
      }

      id = R.id.tvInvoiceItemTotal;
      TextView tvInvoiceItemTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceItemTotal == null) {
        break missingId;
      }

      // Reached only when all ten child lookups returned a view.
      return new InvoiceItemBinding((LinearLayout) rootView, InvoiceItem, LinearLayout100,
          etInvoicePrice, etInvoiceQuantity, imageView1, linearLayout1, llRemove, spInvoiceCar,
          spInvoiceType, tvInvoiceItemTitle, tvInvoiceItemTotal);
    }
    // Converts the failed id into its full resource name, of the form package:id/spInvoiceCar.
    // Lookups run in field order, so when several views are missing only the first one is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
