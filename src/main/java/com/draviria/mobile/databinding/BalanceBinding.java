/*
 * Binds the views of the balance layout, whose root is a CoordinatorLayout, into one object of
 * typed fields. inflate creates the layout from R.layout.balance and may attach it before passing
 * it to bind. bind resolves eight children, two of them under the platform ids android.R.id.empty
 * and android.R.id.list, and throws on the first one absent. Every instance returned therefore has
 * all of its fields set.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class BalanceBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout3;

  @NonNull
  public final LinearLayout LinearLayout5;

  @NonNull
  public final TextView TextView5;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView tvSubTitleDate;

  @NonNull
  public final TextView tvSubTitleTotal;

  /**
   * The constructor is private and is called only from bind after all eight lookups succeed.
   */
  private BalanceBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout LinearLayout3,
      @NonNull LinearLayout LinearLayout5, @NonNull TextView TextView5, @NonNull TextView empty,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ListView list,
      @NonNull TextView tvSubTitleDate, @NonNull TextView tvSubTitleTotal) {
    this.rootView = rootView;
    this.LinearLayout3 = LinearLayout3;
    this.LinearLayout5 = LinearLayout5;
    this.TextView5 = TextView5;
    this.empty = empty;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.list = list;
    this.tvSubTitleDate = tvSubTitleDate;
    this.tvSubTitleTotal = tvSubTitleTotal;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BalanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that root is the CoordinatorLayout itself, and attaching happens
    // only through addView below.
    View root = inflater.inflate(R.layout.balance, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalanceBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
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

      // The id comes from android.R rather than the app's R, so the layout must use the platform
      // id for this view to be found.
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

      // A view under the list id that is not a ListView throws ClassCastException instead of the
      // missing-view message.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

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

      // The cast to CoordinatorLayout runs only after every lookup has passed, so a root of
      // another type that has all the children fails here with ClassCastException.
      return new BalanceBinding((CoordinatorLayout) rootView, LinearLayout3, LinearLayout5,
          TextView5, empty, imageView3, imageView4, list, tvSubTitleDate, tvSubTitleTotal);
    }
    // For the platform ids the name reads like "android:id/list"; for app ids it reads like
    // "com.draviria.mobile:id/TextView5".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
