/*
 * Wraps the views of the student_lessons_row layout in one object with a typed field per view, so
 * callers reach them without their own id lookups. Either inflate overload creates the layout and
 * hands its root to bind. bind looks up each required child by id, fails on the first one absent,
 * and calls the private constructor only when all are found. The root view doubles as the
 * StudentLessonsRowHolder field and is what getRoot returns. Every field is final and set once, so
 * a binding stays tied to the view tree it was built from.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class StudentLessonsRowBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the same view into StudentLessonsRowHolder, so the two
   * fields hold one object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout StudentLessonsRowHolder;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout ll10;

  @NonNull
  public final LinearLayout llExtra2;

  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView tvArrangmentComplete;

  @NonNull
  public final TextView tvStudentLessonCost;

  @NonNull
  public final TextView tvStudentLessonDate;

  @NonNull
  public final TextView tvStudentLessonTime;

  @NonNull
  public final TextView tvStudentLessonType;

  @NonNull
  public final TextView tvStudentLessonsNotes;

  /**
   * Private, and reached only from bind once every lookup has returned a view, so each field it
   * stores is non-null.
   */
  private StudentLessonsRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout StudentLessonsRowHolder, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout ll10, @NonNull LinearLayout llExtra2,
      @NonNull TableLayout tableLayout1, @NonNull TableRow tableRow1, @NonNull TableRow tableRow2,
      @NonNull TextView textView1, @NonNull TextView tvArrangmentComplete,
      @NonNull TextView tvStudentLessonCost, @NonNull TextView tvStudentLessonDate,
      @NonNull TextView tvStudentLessonTime, @NonNull TextView tvStudentLessonType,
      @NonNull TextView tvStudentLessonsNotes) {
    this.rootView = rootView;
    this.StudentLessonsRowHolder = StudentLessonsRowHolder;
    this.linearLayout1 = linearLayout1;
    this.ll10 = ll10;
    this.llExtra2 = llExtra2;
    this.tableLayout1 = tableLayout1;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.textView1 = textView1;
    this.tvArrangmentComplete = tvArrangmentComplete;
    this.tvStudentLessonCost = tvStudentLessonCost;
    this.tvStudentLessonDate = tvStudentLessonDate;
    this.tvStudentLessonTime = tvStudentLessonTime;
    this.tvStudentLessonType = tvStudentLessonType;
    this.tvStudentLessonsNotes = tvStudentLessonsNotes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so no parent layout params are generated for the
   * root.
   */
  @NonNull
  public static StudentLessonsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static StudentLessonsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays false even with a parent: the parent still supplies layout params, and
    // inflate returns the row's own LinearLayout rather than the parent, which the explicit
    // addView below then attaches.
    View root = inflater.inflate(R.layout.student_lessons_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a LinearLayout, and NullPointerException naming
   * the first required child, in the fixed order below, that cannot be found.
   */
  @NonNull
  public static StudentLessonsRowBinding bind(@NonNull View rootView) {
    // The holder is the root itself, so it is cast rather than searched for by id.
    LinearLayout StudentLessonsRowHolder = (LinearLayout) rootView;

    // Always set to the id being looked up, so after a break it names the view that was missing.
    int id;
    // A break out of this labeled block skips the constructor and falls through to the error
    // below; only a full set of views reaches the return.
    missingId: {
      id = R.id.linearLayout1;
      // findChildViewById searches beneath rootView and yields null when the id is absent; e.g. if
      // linearLayout1, ll10 and llExtra2 are found but tableLayout1 is not, the break leaves id at
      // R.id.tableLayout1.
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, R.id.linearLayout1);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.ll10;
      LinearLayout ll10 = ViewBindings.findChildViewById(rootView, R.id.ll10);
      if (ll10 == null) {
        break missingId;
      }

      id = R.id.llExtra2;
      LinearLayout llExtra2 = ViewBindings.findChildViewById(rootView, R.id.llExtra2);
      if (llExtra2 == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, R.id.tableLayout1);
      if (tableLayout1 == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, R.id.tableRow1);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, R.id.tableRow2);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, R.id.textView1);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.tvArrangmentComplete;
      TextView tvArrangmentComplete = ViewBindings.findChildViewById(rootView, R.id.tvArrangmentComplete);
      if (tvArrangmentComplete == null) {
        break missingId;
      }

      id = R.id.tvStudentLessonCost;
      TextView tvStudentLessonCost = ViewBindings.findChildViewById(rootView, R.id.tvStudentLessonCost);
      if (tvStudentLessonCost == null) {
        break missingId;
      }

      id = R.id.tvStudentLessonDate;
      TextView tvStudentLessonDate = ViewBindings.findChildViewById(rootView, R.id.tvStudentLessonDate);
      if (tvStudentLessonDate == null) {
        break missingId;
      }

      id = R.id.tvStudentLessonTime;
      TextView tvStudentLessonTime = ViewBindings.findChildViewById(rootView, R.id.tvStudentLessonTime);
      if (tvStudentLessonTime == null) {
        break missingId;
      }

      id = R.id.tvStudentLessonType;
      TextView tvStudentLessonType = ViewBindings.findChildViewById(rootView, R.id.tvStudentLessonType);
      if (tvStudentLessonType == null) {
        break missingId;
      }

      id = R.id.tvStudentLessonsNotes;
      TextView tvStudentLessonsNotes = ViewBindings.findChildViewById(rootView, R.id.tvStudentLessonsNotes);
      if (tvStudentLessonsNotes == null) {
        break missingId;
      }

      return new StudentLessonsRowBinding((LinearLayout) rootView, StudentLessonsRowHolder,
          linearLayout1, ll10, llExtra2, tableLayout1, tableRow1, tableRow2, textView1,
          tvArrangmentComplete, tvStudentLessonCost, tvStudentLessonDate, tvStudentLessonTime,
          tvStudentLessonType, tvStudentLessonsNotes);
    }
    // Turns the numeric id into its resource name for the message, in the form "package:id/name",
    // e.g. "com.draviria.mobile:id/ll10".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a binding with an empty field is never handed out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
