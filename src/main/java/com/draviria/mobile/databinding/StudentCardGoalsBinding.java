/*
 * Wraps the student goals layout: a LinearLayout root holding three images, a ListView for goals
 * and a TextView named for the empty case. inflate builds the tree from
 * R.layout.student_card_goals and hands the root to bind. bind finds each required child by id in
 * a fixed order and throws a NullPointerException naming the first missing id, or else builds the
 * binding through the private constructor.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class StudentCardGoalsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  /**
   * Not a separate view: bind stores the root here, so it is the same object that getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayout llGoalsHolder;

  /**
   * Filling the list and showing tvGoalsEmpty when it has no rows is left to the caller.
   */
  @NonNull
  public final ListView lvGoals;

  @NonNull
  public final TextView tvGoalsEmpty;

  private StudentCardGoalsBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView2,
      @NonNull ImageView imageView4, @NonNull ImageView imageView5,
      @NonNull LinearLayout llGoalsHolder, @NonNull ListView lvGoals,
      @NonNull TextView tvGoalsEmpty) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.llGoalsHolder = llGoalsHolder;
    this.lvGoals = lvGoals;
    this.tvGoalsEmpty = tvGoalsEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentCardGoalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentCardGoalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout params here; the view is added below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.student_card_goals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentCardGoalsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      // Cast rather than looked up, so it cannot be missing, but a root of another type throws
      // ClassCastException.
      LinearLayout llGoalsHolder = (LinearLayout) rootView;

      id = R.id.lvGoals;
      ListView lvGoals = ViewBindings.findChildViewById(rootView, id);
      if (lvGoals == null) {
        break missingId;
      }

      id = R.id.tvGoalsEmpty;
      TextView tvGoalsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalsEmpty == null) {
        break missingId;
      }

      // The root goes in twice, as the root field and as llGoalsHolder, so both fields name one
      // LinearLayout.
      return new StudentCardGoalsBinding((LinearLayout) rootView, imageView2, imageView4, imageView5,
          llGoalsHolder, lvGoals, tvGoalsEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
