/*
 * Binds the student_goals_row layout, whose root is a ConstraintLayout. inflate builds the row,
 * and bind finds the check box, the timestamp field and two text views by id, then builds the
 * binding. The root appears twice: as the private rootView returned by getRoot and as the public
 * studentGoalsRowHolder field. Any missing child ends bind with a NullPointerException naming the
 * first absent id.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class StudentGoalsRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbDone;

  @NonNull
  public final EditText etTimestamp;

  /**
   * Same object as rootView. bind casts the root into it instead of searching, since the child
   * search skips the root itself.
   */
  @NonNull
  public final ConstraintLayout studentGoalsRowHolder;

  @NonNull
  public final TextView tvGoalName;

  @NonNull
  public final TextView tvGoalNotes;

  private StudentGoalsRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox cbDone, @NonNull EditText etTimestamp,
      @NonNull ConstraintLayout studentGoalsRowHolder, @NonNull TextView tvGoalName,
      @NonNull TextView tvGoalNotes) {
    this.rootView = rootView;
    this.cbDone = cbDone;
    this.etTimestamp = etTimestamp;
    this.studentGoalsRowHolder = studentGoalsRowHolder;
    this.tvGoalName = tvGoalName;
    this.tvGoalNotes = tvGoalNotes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentGoalsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentGoalsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.student_goals_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so with attachToParent true the row is already a child of parent
    // when the fields are set.
    return bind(root);
  }

  @NonNull
  public static StudentGoalsRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.cbDone;
      // Typed as AppCompatCheckBox, so the view under cbDone must be that class or a subclass; a
      // view of another class fails the assignment cast with ClassCastException.
      AppCompatCheckBox cbDone = ViewBindings.findChildViewById(rootView, id);
      if (cbDone == null) {
        break missingId;
      }

      id = R.id.etTimestamp;
      EditText etTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (etTimestamp == null) {
        break missingId;
      }

      // The cast comes after the first two lookups, so a wrong root type only shows up as
      // ClassCastException once cbDone and etTimestamp were found.
      ConstraintLayout studentGoalsRowHolder = (ConstraintLayout) rootView;

      id = R.id.tvGoalName;
      TextView tvGoalName = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalName == null) {
        break missingId;
      }

      id = R.id.tvGoalNotes;
      TextView tvGoalNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalNotes == null) {
        break missingId;
      }

      return new StudentGoalsRowBinding((ConstraintLayout) rootView, cbDone, etTimestamp,
          studentGoalsRowHolder, tvGoalName, tvGoalNotes);
    }
    // Reached only by a break. For example, if tvGoalNotes alone is missing, every earlier lookup
    // succeeds and the message names tvGoalNotes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
