/*
 * Binds the views of the availability_weekly layout into one object, so callers reach its spinner,
 * toolbar, image views and holder layouts through fields instead of lookups. Both inflate
 * overloads build the layout from R.layout.availability_weekly and then call bind, which is also
 * the entry point for a view that is already inflated. bind checks fourteen child ids one after
 * another and throws on the first one that is absent, so any returned instance has all fields
 * non-null. Each instance belongs to one inflated tree and has no shared state.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class AvailabilityWeeklyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final LinearLayout availabillityWeeklyRoot;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final LinearLayout llDaysHolder;

  @NonNull
  public final LinearLayout llTableHolder;

  @NonNull
  public final LinearLayout llTimeHolder;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final Spinner spAvailabilityTeacher;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvAvailabilityDate;

  @NonNull
  public final TextView tvTimeTitle;

  private AvailabilityWeeklyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull LinearLayout availabillityWeeklyRoot,
      @NonNull ImageView icon, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull LinearLayout ll1, @NonNull LinearLayout llDaysHolder,
      @NonNull LinearLayout llTableHolder, @NonNull LinearLayout llTimeHolder,
      @NonNull ScrollView scrollView1, @NonNull Spinner spAvailabilityTeacher,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull TextView tvAvailabilityDate, @NonNull TextView tvTimeTitle) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.availabillityWeeklyRoot = availabillityWeeklyRoot;
    this.icon = icon;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.ll1 = ll1;
    this.llDaysHolder = llDaysHolder;
    this.llTableHolder = llTableHolder;
    this.llTimeHolder = llTimeHolder;
    this.scrollView1 = scrollView1;
    this.spAvailabilityTeacher = spAvailabilityTeacher;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvAvailabilityDate = tvAvailabilityDate;
    this.tvTimeTitle = tvTimeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvailabilityWeeklyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the view detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvailabilityWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the inflated layout itself; if the inflater attached
    // it, the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.availability_weekly, parent, false);
    if (attachToParent) {
      // This throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvailabilityWeeklyBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // This lookup comes before the root cast, so a root without LinearLayout1 is reported as
      // missing it before its own type is checked.
      id = R.id.LinearLayout1;
      LinearLayout LinearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout1 == null) {
        break missingId;
      }

      // A root that passes the first lookup but is not a LinearLayout throws ClassCastException
      // here.
      LinearLayout availabillityWeeklyRoot = (LinearLayout) rootView;

      // The order of the checks decides the message: with both icon and tvTimeTitle absent, icon
      // is named, because the break happens at the first failure.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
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

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.llDaysHolder;
      LinearLayout llDaysHolder = ViewBindings.findChildViewById(rootView, id);
      if (llDaysHolder == null) {
        break missingId;
      }

      id = R.id.llTableHolder;
      LinearLayout llTableHolder = ViewBindings.findChildViewById(rootView, id);
      if (llTableHolder == null) {
        break missingId;
      }

      id = R.id.llTimeHolder;
      LinearLayout llTimeHolder = ViewBindings.findChildViewById(rootView, id);
      if (llTimeHolder == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.spAvailabilityTeacher;
      Spinner spAvailabilityTeacher = ViewBindings.findChildViewById(rootView, id);
      if (spAvailabilityTeacher == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvAvailabilityDate;
      TextView tvAvailabilityDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailabilityDate == null) {
        break missingId;
      }

      id = R.id.tvTimeTitle;
      TextView tvTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTitle == null) {
        break missingId;
      }

      // This line is reached only after all fourteen lookups succeed; rootView is passed both as
      // the root and as availabillityWeeklyRoot.
      return new AvailabilityWeeklyBinding((LinearLayout) rootView, LinearLayout1,
          availabillityWeeklyRoot, icon, imageView3, imageView4, ll1, llDaysHolder, llTableHolder,
          llTimeHolder, scrollView1, spAvailabilityTeacher, toolbar, toolbarTitle,
          tvAvailabilityDate, tvTimeTitle);
    }
    // Gives the full name, such as "com.draviria.mobile:id/llDaysHolder", for the first id that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
