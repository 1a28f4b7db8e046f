/*
 * Gives typed access to the views of the student_receipts_row layout. inflate creates the layout,
 * bind finds each required child by id and stops at the first one absent, and the private
 * constructor stores the found views. The root LinearLayout is also exposed as ReceiptsRowHolder
 * and returned by getRoot.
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

public final class StudentReceiptsRowBinding implements ViewBinding {
  /**
   * Same object as ReceiptsRowHolder, since bind casts rootView for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ReceiptsRowHolder;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout llReceiptsDesc;

  @NonNull
  public final TextView tvReceiptDate;

  @NonNull
  public final TextView tvReceiptDesc;

  @NonNull
  public final TextView tvReceiptId;

  @NonNull
  public final TextView tvReceiptSum;

  private StudentReceiptsRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ReceiptsRowHolder, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout llReceiptsDesc, @NonNull TextView tvReceiptDate,
      @NonNull TextView tvReceiptDesc, @NonNull TextView tvReceiptId,
      @NonNull TextView tvReceiptSum) {
    this.rootView = rootView;
    this.ReceiptsRowHolder = ReceiptsRowHolder;
    this.linearLayout1 = linearLayout1;
    this.llReceiptsDesc = llReceiptsDesc;
    this.tvReceiptDate = tvReceiptDate;
    this.tvReceiptDesc = tvReceiptDesc;
    this.tvReceiptId = tvReceiptId;
    this.tvReceiptSum = tvReceiptSum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentReceiptsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentReceiptsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout params while the returned
    // view stays the row's root. The addView below does the attaching and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.student_receipts_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the cast below throws ClassCastException before any
   * lookup.
   */
  @NonNull
  public static StudentReceiptsRowBinding bind(@NonNull View rootView) {
    LinearLayout ReceiptsRowHolder = (LinearLayout) rootView;

    // Tracks the lookup in progress so the error after the block can name it; e.g. if
    // linearLayout1 and llReceiptsDesc are found but tvReceiptDate is not, the break leaves id at
    // R.id.tvReceiptDate.
    int id;
    missingId: {
      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, R.id.linearLayout1);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.llReceiptsDesc;
      LinearLayout llReceiptsDesc = ViewBindings.findChildViewById(rootView, R.id.llReceiptsDesc);
      if (llReceiptsDesc == null) {
        break missingId;
      }

      id = R.id.tvReceiptDate;
      TextView tvReceiptDate = ViewBindings.findChildViewById(rootView, R.id.tvReceiptDate);
      if (tvReceiptDate == null) {
        break missingId;
      }

      id = R.id.tvReceiptDesc;
      TextView tvReceiptDesc = ViewBindings.findChildViewById(rootView, R.id.tvReceiptDesc);
      if (tvReceiptDesc == null) {
        break missingId;
      }

      id = R.id.tvReceiptId;
      TextView tvReceiptId = ViewBindings.findChildViewById(rootView, R.id.tvReceiptId);
      if (tvReceiptId == null) {
        break missingId;
      }

      id = R.id.tvReceiptSum;
      TextView tvReceiptSum = ViewBindings.findChildViewById(rootView, R.id.tvReceiptSum);
      if (tvReceiptSum == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view, so no field of the new binding is null.
      return new StudentReceiptsRowBinding((LinearLayout) rootView, ReceiptsRowHolder, linearLayout1,
          llReceiptsDesc, tvReceiptDate, tvReceiptDesc, tvReceiptId, tvReceiptSum);
    }
    // getResourceName turns the numeric id into a "package:type/name" string, e.g.
    // "com.draviria.mobile:id/tvReceiptSum", for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
