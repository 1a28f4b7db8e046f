/*
 * Binds each view of the students layout to a typed field: a search box, a list with its empty
 * text, three buttons, and several labels, images and containers. Either inflate overload builds
 * the layout and passes its root to bind. bind looks up each required child in turn and throws on
 * the first one missing, before the private constructor is reached. The root LinearLayout is
 * stored twice, as rootView for getRoot and as studentsMainLayout.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class StudentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout StudentsSearch;

  @NonNull
  public final Button btnCancelSelection;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnMessage;

  /**
   * Carries the platform id android.R.id.empty, not one of the app's own ids.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final EditText etStudentSearch;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  /**
   * Carries the platform id android.R.id.list; bind looks it up through android.R, as it does for
   * empty.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout llMultiSelectionButtons;

  @NonNull
  public final LinearLayout llReadyTitleHolder;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout studentsMainLayout;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * Only bind calls this, after each lookup has returned a view, so no field is left null.
   */
  private StudentsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout StudentsSearch,
      @NonNull Button btnCancelSelection, @NonNull Button btnClose, @NonNull Button btnMessage,
      @NonNull TextView empty, @NonNull EditText etStudentSearch, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ListView list,
      @NonNull LinearLayout llMultiSelectionButtons, @NonNull LinearLayout llReadyTitleHolder,
      @NonNull LinearLayout studentsMainLayout, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.StudentsSearch = StudentsSearch;
    this.btnCancelSelection = btnCancelSelection;
    this.btnClose = btnClose;
    this.btnMessage = btnMessage;
    this.empty = empty;
    this.etStudentSearch = etStudentSearch;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.list = list;
    this.llMultiSelectionButtons = llMultiSelectionButtons;
    this.llReadyTitleHolder = llReadyTitleHolder;
    this.studentsMainLayout = studentsMainLayout;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static StudentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false even with a parent, so the call returns the students root rather
    // than the parent; the parent still shapes the root's layout params, and attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.students, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentsBinding bind(@NonNull View rootView) {
    // Set to the id being searched for just before each lookup, so a break leaves the missing
    // view's id here.
    int id;
    // A break skips the return and lands on the error after the block; the first null ends the
    // search, so only one missing view is reported even if several are absent.
    missingId: {
      id = R.id.StudentsSearch;
      LinearLayout StudentsSearch = ViewBindings.findChildViewById(rootView, R.id.StudentsSearch);
      if (StudentsSearch == null) {
        break missingId;
      }

      id = R.id.btnCancelSelection;
      Button btnCancelSelection = ViewBindings.findChildViewById(rootView, R.id.btnCancelSelection);
      if (btnCancelSelection == null) {
        break missingId;
      }

      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnMessage;
      Button btnMessage = ViewBindings.findChildViewById(rootView, R.id.btnMessage);
      if (btnMessage == null) {
        break missingId;
      }

      // A framework id, so this lookup and the one for list go through android.R instead of the
      // app's R; if absent, the message names it as "android:id/empty".
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, android.R.id.empty);
      if (empty == null) {
        break missingId;
      }

      id = R.id.etStudentSearch;
      EditText etStudentSearch = ViewBindings.findChildViewById(rootView, R.id.etStudentSearch);
      if (etStudentSearch == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, R.id.imageView2);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, R.id.imageView3);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, R.id.imageView4);
      if (imageView4 == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, android.R.id.list);
      if (list == null) {
        break missingId;
      }

      id = R.id.llMultiSelectionButtons;
      LinearLayout llMultiSelectionButtons = ViewBindings.findChildViewById(rootView, R.id.llMultiSelectionButtons);
      if (llMultiSelectionButtons == null) {
        break missingId;
      }

      id = R.id.llReadyTitleHolder;
      LinearLayout llReadyTitleHolder = ViewBindings.findChildViewById(rootView, R.id.llReadyTitleHolder);
      if (llReadyTitleHolder == null) {
        break missingId;
      }

      // The root is cast only after twelve lookups, so a missing view among those is reported as a
      // NullPointerException before a non-LinearLayout root would raise ClassCastException.
      LinearLayout studentsMainLayout = (LinearLayout) rootView;

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, R.id.textView2);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, R.id.textView3);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, R.id.textView4);
      if (textView4 == null) {
        break missingId;
      }

      return new StudentsBinding((LinearLayout) rootView, StudentsSearch, btnCancelSelection,
          btnClose, btnMessage, empty, etStudentSearch, imageView2, imageView3, imageView4, list,
          llMultiSelectionButtons, llReadyTitleHolder, studentsMainLayout, textView2, textView3,
          textView4);
    }
    // For example, a missing btnClose leaves id at R.id.btnClose, and the message ends in
    // "com.draviria.mobile:id/btnClose".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
