/*
 * Keeps direct references to the views of the kilometers_row layout: date, start, end and total
 * text views inside an inner layout. The root is also exposed as KilometersRowHolder. Both inflate
 * overloads end in bind, which finds each child by id and throws, with the resource name of the
 * first id not found, if one is missing.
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

public final class KilometersRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout KilometersRowHolder;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView tvKDate;

  @NonNull
  public final TextView tvKEnd;

  @NonNull
  public final TextView tvKStart;

  @NonNull
  public final TextView tvKTotal;

  /**
   * Private, so an instance exists only after bind has found all four text views and the inner
   * layout.
   */
  private KilometersRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout KilometersRowHolder, @NonNull LinearLayout linearLayout1,
      @NonNull TextView tvKDate, @NonNull TextView tvKEnd, @NonNull TextView tvKStart,
      @NonNull TextView tvKTotal) {
    this.rootView = rootView;
    this.KilometersRowHolder = KilometersRowHolder;
    this.linearLayout1 = linearLayout1;
    this.tvKDate = tvKDate;
    this.tvKEnd = tvKEnd;
    this.tvKStart = tvKStart;
    this.tvKTotal = tvKTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KilometersRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KilometersRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a passed parent only supplies LayoutParams unless attachToParent
    // triggers the addView below.
    View root = inflater.inflate(R.layout.kilometers_row, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KilometersRowBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here first, so the exception below can name the view that was
    // missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing child is reported.
      LinearLayout KilometersRowHolder = (LinearLayout) rootView;

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.tvKDate;
      TextView tvKDate = ViewBindings.findChildViewById(rootView, id);
      if (tvKDate == null) {
        break missingId;
      }

      id = R.id.tvKEnd;
      TextView tvKEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvKEnd == null) {
        break missingId;
      }

      id = R.id.tvKStart;
      TextView tvKStart = ViewBindings.findChildViewById(rootView, id);
      if (tvKStart == null) {
        break missingId;
      }

      // tvKTotal is the last lookup; when it is missing, the exception reports
      // package:id/tvKTotal.
      id = R.id.tvKTotal;
      TextView tvKTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvKTotal == null) {
        break missingId;
      }

      // rootView and KilometersRowHolder receive the same root object.
      return new KilometersRowBinding((LinearLayout) rootView, KilometersRowHolder, linearLayout1,
          tvKDate, tvKEnd, tvKStart, tvKTotal);
    }
    // Reached only by a break, with id holding the first lookup in order that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
