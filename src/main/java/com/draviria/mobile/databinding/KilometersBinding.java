/*
 * Keeps direct references to the views of the kilometers layout: a list with its empty-state text,
 * a spinner, a row of header text views, images and layouts, plus an included toolbar. Both
 * inflate overloads end in bind, which finds sixteen children by id in a fixed order. Two of them
 * use platform ids rather than the app's own ids. The included toolbar is found as a plain view
 * and wrapped in its own AdiToolbarBinding, so this binding holds a nested binding. If any lookup
 * fails, bind throws with the resource name of the first missing id.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Implementing ViewBinding lets generic binding code reach this screen's root through getRoot.
 */
public final class KilometersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout3;

  @NonNull
  public final LinearLayout LinearLayout5;

  /**
   * TextView5 and textView5 are different ids that differ only in case, and each is bound to its
   * own field.
   */
  @NonNull
  public final TextView TextView5;

  /**
   * Filled from the platform id android.R.id.empty, not from an id defined by the app.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * Filled from the platform id android.R.id.list, not from an id defined by the app.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final Spinner spCar;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Holds a nested binding rather than a View; the toolbar's root view is reached through
   * toolbarLayout.getRoot().
   */
  @NonNull
  public final AdiToolbarBinding toolbarLayout;

  @NonNull
  public final TextView tvSubTitleDate;

  @NonNull
  public final TextView tvSubTitleTotal;

  /**
   * Private, so instances exist only after bind has found every view and bound the toolbar.
   */
  private KilometersBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout3,
      @NonNull LinearLayout LinearLayout5, @NonNull TextView TextView5, @NonNull TextView empty,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull LinearLayout linearLayout2, @NonNull ListView list, @NonNull Spinner spCar,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull TextView textView6, @NonNull AdiToolbarBinding toolbarLayout,
      @NonNull TextView tvSubTitleDate, @NonNull TextView tvSubTitleTotal) {
    this.rootView = rootView;
    this.LinearLayout3 = LinearLayout3;
    this.LinearLayout5 = LinearLayout5;
    this.TextView5 = TextView5;
    this.empty = empty;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.linearLayout2 = linearLayout2;
    this.list = list;
    this.spCar = spCar;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.toolbarLayout = toolbarLayout;
    this.tvSubTitleDate = tvSubTitleDate;
    this.tvSubTitleTotal = tvSubTitleTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KilometersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KilometersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root even when a parent is passed
    // for LayoutParams.
    View root = inflater.inflate(R.layout.kilometers, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KilometersBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it still names the view that was not
    // found.
    int id;
    // Any break out of this block skips the constructor and reaches the exception after it.
    missingId: {
      id = R.id.LinearLayout3;
      LinearLayout LinearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout3 == null) {
        break missingId;
      }

      id = R.id.LinearLayout5;
      LinearLayout LinearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout5 == null) {
        break missingId;
      }

      id = R.id.TextView5;
      TextView TextView5 = ViewBindings.findChildViewById(rootView, id);
      if (TextView5 == null) {
        break missingId;
      }

      // When this lookup fails, the reported name is in the platform namespace, android:id/empty.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // Another platform id; a missing list is reported as android:id/list.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.spCar;
      Spinner spCar = ViewBindings.findChildViewById(rootView, id);
      if (spCar == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // Looked up as a plain View, because its contents are checked by the nested binding below
      // and not here.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested bind runs before tvSubTitleDate and tvSubTitleTotal are looked up. Anything it
      // throws leaves this method before those two views are checked.
      AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

      id = R.id.tvSubTitleDate;
      TextView tvSubTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleDate == null) {
        break missingId;
      }

      id = R.id.tvSubTitleTotal;
      TextView tvSubTitleTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleTotal == null) {
        break missingId;
      }

      // The root is cast only here, after all sixteen lookups. Missing children are reported
      // before a root that is not a LinearLayout raises ClassCastException.
      return new KilometersBinding((LinearLayout) rootView, LinearLayout3, LinearLayout5, TextView5,
          empty, imageView3, imageView4, linearLayout2, list, spCar, textView3, textView4,
          textView5, textView6, binding_toolbarLayout, tvSubTitleDate, tvSubTitleTotal);
    }
    // Converts the failed id to its full resource name; with several views missing, only the first
    // in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
