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

/**
 * A view binding for the {@code student_account.xml} layout file.
 */
public final class StudentAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is non-null for the
   * binding's lifetime.
   */
  private StudentAccountBinding(@NonNull LinearLayout rootView, @NonNull RadioButton rLessons,
      @NonNull RadioButton rReceipts, @NonNull RadioButton rSum, @NonNull RadioGroup radioGroup1,
      @NonNull FrameLayout tabcontent, @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.rLessons = rLessons;
    this.rReceipts = rReceipts;
    this.rSum = rSum;
    this.radioGroup1 = radioGroup1;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public final RadioButton rLessons;

  @NonNull
  public final RadioButton rReceipts;

  @NonNull
  public final RadioButton rSum;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  /**
   * Inflate a new {@link StudentAccountBinding} instance with the given {@link android.view.LayoutInflater}.
   * This is equivalent to {@code StudentAccountBinding.inflate(inflater, null, false)}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @return A new {@link StudentAccountBinding} instance.
   */
  @NonNull
  public static StudentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@link StudentAccountBinding} instance with the given {@link android.view.LayoutInflater},
   * optionally attaching the inflated hierarchy to {@code parent}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @param parent The view group to be the parent of the inflated hierarchy.
   * @param attachToParent Whether the inflated hierarchy is added to {@code parent}.
   * @return A new {@link StudentAccountBinding} instance.
   */
  @NonNull
  public static StudentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so this returns the layout root and not parent. Attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.student_account, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the root view of the {@code student_account.xml} layout file to a new {@link
   * StudentAccountBinding} instance.
   *
   * @param rootView The root view of the {@code student_account.xml} layout file.
   * @return A new {@link StudentAccountBinding} instance.
   */
  @NonNull
  public static StudentAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. A break therefore reports the first missing
    // view in this order, and only that one, even if several are absent.
    missingId: {
      id = R.id.rLessons;
      // The result type comes from the variable. A view with this ID but another class throws
      // ClassCastException instead of breaking out.
      RadioButton rLessons = ViewBindings.findChildViewById(rootView, id);
      if (rLessons == null) {
        break missingId;
      }

      id = R.id.rReceipts;
      RadioButton rReceipts = ViewBindings.findChildViewById(rootView, id);
      if (rReceipts == null) {
        break missingId;
      }

      id = R.id.rSum;
      RadioButton rSum = ViewBindings.findChildViewById(rootView, id);
      if (rSum == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      // TabHost needs its content area and tab strip under the framework IDs android:id/tabcontent
      // and android:id/tabs. The layout must use those, not app IDs.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      // The TabHost is looked up as a descendant, so the LinearLayout root wraps it rather than
      // being it.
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

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new StudentAccountBinding((LinearLayout) rootView, rLessons, rReceipts, rSum,
          radioGroup1, tabcontent, tabhost, tabs);
    }
    // Example: with no tab strip, the message reads "Missing required view with ID:
    // android:id/tabs".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
