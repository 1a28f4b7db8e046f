/*
 * Binds the schedule_row layout to eighteen public fields: eleven TextViews, plus LinearLayout and
 * RelativeLayout containers, a TableLayout and an ImageView. Instances come from inflate, which
 * inflates R.layout.schedule_row and hands the root to bind, or from bind called directly on an
 * existing row root. bind resolves seventeen fields by searching below the root by id in a fixed
 * order, and sets the remaining one, ScheduleRowHolder, to the root itself. The object is built
 * only when every lookup succeeds; the first missing id ends the search with a
 * NullPointerException naming it.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class ScheduleRowBinding implements ViewBinding {
  /**
   * Returned by getRoot and typed as LinearLayout, matching the cast bind applies to the root it
   * receives.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout RelativeLayout3;

  /**
   * Not looked up: bind fills it with the root itself, so it and rootView always refer to the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout ScheduleRowHolder;

  @NonNull
  public final ImageView ivLessonNotes;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout llExtra1;

  @NonNull
  public final LinearLayout llExtra2;

  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvScheduleAddress;

  @NonNull
  public final TextView tvScheduleAddressTitle;

  @NonNull
  public final TextView tvScheduleCompleted;

  @NonNull
  public final TextView tvScheduleNotes;

  @NonNull
  public final TextView tvScheduleStudentBalance;

  @NonNull
  public final TextView tvScheduleStudentLessons;

  @NonNull
  public final TextView tvScheduleStudentTests;

  @NonNull
  public final TextView tvScheduleType;

  @NonNull
  public final TextView tvStudent;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so every instance comes from bind. There the root is passed twice, as rootView and as
   * ScheduleRowHolder, and all other arguments have been null-checked.
   */
  private ScheduleRowBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout RelativeLayout3, @NonNull LinearLayout ScheduleRowHolder,
      @NonNull ImageView ivLessonNotes, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout llExtra1, @NonNull LinearLayout llExtra2,
      @NonNull TableLayout tableLayout1, @NonNull TextView textView2,
      @NonNull TextView tvScheduleAddress, @NonNull TextView tvScheduleAddressTitle,
      @NonNull TextView tvScheduleCompleted, @NonNull TextView tvScheduleNotes,
      @NonNull TextView tvScheduleStudentBalance, @NonNull TextView tvScheduleStudentLessons,
      @NonNull TextView tvScheduleStudentTests, @NonNull TextView tvScheduleType,
      @NonNull TextView tvStudent, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.RelativeLayout3 = RelativeLayout3;
    this.ScheduleRowHolder = ScheduleRowHolder;
    this.ivLessonNotes = ivLessonNotes;
    this.linearLayout1 = linearLayout1;
    this.llExtra1 = llExtra1;
    this.llExtra2 = llExtra2;
    this.tableLayout1 = tableLayout1;
    this.textView2 = textView2;
    this.tvScheduleAddress = tvScheduleAddress;
    this.tvScheduleAddressTitle = tvScheduleAddressTitle;
    this.tvScheduleCompleted = tvScheduleCompleted;
    this.tvScheduleNotes = tvScheduleNotes;
    this.tvScheduleStudentBalance = tvScheduleStudentBalance;
    this.tvScheduleStudentLessons = tvScheduleStudentLessons;
    this.tvScheduleStudentTests = tvScheduleStudentTests;
    this.tvScheduleType = tvScheduleType;
    this.tvStudent = tvStudent;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives ViewBinding callers the row's root, which is the same object as ScheduleRowHolder.
    return rootView;
  }

  @NonNull
  public static ScheduleRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): without a parent, the root's XML layout
    // parameters are not resolved and the row is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets layout parameters come from the parent without
    // adding the view. Adding is left to the explicit step below.
    View root = inflater.inflate(R.layout.schedule_row, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException; only a non-null
    // parent may be combined with true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each break skips all later lookups. With tvScheduleNotes absent, id is R.id.tvScheduleNotes
    // at the break, the six lookups after it never run, and the message ends in
    // :id/tvScheduleNotes.
    missingId: {
      id = R.id.RelativeLayout3;
      RelativeLayout RelativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (RelativeLayout3 == null) {
        break missingId;
      }

      // Cast without a lookup. A root that is not a LinearLayout fails here with
      // ClassCastException, after RelativeLayout3 has been checked but before any later view.
      LinearLayout ScheduleRowHolder = (LinearLayout) rootView;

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

      id = R.id.llExtra1;
      LinearLayout llExtra1 = ViewBindings.findChildViewById(rootView, id);
      if (llExtra1 == null) {
        break missingId;
      }

      id = R.id.llExtra2;
      LinearLayout llExtra2 = ViewBindings.findChildViewById(rootView, id);
      if (llExtra2 == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvScheduleAddress;
      TextView tvScheduleAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleAddress == null) {
        break missingId;
      }

      id = R.id.tvScheduleAddressTitle;
      TextView tvScheduleAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleAddressTitle == null) {
        break missingId;
      }

      id = R.id.tvScheduleCompleted;
      TextView tvScheduleCompleted = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleCompleted == null) {
        break missingId;
      }

      id = R.id.tvScheduleNotes;
      TextView tvScheduleNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleNotes == null) {
        break missingId;
      }

      id = R.id.tvScheduleStudentBalance;
      TextView tvScheduleStudentBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleStudentBalance == null) {
        break missingId;
      }

      id = R.id.tvScheduleStudentLessons;
      TextView tvScheduleStudentLessons = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleStudentLessons == null) {
        break missingId;
      }

      id = R.id.tvScheduleStudentTests;
      TextView tvScheduleStudentTests = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleStudentTests == null) {
        break missingId;
      }

      id = R.id.tvScheduleType;
      TextView tvScheduleType = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleType == null) {
        break missingId;
      }

      id = R.id.tvStudent;
      TextView tvStudent = ViewBindings.findChildViewById(rootView, id);
      if (tvStudent == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // All seventeen looked-up views are non-null at this point, so the constructor receives no
      // null argument.
      return new ScheduleRowBinding((LinearLayout) rootView, RelativeLayout3, ScheduleRowHolder,
          ivLessonNotes, linearLayout1, llExtra1, llExtra2, tableLayout1, textView2,
          tvScheduleAddress, tvScheduleAddressTitle, tvScheduleCompleted, tvScheduleNotes,
          tvScheduleStudentBalance, tvScheduleStudentLessons, tvScheduleStudentTests, tvScheduleType,
          tvStudent, tvTime);
    }
    // getResourceName converts the last assigned id, which is the one whose lookup failed, into
    // its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's result non-null; a caller either gets a complete binding or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
