/*
 * Gives typed access to the bt_activity_printer layout: four Buttons (btImage, btOpenpci,
 * btSettings and btShare) and the ImageView ivTest, under a LinearLayout root. Instances come only
 * from bind, called directly or through inflate, and bind checks the five ids in that order before
 * building one. The first missing id stops the checks and is reported by resource name in a
 * NullPointerException.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class BtActivityPrinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field matches an underscore id in the layout, such as bt_openpci for btOpenpci, and is
   * set once in the private constructor.
   */
  @NonNull
  public final Button btImage;

  @NonNull
  public final Button btOpenpci;

  @NonNull
  public final Button btSettings;

  @NonNull
  public final Button btShare;

  @NonNull
  public final ImageView ivTest;

  private BtActivityPrinterBinding(@NonNull LinearLayout rootView, @NonNull Button btImage,
      @NonNull Button btOpenpci, @NonNull Button btSettings, @NonNull Button btShare,
      @NonNull ImageView ivTest) {
    this.rootView = rootView;
    this.btImage = btImage;
    this.btOpenpci = btOpenpci;
    this.btSettings = btSettings;
    this.btShare = btShare;
    this.ivTest = ivTest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtActivityPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtActivityPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. If attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.bt_activity_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtActivityPrinterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If both bt_settings and iv_test are missing, the break at bt_settings fires first, so only
    // bt_settings is named.
    missingId: {
      id = R.id.bt_image;
      Button btImage = ViewBindings.findChildViewById(rootView, id);
      if (btImage == null) {
        break missingId;
      }

      id = R.id.bt_openpci;
      Button btOpenpci = ViewBindings.findChildViewById(rootView, id);
      if (btOpenpci == null) {
        break missingId;
      }

      id = R.id.bt_settings;
      Button btSettings = ViewBindings.findChildViewById(rootView, id);
      if (btSettings == null) {
        break missingId;
      }

      id = R.id.bt_share;
      Button btShare = ViewBindings.findChildViewById(rootView, id);
      if (btShare == null) {
        break missingId;
      }

      id = R.id.iv_test;
      ImageView ivTest = ViewBindings.findChildViewById(rootView, id);
      if (ivTest == null) {
        break missingId;
      }

      // Runs only after all five views were found. The cast requires the root to be a
      // LinearLayout.
      return new BtActivityPrinterBinding((LinearLayout) rootView, btImage, btOpenpci, btSettings,
          btShare, ivTest);
    }
    // getResourceName turns the int id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
