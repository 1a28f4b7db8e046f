/*
 * Binds the bt_activity_scan layout: the Buttons btBack and btScan, the LinearLayout layoutscan,
 * the ListView lvDevice and the ProgressBar progressBar2, all below a LinearLayout root. inflate
 * creates the views and defers to bind. bind finds the five ids in that order and only then
 * constructs the binding. A missing id ends the search and becomes a NullPointerException naming
 * it.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class BtActivityScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btScan;

  /**
   * A LinearLayout child, separate from the root even though both have the same type. The root is
   * reached only through getRoot.
   */
  @NonNull
  public final LinearLayout layoutscan;

  @NonNull
  public final ListView lvDevice;

  @NonNull
  public final ProgressBar progressBar2;

  private BtActivityScanBinding(@NonNull LinearLayout rootView, @NonNull Button btBack,
      @NonNull Button btScan, @NonNull LinearLayout layoutscan, @NonNull ListView lvDevice,
      @NonNull ProgressBar progressBar2) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btScan = btScan;
    this.layoutscan = layoutscan;
    this.lvDevice = lvDevice;
    this.progressBar2 = progressBar2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. Attaching happens below and then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.bt_activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtActivityScanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bt_back;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.bt_scan;
      Button btScan = ViewBindings.findChildViewById(rootView, id);
      if (btScan == null) {
        break missingId;
      }

      // layoutscan is searched among the views below rootView, so the root LinearLayout cannot
      // satisfy this id even if it carries it.
      id = R.id.layoutscan;
      LinearLayout layoutscan = ViewBindings.findChildViewById(rootView, id);
      if (layoutscan == null) {
        break missingId;
      }

      id = R.id.lv_device;
      ListView lvDevice = ViewBindings.findChildViewById(rootView, id);
      if (lvDevice == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root must be a LinearLayout or the cast
      // throws.
      return new BtActivityScanBinding((LinearLayout) rootView, btBack, btScan, layoutscan, lvDevice,
          progressBar2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
