/*
 * Binds the bt_activity_main layout: a LinearLayout root with the ViewFlipper btMain and the
 * TextView tvStatus below it. inflate builds the layout and hands its root to bind. bind looks up
 * both ids below the root and throws a NullPointerException naming the first one missing, so any
 * binding it returns has both views.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class BtActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The ViewFlipper with id bt_main. The Java name drops the underscore, so code uses btMain where
   * the layout uses bt_main.
   */
  @NonNull
  public final ViewFlipper btMain;

  @NonNull
  public final TextView tvStatus;

  private BtActivityMainBinding(@NonNull LinearLayout rootView, @NonNull ViewFlipper btMain,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btMain = btMain;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, then adds the root itself if
    // asked. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.bt_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bt_main;
      ViewFlipper btMain = ViewBindings.findChildViewById(rootView, id);
      if (btMain == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The cast requires the layout's root to be a
      // LinearLayout.
      return new BtActivityMainBinding((LinearLayout) rootView, btMain, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
