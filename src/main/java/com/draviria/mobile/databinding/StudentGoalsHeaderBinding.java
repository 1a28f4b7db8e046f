/*
 * Binds the student_goals_header layout. inflate creates the views, and bind looks up the check
 * box, the timestamp field and the category text view by id in that order, then passes them with
 * the root to the private constructor. A missing child makes bind throw before any object is
 * built, naming the first absent id.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class StudentGoalsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbGroupDone;

  @NonNull
  public final EditText etTimestamp;

  @NonNull
  public final TextView tvGoalCategory;

  private StudentGoalsHeaderBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbGroupDone,
      @NonNull EditText etTimestamp, @NonNull TextView tvGoalCategory) {
    this.rootView = rootView;
    this.cbGroupDone = cbGroupDone;
    this.etTimestamp = etTimestamp;
    this.tvGoalCategory = tvGoalCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentGoalsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentGoalsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the header root, not the parent. addView
    // then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.student_goals_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentGoalsHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.cbGroupDone;
      CheckBox cbGroupDone = ViewBindings.findChildViewById(rootView, id);
      if (cbGroupDone == null) {
        break missingId;
      }

      id = R.id.etTimestamp;
      EditText etTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (etTimestamp == null) {
        break missingId;
      }

      id = R.id.tvGoalCategory;
      TextView tvGoalCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalCategory == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, so a different root type fails with
      // ClassCastException after all three lookups succeed.
      return new StudentGoalsHeaderBinding((LinearLayout) rootView, cbGroupDone, etTimestamp,
          tvGoalCategory);
    }
    // id still holds the value from the lookup that failed. For example, if only etTimestamp is
    // missing, the message names etTimestamp and tvGoalCategory is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
