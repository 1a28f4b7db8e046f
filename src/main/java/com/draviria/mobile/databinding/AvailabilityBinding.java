/*
 * Binds the views of the availability layout into one object whose public fields point at them: a
 * toolbar, a week RadioGroup, a button, images and several holder layouts inside a ScrollView.
 * inflate builds the layout from R.layout.availability, optionally attaches it, and then defers to
 * bind. bind resolves fourteen children by id in a fixed order and throws on the first one that is
 * absent, so a returned binding has every field set. Instances share nothing and are read-only
 * once built.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class AvailabilityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout RelativeLayout1;

  @NonNull
  public final LinearLayout availabilityMain;

  @NonNull
  public final Button btNow;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final LinearLayout llCarsHolder;

  @NonNull
  public final LinearLayout llTableHolder;

  @NonNull
  public final LinearLayout llTimeHolder;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvAvailabilityDate;

  @NonNull
  public final TextView tvTimeTitle;

  @NonNull
  public final RadioGroup weekRadioGroup;

  private AvailabilityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout RelativeLayout1, @NonNull LinearLayout availabilityMain,
      @NonNull Button btNow, @NonNull ImageView icon, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull LinearLayout llCarsHolder,
      @NonNull LinearLayout llTableHolder, @NonNull LinearLayout llTimeHolder,
      @NonNull ScrollView scrollView1, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull TextView tvAvailabilityDate, @NonNull TextView tvTimeTitle,
      @NonNull RadioGroup weekRadioGroup) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.availabilityMain = availabilityMain;
    this.btNow = btNow;
    this.icon = icon;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.llCarsHolder = llCarsHolder;
    this.llTableHolder = llTableHolder;
    this.llTimeHolder = llTimeHolder;
    this.scrollView1 = scrollView1;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvAvailabilityDate = tvAvailabilityDate;
    this.tvTimeTitle = tvTimeTitle;
    this.weekRadioGroup = weekRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvailabilityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the caller has to add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvailabilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the inflated layout and not the parent; attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.availability, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvailabilityBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // Here the first lookup runs before the root cast below. A root that lacks this child
      // therefore gets the missing-view message even if the root is not a LinearLayout.
      id = R.id.RelativeLayout1;
      LinearLayout RelativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (RelativeLayout1 == null) {
        break missingId;
      }

      // A root that contains RelativeLayout1 but is not a LinearLayout throws ClassCastException
      // here instead of the missing-view message.
      LinearLayout availabilityMain = (LinearLayout) rootView;

      // The checks run in this order, so a layout missing both btNow and weekRadioGroup is
      // reported as missing btNow.
      id = R.id.btNow;
      Button btNow = ViewBindings.findChildViewById(rootView, id);
      if (btNow == null) {
        break missingId;
      }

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

      id = R.id.llCarsHolder;
      LinearLayout llCarsHolder = ViewBindings.findChildViewById(rootView, id);
      if (llCarsHolder == null) {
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

      id = R.id.weekRadioGroup;
      RadioGroup weekRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (weekRadioGroup == null) {
        break missingId;
      }

      // This line is reached only when all fourteen lookups succeeded; rootView goes in both as
      // the root and as availabilityMain.
      return new AvailabilityBinding((LinearLayout) rootView, RelativeLayout1, availabilityMain,
          btNow, icon, imageView3, imageView4, llCarsHolder, llTableHolder, llTimeHolder,
          scrollView1, toolbar, toolbarTitle, tvAvailabilityDate, tvTimeTitle, weekRadioGroup);
    }
    // Gives the full name, such as "com.draviria.mobile:id/btNow", for the first id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
