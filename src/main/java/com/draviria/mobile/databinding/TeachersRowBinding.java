/*
 * Binds the teachers_row layout by inflating it or taking a view that is already inflated, finding
 * each required child by id, and storing the views in final fields. Both inflate overloads hand
 * their root to bind, which is the only code that builds an instance, so every field of a returned
 * object is non-null. bind checks the ids in a fixed order inside a labeled block, and the first
 * id that resolves to null jumps to a NullPointerException that names it. The root LinearLayout is
 * reachable both through getRoot and as TeachersRowHolder.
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

/**
 * Holds one reference for each required view of teachers_row; instances come only from bind, after
 * every lookup has succeeded.
 */
public final class TeachersRowBinding implements ViewBinding {
  /**
   * The inflated row itself; TeachersRowHolder holds the same object, so both refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout TeachersRowHolder;

  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableRow tableRow3;

  @NonNull
  public final TableRow tableRow4;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView tvTeacherId;

  @NonNull
  public final TextView tvTeacherLicense;

  @NonNull
  public final TextView tvTeacherName;

  @NonNull
  public final TextView tvTeacherPhone;

  private TeachersRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout TeachersRowHolder, @NonNull TableLayout tableLayout1,
      @NonNull TableRow tableRow1, @NonNull TableRow tableRow2, @NonNull TableRow tableRow3,
      @NonNull TableRow tableRow4, @NonNull TextView textView1, @NonNull TextView textView2,
      @NonNull TextView textView7, @NonNull TextView tvTeacherId,
      @NonNull TextView tvTeacherLicense, @NonNull TextView tvTeacherName,
      @NonNull TextView tvTeacherPhone) {
    this.rootView = rootView;
    this.TeachersRowHolder = TeachersRowHolder;
    this.tableLayout1 = tableLayout1;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow3 = tableRow3;
    this.tableRow4 = tableRow4;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView7 = textView7;
    this.tvTeacherId = tvTeacherId;
    this.tvTeacherLicense = tvTeacherLicense;
    this.tvTeacherName = tvTeacherName;
    this.tvTeacherPhone = tvTeacherPhone;
  }

  /**
   * Returns exactly the view passed to bind, typed as LinearLayout because bind casts it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must place the returned root itself.
   */
  @NonNull
  public static TeachersRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeachersRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true LayoutInflater.inflate
    // returns parent instead of the new row, and bind would then search the container. Passing
    // parent still lets the root's layout params be built for that container.
    View root = inflater.inflate(R.layout.teachers_row, parent, false);
    // A true attachToParent needs a non-null parent, since the row is added here by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeachersRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // The root is taken by cast, not by lookup; a root that is not a LinearLayout fails here
      // with ClassCastException before any id is checked.
      LinearLayout TeachersRowHolder = (LinearLayout) rootView;

      id = R.id.tableLayout1;
      // findChildViewById has a generic return type, so a view that carries this id but has
      // another class fails with ClassCastException on assignment, not with the missing-view
      // message.
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout1 == null) {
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

      id = R.id.tableRow3;
      TableRow tableRow3 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow3 == null) {
        break missingId;
      }

      // The lookups run in this fixed order, so if tableRow2 and tvTeacherName are both absent,
      // the exception names only tableRow2.
      id = R.id.tableRow4;
      TableRow tableRow4 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow4 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.tvTeacherId;
      TextView tvTeacherId = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherId == null) {
        break missingId;
      }

      id = R.id.tvTeacherLicense;
      TextView tvTeacherLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherLicense == null) {
        break missingId;
      }

      id = R.id.tvTeacherName;
      TextView tvTeacherName = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherName == null) {
        break missingId;
      }

      id = R.id.tvTeacherPhone;
      TextView tvTeacherPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherPhone == null) {
        break missingId;
      }

      // rootView is cast again here because the parameter is typed as View.
      return new TeachersRowBinding((LinearLayout) rootView, TeachersRowHolder, tableLayout1,
          tableRow1, tableRow2, tableRow3, tableRow4, textView1, textView2, textView7, tvTeacherId,
          tvTeacherLicense, tvTeacherName, tvTeacherPhone);
    }
    // Reached only through a break, when id holds the first id not found. getResourceName gives
    // the full name, e.g. "com.draviria.mobile:id/tableRow3".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned, so bind never yields null and callers need no
    // null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
