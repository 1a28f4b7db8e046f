/*
 * Binds the views of the lesson_dialog layout, whose LinearLayout root holds date and time inputs,
 * a lesson-type spinner, a RadioGroup of students and OK and Cancel buttons. inflate creates the
 * view tree and hands its root to bind. bind checks every required view before the private
 * constructor stores them. A caller gets either a binding with all ten views present or an
 * exception naming the first one missing.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class LessonDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /**
   * Declared as TextView, so any text-editing methods beyond TextView's need a cast at the call
   * site.
   */
  @NonNull
  public final TextView editText;

  @NonNull
  public final TextView editText4;

  @NonNull
  public final TextView editText7;

  @NonNull
  public final TextView editText8;

  @NonNull
  public final EditText etLessonDate;

  @NonNull
  public final EditText etLessonTime;

  /**
   * Typed as RadioGroup, so the students are expected as radio buttons inside it. The lookup casts
   * to RadioGroup and fails with ClassCastException otherwise.
   */
  @NonNull
  public final RadioGroup lvStudents;

  @NonNull
  public final Spinner spLessonType;

  /**
   * Only bind calls this, after confirming each view is non-null.
   */
  private LessonDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull TextView editText, @NonNull TextView editText4,
      @NonNull TextView editText7, @NonNull TextView editText8, @NonNull EditText etLessonDate,
      @NonNull EditText etLessonTime, @NonNull RadioGroup lvStudents, @NonNull Spinner spLessonType) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.editText = editText;
    this.editText4 = editText4;
    this.editText7 = editText7;
    this.editText8 = editText8;
    this.etLessonDate = etLessonDate;
    this.etLessonTime = etLessonTime;
    this.lvStudents = lvStudents;
    this.spLessonType = spLessonType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LessonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LessonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true. bind must receive the
    // layout root, and the optional attach happens separately on the next line.
    View root = inflater.inflate(R.layout.lesson_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LessonDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each lookup stores its id in id before searching. Breaking out therefore leaves the failing
    // id in place for the message below.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.editText;
      TextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.editText4;
      TextView editText4 = ViewBindings.findChildViewById(rootView, id);
      if (editText4 == null) {
        break missingId;
      }

      id = R.id.editText7;
      TextView editText7 = ViewBindings.findChildViewById(rootView, id);
      if (editText7 == null) {
        break missingId;
      }

      id = R.id.editText8;
      TextView editText8 = ViewBindings.findChildViewById(rootView, id);
      if (editText8 == null) {
        break missingId;
      }

      id = R.id.etLessonDate;
      EditText etLessonDate = ViewBindings.findChildViewById(rootView, id);
      if (etLessonDate == null) {
        break missingId;
      }

      id = R.id.etLessonTime;
      EditText etLessonTime = ViewBindings.findChildViewById(rootView, id);
      if (etLessonTime == null) {
        break missingId;
      }

      id = R.id.lvStudents;
      RadioGroup lvStudents = ViewBindings.findChildViewById(rootView, id);
      if (lvStudents == null) {
        break missingId;
      }

      id = R.id.spLessonType;
      Spinner spLessonType = ViewBindings.findChildViewById(rootView, id);
      if (spLessonType == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though every
      // child was found.
      return new LessonDialogBinding((LinearLayout) rootView, btnCancel, btnOk, editText, editText4,
          editText7, editText8, etLessonDate, etLessonTime, lvStudents, spLessonType);
    }
    // Converts the failing numeric id into its resource name, so the message names a layout entry
    // and not a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
