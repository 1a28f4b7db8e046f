/*
 * Holds typed references to the views of the students_ready_row layout, so callers can reach each
 * view without looking it up by id. A caller either inflates the layout through one of the two
 * inflate methods or passes an already inflated root to bind. Both routes end in bind, which finds
 * every required child by id and hands them all to the private constructor. An instance exists
 * only when every child was found, so every public field is non-null. A missing child aborts
 * binding with an exception that names its id.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class StudentsReadyRowBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. The public StudentsRowHolder field refers to this same
   * object, because bind casts the root instead of searching for it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id among the root's descendants, unlike StudentsRowHolder, so this is a separate view
   * from the root.
   */
  @NonNull
  public final LinearLayout LinearLayout34;

  @NonNull
  public final LinearLayout StudentsRowHolder;

  @NonNull
  public final CheckBox cbTestFeePayed;

  @NonNull
  public final CheckBox cbTestOrdered;

  @NonNull
  public final ImageView iconTestStatus;

  @NonNull
  public final LinearLayout regFeeLaout;

  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableRow tableRow6;

  @NonNull
  public final LinearLayout testOrderedLayout;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvNextStudentTest;

  @NonNull
  public final TextView tvStudentBalance;

  @NonNull
  public final TextView tvStudentLastInTest;

  @NonNull
  public final TextView tvStudentLastTest;

  @NonNull
  public final TextView tvStudentLessons;

  @NonNull
  public final TextView tvStudentName;

  @NonNull
  public final TextView tvStudentTests;

  @NonNull
  public final TextView tvStudentTestsNum;

  @NonNull
  public final TextView tvTestFeePayed;

  @NonNull
  public final TextView tvTestOrdered;

  /**
   * Private, so instances come only from bind after every reference has been checked for null; the
   * constructor only stores them.
   */
  private StudentsReadyRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout34, @NonNull LinearLayout StudentsRowHolder,
      @NonNull CheckBox cbTestFeePayed, @NonNull CheckBox cbTestOrdered,
      @NonNull ImageView iconTestStatus, @NonNull LinearLayout regFeeLaout,
      @NonNull TableLayout tableLayout1, @NonNull TableRow tableRow6,
      @NonNull LinearLayout testOrderedLayout, @NonNull TextView textView2,
      @NonNull TextView tvNextStudentTest, @NonNull TextView tvStudentBalance,
      @NonNull TextView tvStudentLastInTest, @NonNull TextView tvStudentLastTest,
      @NonNull TextView tvStudentLessons, @NonNull TextView tvStudentName,
      @NonNull TextView tvStudentTests, @NonNull TextView tvStudentTestsNum,
      @NonNull TextView tvTestFeePayed, @NonNull TextView tvTestOrdered) {
    this.rootView = rootView;
    this.LinearLayout34 = LinearLayout34;
    this.StudentsRowHolder = StudentsRowHolder;
    this.cbTestFeePayed = cbTestFeePayed;
    this.cbTestOrdered = cbTestOrdered;
    this.iconTestStatus = iconTestStatus;
    this.regFeeLaout = regFeeLaout;
    this.tableLayout1 = tableLayout1;
    this.tableRow6 = tableRow6;
    this.testOrderedLayout = testOrderedLayout;
    this.textView2 = textView2;
    this.tvNextStudentTest = tvNextStudentTest;
    this.tvStudentBalance = tvStudentBalance;
    this.tvStudentLastInTest = tvStudentLastInTest;
    this.tvStudentLastTest = tvStudentLastTest;
    this.tvStudentLessons = tvStudentLessons;
    this.tvStudentName = tvStudentName;
    this.tvStudentTests = tvStudentTests;
    this.tvStudentTestsNum = tvStudentTestsNum;
    this.tvTestFeePayed = tvTestFeePayed;
    this.tvTestOrdered = tvTestOrdered;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no layout params from a parent and is not attached to
   * one.
   */
  @NonNull
  public static StudentsReadyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentsReadyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params while this method
    // decides about attaching. The binding is built from the root either way.
    View root = inflater.inflate(R.layout.students_ready_row, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentsReadyRowBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // The labelled block lets any failed check jump straight to the error path below. Checks run
    // in a fixed order, and only the first missing view is reported.
    missingId: {
      id = R.id.LinearLayout34;
      LinearLayout LinearLayout34 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout34 == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches below the root
      // and not the root itself. A root that is not a LinearLayout makes this cast throw
      // ClassCastException.
      LinearLayout StudentsRowHolder = (LinearLayout) rootView;

      // Each lookup assigns id before searching. If the assignment came after the search, a
      // failure would report the previous view's id.
      id = R.id.cbTestFeePayed;
      CheckBox cbTestFeePayed = ViewBindings.findChildViewById(rootView, id);
      if (cbTestFeePayed == null) {
        break missingId;
      }

      id = R.id.cbTestOrdered;
      CheckBox cbTestOrdered = ViewBindings.findChildViewById(rootView, id);
      if (cbTestOrdered == null) {
        break missingId;
      }

      id = R.id.iconTestStatus;
      ImageView iconTestStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconTestStatus == null) {
        break missingId;
      }

      id = R.id.regFeeLaout;
      LinearLayout regFeeLaout = ViewBindings.findChildViewById(rootView, id);
      if (regFeeLaout == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout1 == null) {
        break missingId;
      }

      id = R.id.tableRow6;
      TableRow tableRow6 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow6 == null) {
        break missingId;
      }

      id = R.id.testOrderedLayout;
      LinearLayout testOrderedLayout = ViewBindings.findChildViewById(rootView, id);
      if (testOrderedLayout == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvNextStudentTest;
      TextView tvNextStudentTest = ViewBindings.findChildViewById(rootView, id);
      if (tvNextStudentTest == null) {
        break missingId;
      }

      id = R.id.tvStudentBalance;
      TextView tvStudentBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentBalance == null) {
        break missingId;
      }

      id = R.id.tvStudentLastInTest;
      TextView tvStudentLastInTest = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentLastInTest == null) {
        break missingId;
      }

      id = R.id.tvStudentLastTest;
      TextView tvStudentLastTest = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentLastTest == null) {
        break missingId;
      }

      id = R.id.tvStudentLessons;
      TextView tvStudentLessons = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentLessons == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      id = R.id.tvStudentTests;
      TextView tvStudentTests = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentTests == null) {
        break missingId;
      }

      id = R.id.tvStudentTestsNum;
      TextView tvStudentTestsNum = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentTestsNum == null) {
        break missingId;
      }

      id = R.id.tvTestFeePayed;
      TextView tvTestFeePayed = ViewBindings.findChildViewById(rootView, id);
      if (tvTestFeePayed == null) {
        break missingId;
      }

      id = R.id.tvTestOrdered;
      TextView tvTestOrdered = ViewBindings.findChildViewById(rootView, id);
      if (tvTestOrdered == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so none of these arguments is null.
      return new StudentsReadyRowBinding((LinearLayout) rootView, LinearLayout34,
          StudentsRowHolder, cbTestFeePayed, cbTestOrdered, iconTestStatus, regFeeLaout,
          tableLayout1, tableRow6, testOrderedLayout, textView2, tvNextStudentTest,
          tvStudentBalance, tvStudentLastInTest, tvStudentLastTest, tvStudentLessons,
          tvStudentName, tvStudentTests, tvStudentTestsNum, tvTestFeePayed, tvTestOrdered);
    }
    // Turns the numeric id into its resource name. For example, a missing tvStudentName leaves id
    // as R.id.tvStudentName, and the message ends in "id/tvStudentName" instead of showing a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
