/*
 * Holds typed references to the views of the reports_fragment_view layout, so callers need no
 * repeated id lookups. A caller gets an instance in one of two ways: through an inflate overload,
 * which ends in bind, or by passing an already inflated root straight to bind. bind searches below
 * the root for each required id in a fixed order and builds the object only when all are found.
 * Otherwise it throws a NullPointerException naming the first missing id. Once built, every field
 * is final and non-null, and getRoot returns the top LinearLayout.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class ReportsFragmentViewBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot. bind casts the view it receives to
   * LinearLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout4;

  @NonNull
  public final FrameLayout flReportViewHolder;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView ivBookkeepingHelp;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * Refers to the same object as rootView: bind assigns the root here instead of searching for it
   * among the descendants.
   */
  @NonNull
  public final LinearLayout llBookkeepingHolder;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final Spinner spBookkeepingReport;

  @NonNull
  public final TextView textView6;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ReportsFragmentViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout4, @NonNull FrameLayout flReportViewHolder,
      @NonNull ImageView imageView2, @NonNull ImageView imageView4, @NonNull ImageView imageView6,
      @NonNull ImageView ivBookkeepingHelp, @NonNull LinearLayout linearLayout3,
      @NonNull LinearLayout llBookkeepingHolder, @NonNull ScrollView scrollView2,
      @NonNull Spinner spBookkeepingReport, @NonNull TextView textView6) {
    this.rootView = rootView;
    this.LinearLayout4 = LinearLayout4;
    this.flReportViewHolder = flReportViewHolder;
    this.imageView2 = imageView2;
    this.imageView4 = imageView4;
    this.imageView6 = imageView6;
    this.ivBookkeepingHelp = ivBookkeepingHelp;
    this.linearLayout3 = linearLayout3;
    this.llBookkeepingHolder = llBookkeepingHolder;
    this.scrollView2 = scrollView2;
    this.spBookkeepingReport = spBookkeepingReport;
    this.textView6 = textView6;
  }

  /**
   * Satisfies ViewBinding by returning the private root, typed as LinearLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportsFragmentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportsFragmentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built from it. attachToRoot is
    // false here, so inflate never adds the view; any attaching happens separately below.
    View root = inflater.inflate(R.layout.reports_fragment_view, parent, false);
    // With attachToParent true the parent must not be null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportsFragmentViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out to the error path below with id still holding
    // the failed id, while full success returns from inside the block. Lookups run in this order,
    // so only the first missing view is reported. For example, if both imageView4 and textView6
    // are absent, the message names imageView4.
    missingId: {
      id = R.id.LinearLayout4;
      LinearLayout LinearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout4 == null) {
        break missingId;
      }

      id = R.id.flReportViewHolder;
      FrameLayout flReportViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (flReportViewHolder == null) {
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

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.ivBookkeepingHelp;
      ImageView ivBookkeepingHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivBookkeepingHelp == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // Taken from the root directly, with no lookup or null check, because rootView is already a
      // non-null parameter.
      LinearLayout llBookkeepingHolder = (LinearLayout) rootView;

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.spBookkeepingReport;
      Spinner spBookkeepingReport = ViewBindings.findChildViewById(rootView, id);
      if (spBookkeepingReport == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      return new ReportsFragmentViewBinding((LinearLayout) rootView, LinearLayout4,
          flReportViewHolder, imageView2, imageView4, imageView6, ivBookkeepingHelp, linearLayout3,
          llBookkeepingHolder, scrollView2, spBookkeepingReport, textView6);
    }
    // getResourceName gives the id in package:type/entry form, ending in :id/textView6 when that
    // view was the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps bind's non-null result contract, so callers never
    // need a null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
