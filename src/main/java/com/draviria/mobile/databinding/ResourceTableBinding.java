/*
 * Binds the resource_table layout, whose root is a CoordinatorLayout, to typed fields. These
 * include a custom ResourceTableView and a nested binding for the toolbar child. The inflate
 * overloads inflate the layout and delegate to bind, which looks up each required child by id in
 * order and throws a NullPointerException naming the first one not found. The toolbar child is
 * found as a plain View and then handed to AdiToolbarBinding.bind, so its inner views are reached
 * through that nested object rather than through fields of this class.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.draviria.mobile.screens.ResourceTableView;

public final class ResourceTableBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to CoordinatorLayout to fill it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout RelativeLayout1;

  @NonNull
  public final Button btNow;

  @NonNull
  public final ResourceTableView tableView;

  /**
   * Holds the result of AdiToolbarBinding.bind applied to the view with id toolbar_layout, not the
   * view itself.
   */
  @NonNull
  public final AdiToolbarBinding toolbarLayout;

  @NonNull
  public final TextView tvAvailabilityDate;

  @NonNull
  public final RadioGroup weekRadioGroup;

  private ResourceTableBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout RelativeLayout1, @NonNull Button btNow,
      @NonNull ResourceTableView tableView, @NonNull AdiToolbarBinding toolbarLayout,
      @NonNull TextView tvAvailabilityDate, @NonNull RadioGroup weekRadioGroup) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.btNow = btNow;
    this.tableView = tableView;
    this.toolbarLayout = toolbarLayout;
    this.tvAvailabilityDate = tvAvailabilityDate;
    this.weekRadioGroup = weekRadioGroup;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTableBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent-derived layout parameters and no
    // attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, because attaching happens through
    // addView below. A null parent combined with attachToParent true throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.resource_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTableBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order decides which id is reported: if btNow and tableView were both absent, id would
    // still be R.id.btNow at the break.
    missingId: {
      id = R.id.RelativeLayout1;
      LinearLayout RelativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (RelativeLayout1 == null) {
        break missingId;
      }

      id = R.id.btNow;
      Button btNow = ViewBindings.findChildViewById(rootView, id);
      if (btNow == null) {
        break missingId;
      }

      id = R.id.tableView;
      ResourceTableView tableView = ViewBindings.findChildViewById(rootView, id);
      if (tableView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // Checked for null before wrapping, so AdiToolbarBinding.bind is only ever called with a
      // view that was found.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The wrapping happens before the remaining lookups, so it runs even when a later view turns
      // out to be missing and bind then throws.
      AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

      id = R.id.tvAvailabilityDate;
      TextView tvAvailabilityDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailabilityDate == null) {
        break missingId;
      }

      id = R.id.weekRadioGroup;
      RadioGroup weekRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (weekRadioGroup == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout fails with ClassCastException if bind was given a root of
      // another type.
      return new ResourceTableBinding((CoordinatorLayout) rootView, RelativeLayout1, btNow,
          tableView, binding_toolbarLayout, tvAvailabilityDate, weekRadioGroup);
    }
    // The resource name, not the field name, appears in the message, so a missing toolbar reads as
    // :id/toolbar_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
