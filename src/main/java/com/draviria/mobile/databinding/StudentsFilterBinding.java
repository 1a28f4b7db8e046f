/*
 * Gives typed access to the students_filter layout: two buttons, btOK and btCancel, four spinners,
 * four labels, a scroll view and nested containers. inflate builds the layout and passes its root
 * to bind. bind looks up each required child by id and throws on the first one not found;
 * otherwise it hands all views to the private constructor. The root LinearLayout is kept both as
 * rootView for getRoot and as the linearLayout1 field.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class StudentsFilterBinding implements ViewBinding {
  /**
   * Same object as linearLayout1; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final Button btOK;

  /**
   * Not looked up by id: bind fills it with the root view itself.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final Spinner spFilterCar;

  @NonNull
  public final Spinner spFilterOrderBy;

  @NonNull
  public final Spinner spFilterTeacher;

  @NonNull
  public final Spinner spFilterType;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * Private; bind calls it only when all thirteen lookups succeed, so each stored view is
   * non-null.
   */
  private StudentsFilterBinding(@NonNull LinearLayout rootView, @NonNull Button btCancel,
      @NonNull Button btOK, @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout linearLayout3, @NonNull ScrollView scrollView1,
      @NonNull Spinner spFilterCar, @NonNull Spinner spFilterOrderBy,
      @NonNull Spinner spFilterTeacher, @NonNull Spinner spFilterType, @NonNull TextView textView1,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btOK = btOK;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.scrollView1 = scrollView1;
    this.spFilterCar = spFilterCar;
    this.spFilterOrderBy = spFilterOrderBy;
    this.spFilterTeacher = spFilterTeacher;
    this.spFilterType = spFilterType;
    this.textView1 = textView1;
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
  public static StudentsFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is inflated on its own, so no parent layout params are
    // generated for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the filter's root rather than the parent;
    // addView below does the attaching, and a true attachToParent requires a non-null parent for
    // that call.
    View root = inflater.inflate(R.layout.students_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentsFilterBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a null result leaves it pointing at that view;
    // e.g. if btCancel through spFilterCar are found but spFilterOrderBy is not, id stays
    // R.id.spFilterOrderBy.
    int id;
    missingId: {
      id = R.id.btCancel;
      Button btCancel = ViewBindings.findChildViewById(rootView, R.id.btCancel);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btOK;
      Button btOK = ViewBindings.findChildViewById(rootView, R.id.btOK);
      if (btOK == null) {
        break missingId;
      }

      // The root is cast here rather than found by id, after btCancel and btOK are found; a root
      // that is not a LinearLayout throws ClassCastException at this point.
      LinearLayout linearLayout1 = (LinearLayout) rootView;

      id = R.id.linearLayout2;
      // As with every lookup here, null means the id is absent below rootView; that ends the block
      // at once and skips all later checks.
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, R.id.linearLayout2);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, R.id.linearLayout3);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, R.id.scrollView1);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.spFilterCar;
      Spinner spFilterCar = ViewBindings.findChildViewById(rootView, R.id.spFilterCar);
      if (spFilterCar == null) {
        break missingId;
      }

      id = R.id.spFilterOrderBy;
      Spinner spFilterOrderBy = ViewBindings.findChildViewById(rootView, R.id.spFilterOrderBy);
      if (spFilterOrderBy == null) {
        break missingId;
      }

      id = R.id.spFilterTeacher;
      Spinner spFilterTeacher = ViewBindings.findChildViewById(rootView, R.id.spFilterTeacher);
      if (spFilterTeacher == null) {
        break missingId;
      }

      id = R.id.spFilterType;
      Spinner spFilterType = ViewBindings.findChildViewById(rootView, R.id.spFilterType);
      if (spFilterType == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, R.id.textView1);
      if (textView1 == null) {
        break missingId;
      }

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

      // rootView is cast again for the root field; it is the same object as linearLayout1.
      return new StudentsFilterBinding((LinearLayout) rootView, btCancel, btOK, linearLayout1,
          linearLayout2, linearLayout3, scrollView1, spFilterCar, spFilterOrderBy, spFilterTeacher,
          spFilterType, textView1, textView2, textView3, textView4);
    }
    // Turns the failing id into its resource name, such as "com.draviria.mobile:id/spFilterCar", so the
    // message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
