/*
 * Binds one row of the teacher report list. inflate builds the teacher_report_row layout, and bind
 * collects typed references to its date, time, price, student and lesson-notes views, together
 * with the table rows and layouts around them. The root is exposed twice, as the private rootView
 * returned by getRoot and as the public TeacherLessonsRowHolder field. bind checks the child views
 * in a fixed order and throws on the first one that is absent, so any instance it returns has
 * every field non-null.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Implements ViewBinding, so getRoot gives the row view that a list adapter would return for its
 * position.
 */
public final class TeacherReportRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting rootView rather than by a lookup, because
   * findChildViewById searches only below the root.
   */
  @NonNull
  public final LinearLayout TeacherLessonsRowHolder;

  @NonNull
  public final ImageView ivLessonNotes;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableLayout tlMore;

  @NonNull
  public final TableRow trStudent;

  @NonNull
  public final TableRow trStudentTitle;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLessonNotes;

  @NonNull
  public final TextView tvLessonStudent;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStudent;

  @NonNull
  public final TextView tvTeacherPrice;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so instances come only from bind, which supplies each argument after checking that it
   * is non-null.
   */
  private TeacherReportRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout TeacherLessonsRowHolder, @NonNull ImageView ivLessonNotes,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout3,
      @NonNull TableRow tableRow1, @NonNull TableRow tableRow2, @NonNull TableLayout tlMore,
      @NonNull TableRow trStudent, @NonNull TableRow trStudentTitle, @NonNull TextView tvDate,
      @NonNull TextView tvLessonNotes, @NonNull TextView tvLessonStudent,
      @NonNull TextView tvPrice, @NonNull TextView tvStudent, @NonNull TextView tvTeacherPrice,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.TeacherLessonsRowHolder = TeacherLessonsRowHolder;
    this.ivLessonNotes = ivLessonNotes;
    this.linearLayout1 = linearLayout1;
    this.linearLayout3 = linearLayout3;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tlMore = tlMore;
    this.trStudent = trStudent;
    this.trStudentTitle = trStudentTitle;
    this.tvDate = tvDate;
    this.tvLessonNotes = tvLessonNotes;
    this.tvLessonStudent = tvLessonStudent;
    this.tvPrice = tvPrice;
    this.tvStudent = tvStudent;
    this.tvTeacherPrice = tvTeacherPrice;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeacherReportRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeacherReportRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout_ attributes get LayoutParams from it, but does not
    // attach, so the row root rather than the parent comes back from inflate.
    View root = inflater.inflate(R.layout.teacher_report_row, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeacherReportRowBinding bind(@NonNull View rootView) {
    // id tracks the id looked up last, so the error path after the block can name the view that
    // failed.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing-view check. No null check is made because the root
      // is the view passed in.
      LinearLayout TeacherLessonsRowHolder = (LinearLayout) rootView;

      // Each lookup searches the descendants of the row root and is cast to its declared type on
      // assignment, so a view of the wrong type throws ClassCastException rather than breaking
      // out.
      id = R.id.ivLessonNotes;
      ImageView ivLessonNotes = ViewBindings.findChildViewById(rootView, id);
      if (ivLessonNotes == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.tlMore;
      TableLayout tlMore = ViewBindings.findChildViewById(rootView, id);
      if (tlMore == null) {
        break missingId;
      }

      id = R.id.trStudent;
      TableRow trStudent = ViewBindings.findChildViewById(rootView, id);
      if (trStudent == null) {
        break missingId;
      }

      id = R.id.trStudentTitle;
      TableRow trStudentTitle = ViewBindings.findChildViewById(rootView, id);
      if (trStudentTitle == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLessonNotes;
      TextView tvLessonNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonNotes == null) {
        break missingId;
      }

      id = R.id.tvLessonStudent;
      TextView tvLessonStudent = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonStudent == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvStudent;
      TextView tvStudent = ViewBindings.findChildViewById(rootView, id);
      if (tvStudent == null) {
        break missingId;
      }

      id = R.id.tvTeacherPrice;
      TextView tvTeacherPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherPrice == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as TeacherLessonsRowHolder, so both fields refer
      // to the same view.
      return new TeacherReportRowBinding((LinearLayout) rootView, TeacherLessonsRowHolder,
          ivLessonNotes, linearLayout1, linearLayout3, tableRow1, tableRow2, tlMore, trStudent,
          trStudentTitle, tvDate, tvLessonNotes, tvLessonStudent, tvPrice, tvStudent,
          tvTeacherPrice, tvTime);
    }
    // Reached only by a break, with id set to the first absent view in lookup order;
    // getResourceName turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
