package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * A view binding for the {@code student_account_receipts.xml} layout file.
 */
public final class StudentAccountReceiptsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only bind calls this, after every lookup has passed. The root arrives twice, as rootView and
   * as llReceiptsHolder.
   */
  private StudentAccountReceiptsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout20, @NonNull LinearLayout LinearLayout4,
      @NonNull TextView TextView21, @NonNull ImageView imageView2, @NonNull ImageView imageView4,
      @NonNull LinearLayout llReceiptsHolder, @NonNull RecyclerView rvPayments,
      @NonNull TextView tvReceiptsEmpty, @NonNull TextView tvTotalReceipts) {
    this.rootView = rootView;
    this.LinearLayout20 = LinearLayout20;
    this.LinearLayout4 = LinearLayout4;
    this.TextView21 = TextView21;
    this.imageView2 = imageView2;
    this.imageView4 = imageView4;
    this.llReceiptsHolder = llReceiptsHolder;
    this.rvPayments = rvPayments;
    this.tvReceiptsEmpty = tvReceiptsEmpty;
    this.tvTotalReceipts = tvTotalReceipts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public final LinearLayout LinearLayout20;

  @NonNull
  public final LinearLayout LinearLayout4;

  @NonNull
  public final TextView TextView21;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final LinearLayout llReceiptsHolder;

  @NonNull
  public final RecyclerView rvPayments;

  @NonNull
  public final TextView tvReceiptsEmpty;

  @NonNull
  public final TextView tvTotalReceipts;

  /**
   * Inflate a new {@link StudentAccountReceiptsBinding} instance with the given {@link android.view.LayoutInflater}.
   * This is equivalent to {@code StudentAccountReceiptsBinding.inflate(inflater, null, false)}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @return A new {@link StudentAccountReceiptsBinding} instance.
   */
  @NonNull
  public static StudentAccountReceiptsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@link StudentAccountReceiptsBinding} instance with the given {@link android.view.LayoutInflater},
   * optionally attaching the inflated hierarchy to {@code parent}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @param parent The view group to be the parent of the inflated hierarchy.
   * @param attachToParent Whether the inflated hierarchy is added to {@code parent}.
   * @return A new {@link StudentAccountReceiptsBinding} instance.
   */
  @NonNull
  public static StudentAccountReceiptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so this returns the layout root and not parent. Attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.student_account_receipts, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the root view of the {@code student_account_receipts.xml} layout file to a new {@link
   * StudentAccountReceiptsBinding} instance.
   *
   * @param rootView The root view of the {@code student_account_receipts.xml} layout file.
   * @return A new {@link StudentAccountReceiptsBinding} instance.
   */
  @NonNull
  public static StudentAccountReceiptsBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break names the first missing view in lookup order.
    // Only one ID is reported even if several are absent.
    missingId: {
      id = R.id.LinearLayout20;
      // The result type comes from the variable. A view with this ID but another class throws
      // ClassCastException rather than breaking out.
      LinearLayout LinearLayout20 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout20 == null) {
        break missingId;
      }

      id = R.id.LinearLayout4;
      LinearLayout LinearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout4 == null) {
        break missingId;
      }

      id = R.id.TextView21;
      TextView TextView21 = ViewBindings.findChildViewById(rootView, id);
      if (TextView21 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      // The holder is the root itself, so it is cast instead of searched for, and id is left
      // unchanged. A root that is not a LinearLayout throws ClassCastException here, before the
      // remaining lookups run.
      LinearLayout llReceiptsHolder = (LinearLayout) rootView;

      id = R.id.rvPayments;
      // The layout must declare the androidx RecyclerView class under this ID. Any other class
      // throws ClassCastException on assignment.
      RecyclerView rvPayments = ViewBindings.findChildViewById(rootView, id);
      if (rvPayments == null) {
        break missingId;
      }

      id = R.id.tvReceiptsEmpty;
      TextView tvReceiptsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptsEmpty == null) {
        break missingId;
      }

      id = R.id.tvTotalReceipts;
      TextView tvTotalReceipts = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReceipts == null) {
        break missingId;
      }

      // rootView and llReceiptsHolder are the same object, so changes made through either affect
      // both.
      return new StudentAccountReceiptsBinding((LinearLayout) rootView, LinearLayout20, LinearLayout4,
          TextView21, imageView2, imageView4, llReceiptsHolder, rvPayments, tvReceiptsEmpty,
          tvTotalReceipts);
    }
    // Resolves the ID last stored in id to its resource name for the message. For example, a
    // missing payments list gives a name ending in id/rvPayments.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
