/*
 * Binds the test_card_single layout, a LinearLayout root that holds text views, an EditText, an
 * AutoCompleteTextView and an ImageView. Callers either inflate the layout with one of the inflate
 * overloads or pass an existing view to bind; both paths end in bind, the only creator of
 * instances. bind resolves each required child by id in declaration order, takes the root itself
 * as the TestsSingle field, and throws NullPointerException naming the first id it could not find.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class TestCardSingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout22;

  @NonNull
  public final LinearLayout LinearLayout23;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by lookup.
   */
  @NonNull
  public final LinearLayout TestsSingle;

  /**
   * The view under etLessonStudentName must be an AutoCompleteTextView, or bind fails with
   * ClassCastException instead of reporting a missing view.
   */
  @NonNull
  public final AutoCompleteTextView etLessonStudentName;

  @NonNull
  public final EditText etTestNotes;

  @NonNull
  public final ImageView micView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvTestSingleTitle;

  /**
   * Private; every argument has already passed a null check in bind.
   */
  private TestCardSingleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout22, @NonNull LinearLayout LinearLayout23,
      @NonNull LinearLayout TestsSingle, @NonNull AutoCompleteTextView etLessonStudentName,
      @NonNull EditText etTestNotes, @NonNull ImageView micView, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView tvTestSingleTitle) {
    this.rootView = rootView;
    this.LinearLayout22 = LinearLayout22;
    this.LinearLayout23 = LinearLayout23;
    this.TestsSingle = TestsSingle;
    this.etLessonStudentName = etLessonStudentName;
    this.etTestNotes = etTestNotes;
    this.micView = micView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.tvTestSingleTitle = tvTestSingleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestCardSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestCardSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the new root; with true, inflate would return parent, and
    // bind would search the container instead.
    View root = inflater.inflate(R.layout.test_card_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestCardSingleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.LinearLayout22;
      LinearLayout LinearLayout22 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout22 == null) {
        break missingId;
      }

      id = R.id.LinearLayout23;
      LinearLayout LinearLayout23 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout23 == null) {
        break missingId;
      }

      // The cast comes after two lookups, so a root that is not a LinearLayout and also lacks
      // LinearLayout22 reports the missing id rather than failing this cast.
      LinearLayout TestsSingle = (LinearLayout) rootView;

      id = R.id.etLessonStudentName;
      AutoCompleteTextView etLessonStudentName = ViewBindings.findChildViewById(rootView, id);
      if (etLessonStudentName == null) {
        break missingId;
      }

      id = R.id.etTestNotes;
      EditText etTestNotes = ViewBindings.findChildViewById(rootView, id);
      if (etTestNotes == null) {
        break missingId;
      }

      // The field micView is read from the id mic_view; the field name and the id differ in form,
      // so both sides must be kept in step.
      id = R.id.mic_view;
      ImageView micView = ViewBindings.findChildViewById(rootView, id);
      if (micView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tvTestSingleTitle;
      TextView tvTestSingleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTestSingleTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; TestsSingle and the first argument are
      // the same root object.
      return new TestCardSingleBinding((LinearLayout) rootView, LinearLayout22, LinearLayout23,
          TestsSingle, etLessonStudentName, etTestNotes, micView, textView2, textView3,
          tvTestSingleTitle);
    }
    // id holds the first id not found, e.g. reported as "com.draviria.mobile:id/mic_view".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, which keeps bind's @NonNull result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
