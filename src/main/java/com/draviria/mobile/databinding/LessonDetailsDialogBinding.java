/*
 * Binds the views of the lesson_details_dialog layout, a CardView holding a lesson header, the
 * student, teacher, car and pickup details, balance and lesson counts, and action buttons, to
 * typed final fields. The static inflate methods inflate the layout and pass the root to bind.
 * bind finds every required child in a fixed order and builds the instance only if all are
 * present. Callers then use getRoot() as the dialog content and read the fields directly, with no
 * findViewById calls of their own.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Instances come only from bind, through the private constructor, so every field of a returned
 * binding refers to a view that was found.
 */
public final class LessonDetailsDialogBinding implements ViewBinding {
  /**
   * Holds the same CardView object as lessonCard, because bind passes the cast root for both
   * arguments.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout StudentsRowHolder;

  @NonNull
  public final Button btnCall;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnComplete;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnGoals;

  @NonNull
  public final Button btnNavigate;

  @NonNull
  public final Button btnSMS;

  @NonNull
  public final ImageView imageView;

  /**
   * Holds the root itself rather than a child, so its layout params and card styling are the
   * dialog's outer frame.
   */
  @NonNull
  public final CardView lessonCard;

  @NonNull
  public final TextView lessonHeader;

  @NonNull
  public final TextView lessonSubheader;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBalanceTitle;

  @NonNull
  public final TextView tvCar;

  @NonNull
  public final TextView tvLessons;

  @NonNull
  public final TextView tvLessonsTitle;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvPickup;

  @NonNull
  public final TextView tvStudentName;

  @NonNull
  public final TextView tvTeacher;

  @NonNull
  public final TextView tvTests;

  /**
   * Private, so the only way in is bind, which checks each argument before the call.
   */
  private LessonDetailsDialogBinding(@NonNull CardView rootView,
      @NonNull LinearLayout StudentsRowHolder, @NonNull Button btnCall,
      @NonNull Button btnCancel, @NonNull Button btnComplete, @NonNull Button btnEdit,
      @NonNull Button btnGoals, @NonNull Button btnNavigate, @NonNull Button btnSMS,
      @NonNull ImageView imageView, @NonNull CardView lessonCard, @NonNull TextView lessonHeader,
      @NonNull TextView lessonSubheader, @NonNull View separator, @NonNull TextView tvAddress,
      @NonNull TextView tvBalance, @NonNull TextView tvBalanceTitle, @NonNull TextView tvCar,
      @NonNull TextView tvLessons, @NonNull TextView tvLessonsTitle, @NonNull TextView tvNotes,
      @NonNull TextView tvPickup, @NonNull TextView tvStudentName, @NonNull TextView tvTeacher,
      @NonNull TextView tvTests) {
    this.rootView = rootView;
    this.StudentsRowHolder = StudentsRowHolder;
    this.btnCall = btnCall;
    this.btnCancel = btnCancel;
    this.btnComplete = btnComplete;
    this.btnEdit = btnEdit;
    this.btnGoals = btnGoals;
    this.btnNavigate = btnNavigate;
    this.btnSMS = btnSMS;
    this.imageView = imageView;
    this.lessonCard = lessonCard;
    this.lessonHeader = lessonHeader;
    this.lessonSubheader = lessonSubheader;
    this.separator = separator;
    this.tvAddress = tvAddress;
    this.tvBalance = tvBalance;
    this.tvBalanceTitle = tvBalanceTitle;
    this.tvCar = tvCar;
    this.tvLessons = tvLessons;
    this.tvLessonsTitle = tvLessonsTitle;
    this.tvNotes = tvNotes;
    this.tvPickup = tvPickup;
    this.tvStudentName = tvStudentName;
    this.tvTeacher = tvTeacher;
    this.tvTests = tvTests;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LessonDetailsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params from the XML root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LessonDetailsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only so the root's layout params can be generated, and always passes false
    // for attaching. Attaching is left to the next step, so the inflated root, not the parent, is
    // what bind receives.
    View root = inflater.inflate(R.layout.lesson_details_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LessonDetailsDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Leaving this labelled block early skips the constructor call and falls through to the
    // exception below. A normal finish always returns from inside it.
    missingId: {
      id = R.id.StudentsRowHolder;
      // findChildViewById searches beneath rootView and returns the generic type. The assignment
      // casts it, so a view with this id but a different class throws ClassCastException rather
      // than breaking out.
      LinearLayout StudentsRowHolder = ViewBindings.findChildViewById(rootView, id);
      if (StudentsRowHolder == null) {
        break missingId;
      }

      id = R.id.btnCall;
      Button btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnComplete;
      Button btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnGoals;
      Button btnGoals = ViewBindings.findChildViewById(rootView, id);
      if (btnGoals == null) {
        break missingId;
      }

      id = R.id.btnNavigate;
      Button btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.btnSMS;
      Button btnSMS = ViewBindings.findChildViewById(rootView, id);
      if (btnSMS == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is not searched for because findChildViewById only looks at descendants. The cast
      // throws ClassCastException if the layout's root is ever not a CardView.
      CardView lessonCard = (CardView) rootView;

      id = R.id.lesson_header;
      TextView lessonHeader = ViewBindings.findChildViewById(rootView, id);
      if (lessonHeader == null) {
        break missingId;
      }

      id = R.id.lesson_subheader;
      TextView lessonSubheader = ViewBindings.findChildViewById(rootView, id);
      if (lessonSubheader == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvBalanceTitle;
      TextView tvBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceTitle == null) {
        break missingId;
      }

      id = R.id.tvCar;
      TextView tvCar = ViewBindings.findChildViewById(rootView, id);
      if (tvCar == null) {
        break missingId;
      }

      id = R.id.tvLessons;
      TextView tvLessons = ViewBindings.findChildViewById(rootView, id);
      if (tvLessons == null) {
        break missingId;
      }

      id = R.id.tvLessonsTitle;
      TextView tvLessonsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonsTitle == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvPickup;
      TextView tvPickup = ViewBindings.findChildViewById(rootView, id);
      if (tvPickup == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      id = R.id.tvTeacher;
      TextView tvTeacher = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacher == null) {
        break missingId;
      }

      id = R.id.tvTests;
      TextView tvTests = ViewBindings.findChildViewById(rootView, id);
      if (tvTests == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeed, so every constructor argument is
      // non-null.
      return new LessonDetailsDialogBinding((CardView) rootView, StudentsRowHolder, btnCall,
          btnCancel, btnComplete, btnEdit, btnGoals, btnNavigate, btnSMS, imageView, lessonCard,
          lessonHeader, lessonSubheader, separator, tvAddress, tvBalance, tvBalanceTitle, tvCar,
          tvLessons, tvLessonsTitle, tvNotes, tvPickup, tvStudentName, tvTeacher, tvTests);
    }
    // id still holds the first id whose lookup returned null, in lookup order. For example, if
    // only btnCall and tvTests were missing, only btnCall is reported, as a name in
    // package:type/entry form ending in id/btnCall.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that does not match the fields, raised as an unchecked NullPointerException
    // with the resource name appended.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
