package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * A view binding for the {@code student_account_row.xml} layout file.
 */
public final class StudentAccountRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only bind calls this, after every lookup has passed. The root arrives twice, as rootView and
   * as clWrapper.
   */
  private StudentAccountRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clWrapper, @NonNull TextView tvDate, @NonNull TextView tvDetails,
      @NonNull TextView tvNotes, @NonNull TextView tvSum, @NonNull TextView tvTitle,
      @NonNull View vState) {
    this.rootView = rootView;
    this.clWrapper = clWrapper;
    this.tvDate = tvDate;
    this.tvDetails = tvDetails;
    this.tvNotes = tvNotes;
    this.tvSum = tvSum;
    this.tvTitle = tvTitle;
    this.vState = vState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public final ConstraintLayout clWrapper;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvSum;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vState;

  /**
   * Inflate a new {@link StudentAccountRowBinding} instance with the given {@link android.view.LayoutInflater}.
   * This is equivalent to {@code StudentAccountRowBinding.inflate(inflater, null, false)}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @return A new {@link StudentAccountRowBinding} instance.
   */
  @NonNull
  public static StudentAccountRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@link StudentAccountRowBinding} instance with the given {@link android.view.LayoutInflater},
   * optionally attaching the inflated hierarchy to {@code parent}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @param parent The view group to be the parent of the inflated hierarchy.
   * @param attachToParent Whether the inflated hierarchy is added to {@code parent}.
   * @return A new {@link StudentAccountRowBinding} instance.
   */
  @NonNull
  public static StudentAccountRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so this returns the layout root and not parent. Attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.student_account_row, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the root view of the {@code student_account_row.xml} layout file to a new {@link
   * StudentAccountRowBinding} instance.
   *
   * @param rootView The root view of the {@code student_account_row.xml} layout file.
   * @return A new {@link StudentAccountRowBinding} instance.
   */
  @NonNull
  public static StudentAccountRowBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break names the first missing view in lookup order.
    // Only one ID is reported even if several are absent.
    missingId: {
      // The wrapper is the root itself, so it is cast rather than searched for. A root that is not
      // a ConstraintLayout fails here with ClassCastException, before any missing-ID check.
      ConstraintLayout clWrapper = (ConstraintLayout) rootView;

      id = R.id.tvDate;
      // The result type comes from the variable. A view with this ID but another class throws
      // ClassCastException rather than breaking out.
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDetails;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvSum;
      TextView tvSum = ViewBindings.findChildViewById(rootView, id);
      if (tvSum == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vState;
      // Typed as plain View, so any view class under this ID is accepted. Only its absence fails.
      View vState = ViewBindings.findChildViewById(rootView, id);
      if (vState == null) {
        break missingId;
      }

      // rootView and clWrapper are the same object, so changes made through either affect both.
      return new StudentAccountRowBinding((ConstraintLayout) rootView, clWrapper, tvDate, tvDetails,
          tvNotes, tvSum, tvTitle, vState);
    }
    // Resolves the ID last stored in id to its resource name for the message. For example, a
    // missing state view gives a name ending in id/vState.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
