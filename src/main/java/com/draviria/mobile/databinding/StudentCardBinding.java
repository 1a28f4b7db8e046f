/*
 * Wraps the student card screen's layout, a LinearLayout that holds a TabHost, a group of three
 * radio buttons and an included toolbar. inflate builds the tree from R.layout.student_card and
 * passes its root to bind, which looks up each required view by id and throws a
 * NullPointerException naming the first one it cannot find. The toolbar is not stored as a plain
 * view but as its own binding, built by AdiToolbarBinding.bind on the view found under
 * R.id.toolbar_layout.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class StudentCardBinding implements ViewBinding {
  /**
   * Backing field for getRoot; the trailing underscore keeps it apart from the public rootView
   * field, which bind fills with the same object.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final RadioButton rGoals;

  @NonNull
  public final RadioButton rInfo;

  @NonNull
  public final RadioButton rRegistry;

  @NonNull
  public final RadioGroup radioGroup1;

  /**
   * Same object as rootView_, exposed publicly so callers can reach the root without calling
   * getRoot().
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  /**
   * Holds the included toolbar's binding rather than its root view, so the toolbar's children are
   * reached through this object's fields.
   */
  @NonNull
  public final AdiToolbarBinding toolbarLayout;

  private StudentCardBinding(@NonNull LinearLayout rootView_, @NonNull RadioButton rGoals,
      @NonNull RadioButton rInfo, @NonNull RadioButton rRegistry,
      @NonNull RadioGroup radioGroup1, @NonNull LinearLayout rootView,
      @NonNull FrameLayout tabcontent, @NonNull TabHost tabhost, @NonNull TabWidget tabs,
      @NonNull AdiToolbarBinding toolbarLayout) {
    this.rootView_ = rootView_;
    this.rGoals = rGoals;
    this.rInfo = rInfo;
    this.rRegistry = rRegistry;
    this.radioGroup1 = radioGroup1;
    this.rootView = rootView;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static StudentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Building layout params from parent without attaching lets the attach step below stay
    // optional while bind always gets the new root.
    View root = inflater.inflate(R.layout.student_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.rGoals;
      RadioButton rGoals = ViewBindings.findChildViewById(rootView, id);
      if (rGoals == null) {
        break missingId;
      }

      id = R.id.rInfo;
      RadioButton rInfo = ViewBindings.findChildViewById(rootView, id);
      if (rInfo == null) {
        break missingId;
      }

      id = R.id.rRegistry;
      RadioButton rRegistry = ViewBindings.findChildViewById(rootView, id);
      if (rRegistry == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      // The root is taken as given rather than looked up; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout rootView_ = (LinearLayout) rootView;

      // These three views use the platform's android.R.id values rather than the app's, because
      // TabHost finds its tab strip and content frame under those ids.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabhost = ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // Kept as a plain View because only its presence is checked here; AdiToolbarBinding.bind
      // does the typed lookups inside it next.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

      // rootView_ fills both the private root and the public rootView parameter, so the two fields
      // always refer to one view.
      return new StudentCardBinding(rootView_, rGoals, rInfo, rRegistry, radioGroup1,
          rootView_, tabcontent, tabhost, tabs, binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
