/*
 * Binds one row layout of the invoice list, R.layout.invoice_invoices_row, to typed fields. It
 * follows the same flow as the screen binding: inflate builds the row and calls bind, and bind
 * either finds every required child id or throws naming the first missing one. Its root view
 * doubles as one of the exposed fields instead of being looked up.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class InvoiceInvoicesRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView; bind assigns the root to it directly rather than
   * searching for it.
   */
  @NonNull
  public final LinearLayout InvoicesRowHolder;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout llInvoiceDesc;

  @NonNull
  public final TextView tvInvoiceDate;

  @NonNull
  public final TextView tvInvoiceDesc;

  @NonNull
  public final TextView tvInvoiceId;

  @NonNull
  public final TextView tvInvoiceSum;

  private InvoiceInvoicesRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout InvoicesRowHolder, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout llInvoiceDesc, @NonNull TextView tvInvoiceDate,
      @NonNull TextView tvInvoiceDesc, @NonNull TextView tvInvoiceId,
      @NonNull TextView tvInvoiceSum) {
    this.rootView = rootView;
    this.InvoicesRowHolder = InvoicesRowHolder;
    this.linearLayout1 = linearLayout1;
    this.llInvoiceDesc = llInvoiceDesc;
    this.tvInvoiceDate = tvInvoiceDate;
    this.tvInvoiceDesc = tvInvoiceDesc;
    this.tvInvoiceId = tvInvoiceId;
    this.tvInvoiceSum = tvInvoiceSum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvoiceInvoicesRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params for the root without attaching it. If attachToParent is true,
   * parent must be non-null, and the row is added before bind runs.
   */
  @NonNull
  public static InvoiceInvoicesRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.invoice_invoices_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvoiceInvoicesRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root itself is used here with no lookup and no null check, because findChildViewById
      // searches only below the root. The cast throws ClassCastException right away if the root is
      // not a LinearLayout.
      LinearLayout InvoicesRowHolder = (LinearLayout) rootView;

      // Checked in this order; the first id that is not found is the one reported after the break.
      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.llInvoiceDesc;
      LinearLayout llInvoiceDesc = ViewBindings.findChildViewById(rootView, id);
      if (llInvoiceDesc == null) {
        break missingId;
      }

      id = R.id.tvInvoiceDate;
      TextView tvInvoiceDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceDate == null) {
        break missingId;
      }

      id = R.id.tvInvoiceDesc;
      TextView tvInvoiceDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceDesc == null) {
        break missingId;
      }

      id = R.id.tvInvoiceId;
      TextView tvInvoiceId = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceId == null) {
        break missingId;
      }

      id = R.id.tvInvoiceSum;
      TextView tvInvoiceSum = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceSum == null) {
        break missingId;
      }

      // rootView appears twice, once as the stored root and once as InvoicesRowHolder, so both
      // getRoot and that field return the same view.
      return new InvoiceInvoicesRowBinding((LinearLayout) rootView, InvoicesRowHolder, linearLayout1,
          llInvoiceDesc, tvInvoiceDate, tvInvoiceDesc, tvInvoiceId, tvInvoiceSum);
    }
    // id holds the last id that was looked up, which after a break is the failing one;
    // getResourceName gives its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
