/*
 * Binds the views of the lesson_card layout to typed, final fields so that callers can reach each
 * widget without looking it up themselves. The inflate overloads build the view tree and hand its
 * root to bind. bind looks up every required id under that root in a fixed order and stops at the
 * first one it cannot find. If all lookups succeed, bind passes them to the private constructor,
 * whose instance then exposes the views as public fields and the root through getRoot. Nothing is
 * stored apart from these references, so each binding simply mirrors the view tree it was built
 * from.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Holds one reference per bound view; every field is final and set once in the constructor, so a
 * binding never changes which views it points to after bind returns.
 */
public final class LessonCardBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. Its type comes from the cast in bind, so the
   * layout root must be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout checkboxHolder;

  @NonNull
  public final EditText etLessonDate;

  @NonNull
  public final EditText etLessonExternalStudentId;

  @NonNull
  public final EditText etLessonExternalStudentName;

  @NonNull
  public final EditText etLessonLength;

  @NonNull
  public final EditText etLessonMore;

  /**
   * Declared as the framework AutoCompleteTextView, while etLessonStudentName below uses the
   * AppCompat subclass; the lookup in bind assigns to these exact types, so changing a widget
   * class in the layout means changing the matching field type here.
   */
  @NonNull
  public final AutoCompleteTextView etLessonPickup;

  @NonNull
  public final EditText etLessonPrice;

  @NonNull
  public final EditText etLessonRepeat;

  @NonNull
  public final TextView etLessonRepeatTitle;

  @NonNull
  public final AppCompatAutoCompleteTextView etLessonStudentName;

  @NonNull
  public final EditText etLessonTime;

  @NonNull
  public final LinearLayout externalIdHolder;

  @NonNull
  public final LinearLayout externalNameHolder;

  @NonNull
  public final LinearLayout externalStudentDetailsHolder;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final ImageView micView;

  @NonNull
  public final NestedScrollView scrollView2;

  @NonNull
  public final Spinner spLessonCar;

  @NonNull
  public final Spinner spLessonTeacher;

  @NonNull
  public final Spinner spLessonType;

  @NonNull
  public final LinearLayout studentDetailsHolder;

  @NonNull
  public final CheckBox tbContract;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView6;

  /**
   * Unlike the other fields this is a nested binding rather than a view; its own fields give
   * access to the toolbar's children, and it is built from the toolbar_layout view found in bind.
   */
  @NonNull
  public final AdiToolbarBinding toolbarLayout;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvContractIndication;

  @NonNull
  public final TextView tvGreenBadge;

  @NonNull
  public final TextView tvLessonStudentAddress;

  @NonNull
  public final TextView tvLessonStudentBalance;

  @NonNull
  public final TextView tvLessonStudentId;

  @NonNull
  public final TextView tvLessonStudentInTests;

  @NonNull
  public final TextView tvLessonStudentLessons;

  @NonNull
  public final TextView tvLessonStudentNotes;

  @NonNull
  public final TextView tvLessonStudentPhone;

  @NonNull
  public final TextView tvLessonStudentTests;

  @NonNull
  public final TextView tvLessonTeacherTitle;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvStudentOrTeacherName;

  private LessonCardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout checkboxHolder, @NonNull EditText etLessonDate,
      @NonNull EditText etLessonExternalStudentId, @NonNull EditText etLessonExternalStudentName,
      @NonNull EditText etLessonLength, @NonNull EditText etLessonMore,
      @NonNull AutoCompleteTextView etLessonPickup, @NonNull EditText etLessonPrice,
      @NonNull EditText etLessonRepeat, @NonNull TextView etLessonRepeatTitle,
      @NonNull AppCompatAutoCompleteTextView etLessonStudentName, @NonNull EditText etLessonTime,
      @NonNull LinearLayout externalIdHolder, @NonNull LinearLayout externalNameHolder,
      @NonNull LinearLayout externalStudentDetailsHolder, @NonNull LinearLayout linearLayout3,
      @NonNull ImageView micView, @NonNull NestedScrollView scrollView2,
      @NonNull Spinner spLessonCar, @NonNull Spinner spLessonTeacher, @NonNull Spinner spLessonType,
      @NonNull LinearLayout studentDetailsHolder, @NonNull CheckBox tbContract,
      @NonNull TextView textView1, @NonNull TextView textView6,
      @NonNull AdiToolbarBinding toolbarLayout, @NonNull TextView tv2,
      @NonNull TextView tvContractIndication, @NonNull TextView tvGreenBadge,
      @NonNull TextView tvLessonStudentAddress, @NonNull TextView tvLessonStudentBalance,
      @NonNull TextView tvLessonStudentId, @NonNull TextView tvLessonStudentInTests,
      @NonNull TextView tvLessonStudentLessons, @NonNull TextView tvLessonStudentNotes,
      @NonNull TextView tvLessonStudentPhone, @NonNull TextView tvLessonStudentTests,
      @NonNull TextView tvLessonTeacherTitle, @NonNull TextView tvNotes,
      @NonNull TextView tvStudentOrTeacherName) {
    // Plain assignments with no checks or copies; the binding shares the same view objects that
    // live in the inflated hierarchy.
    this.rootView = rootView;
    this.checkboxHolder = checkboxHolder;
    this.etLessonDate = etLessonDate;
    this.etLessonExternalStudentId = etLessonExternalStudentId;
    this.etLessonExternalStudentName = etLessonExternalStudentName;
    this.etLessonLength = etLessonLength;
    this.etLessonMore = etLessonMore;
    this.etLessonPickup = etLessonPickup;
    this.etLessonPrice = etLessonPrice;
    this.etLessonRepeat = etLessonRepeat;
    this.etLessonRepeatTitle = etLessonRepeatTitle;
    this.etLessonStudentName = etLessonStudentName;
    this.etLessonTime = etLessonTime;
    this.externalIdHolder = externalIdHolder;
    this.externalNameHolder = externalNameHolder;
    this.externalStudentDetailsHolder = externalStudentDetailsHolder;
    this.linearLayout3 = linearLayout3;
    this.micView = micView;
    this.scrollView2 = scrollView2;
    this.spLessonCar = spLessonCar;
    this.spLessonTeacher = spLessonTeacher;
    this.spLessonType = spLessonType;
    this.studentDetailsHolder = studentDetailsHolder;
    this.tbContract = tbContract;
    this.textView1 = textView1;
    this.textView6 = textView6;
    this.toolbarLayout = toolbarLayout;
    this.tv2 = tv2;
    this.tvContractIndication = tvContractIndication;
    this.tvGreenBadge = tvGreenBadge;
    this.tvLessonStudentAddress = tvLessonStudentAddress;
    this.tvLessonStudentBalance = tvLessonStudentBalance;
    this.tvLessonStudentId = tvLessonStudentId;
    this.tvLessonStudentInTests = tvLessonStudentInTests;
    this.tvLessonStudentLessons = tvLessonStudentLessons;
    this.tvLessonStudentNotes = tvLessonStudentNotes;
    this.tvLessonStudentPhone = tvLessonStudentPhone;
    this.tvLessonStudentTests = tvLessonStudentTests;
    this.tvLessonTeacherTitle = tvLessonTeacherTitle;
    this.tvNotes = tvNotes;
    this.tvStudentOrTeacherName = tvStudentOrTeacherName;
  }

  /**
   * Returns the same CoordinatorLayout that bind received, which is the view a caller adds to a
   * window or parent.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a tree that is not attached to anything yet. Passing a null parent with
   * attachToParent false skips the addView branch, so no parent is needed.
   */
  @NonNull
  public static LessonCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is then called on it
   * directly.
   */
  @NonNull
  public static LessonCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true. With false, LayoutInflater
    // returns the layout's own root rather than the parent, and bind needs that root. A null
    // parent means the root's layout params from the XML are not resolved against any container.
    View root = inflater.inflate(R.layout.lesson_card, parent, false);
    if (attachToParent) {
      // Attaching after inflation gives the same placement as inflating with attachment, while
      // still keeping a handle on the inflated root.
      parent.addView(root);
    }
    // The result is bound whether or not it was attached, so a missing view throws only after the
    // root has already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view tree that contains these ids, not only one produced by inflate, for example
   * a root that was inflated elsewhere. It either returns a fully populated binding or throws.
   */
  @NonNull
  public static LessonCardBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is reported below.
    int id;
    // The labelled block lets each failed lookup jump straight to the error reporting after the
    // block, so that no partly built binding escapes. The order of the lookups sets which id is
    // reported when several are absent: with both etLessonDate and tvNotes missing, the first
    // break carries etLessonDate.
    missingId: {
      id = R.id.checkboxHolder;
      // Each result is assigned to a variable of the field's type, and the generic return of
      // findChildViewById takes that type. A view found under the id but of another class fails
      // with a ClassCastException rather than a missing-view error.
      LinearLayout checkboxHolder = ViewBindings.findChildViewById(rootView, id);
      if (checkboxHolder == null) {
        break missingId;
      }

      id = R.id.etLessonDate;
      EditText etLessonDate = ViewBindings.findChildViewById(rootView, id);
      if (etLessonDate == null) {
        break missingId;
      }

      id = R.id.etLessonExternalStudentId;
      EditText etLessonExternalStudentId = ViewBindings.findChildViewById(rootView, id);
      if (etLessonExternalStudentId == null) {
        break missingId;
      }

      id = R.id.etLessonExternalStudentName;
      EditText etLessonExternalStudentName = ViewBindings.findChildViewById(rootView, id);
      if (etLessonExternalStudentName == null) {
        break missingId;
      }

      id = R.id.etLessonLength;
      EditText etLessonLength = ViewBindings.findChildViewById(rootView, id);
      if (etLessonLength == null) {
        break missingId;
      }

      id = R.id.etLessonMore;
      EditText etLessonMore = ViewBindings.findChildViewById(rootView, id);
      if (etLessonMore == null) {
        break missingId;
      }

      id = R.id.etLessonPickup;
      AutoCompleteTextView etLessonPickup = ViewBindings.findChildViewById(rootView, id);
      if (etLessonPickup == null) {
        break missingId;
      }

      id = R.id.etLessonPrice;
      EditText etLessonPrice = ViewBindings.findChildViewById(rootView, id);
      if (etLessonPrice == null) {
        break missingId;
      }

      id = R.id.etLessonRepeat;
      EditText etLessonRepeat = ViewBindings.findChildViewById(rootView, id);
      if (etLessonRepeat == null) {
        break missingId;
      }

      id = R.id.etLessonRepeatTitle;
      TextView etLessonRepeatTitle = ViewBindings.findChildViewById(rootView, id);
      if (etLessonRepeatTitle == null) {
        break missingId;
      }

      id = R.id.etLessonStudentName;
      // Typed as the AppCompat variant, so the view found under this id must be that class or a
      // subclass of it.
      AppCompatAutoCompleteTextView etLessonStudentName = ViewBindings.findChildViewById(rootView, id);
      if (etLessonStudentName == null) {
        break missingId;
      }

      id = R.id.etLessonTime;
      EditText etLessonTime = ViewBindings.findChildViewById(rootView, id);
      if (etLessonTime == null) {
        break missingId;
      }

      id = R.id.externalIdHolder;
      LinearLayout externalIdHolder = ViewBindings.findChildViewById(rootView, id);
      if (externalIdHolder == null) {
        break missingId;
      }

      id = R.id.externalNameHolder;
      LinearLayout externalNameHolder = ViewBindings.findChildViewById(rootView, id);
      if (externalNameHolder == null) {
        break missingId;
      }

      id = R.id.externalStudentDetailsHolder;
      LinearLayout externalStudentDetailsHolder = ViewBindings.findChildViewById(rootView, id);
      if (externalStudentDetailsHolder == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // The resource id is mic_view while the variable and field are micView, so looking for this
      // view by its field name in the layout will not match.
      id = R.id.mic_view;
      ImageView micView = ViewBindings.findChildViewById(rootView, id);
      if (micView == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      NestedScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.spLessonCar;
      Spinner spLessonCar = ViewBindings.findChildViewById(rootView, id);
      if (spLessonCar == null) {
        break missingId;
      }

      id = R.id.spLessonTeacher;
      Spinner spLessonTeacher = ViewBindings.findChildViewById(rootView, id);
      if (spLessonTeacher == null) {
        break missingId;
      }

      id = R.id.spLessonType;
      Spinner spLessonType = ViewBindings.findChildViewById(rootView, id);
      if (spLessonType == null) {
        break missingId;
      }

      id = R.id.studentDetailsHolder;
      LinearLayout studentDetailsHolder = ViewBindings.findChildViewById(rootView, id);
      if (studentDetailsHolder == null) {
        break missingId;
      }

      id = R.id.tbContract;
      CheckBox tbContract = ViewBindings.findChildViewById(rootView, id);
      if (tbContract == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // Looked up as a plain View because only its presence is checked here; its children are
      // resolved by the nested binding on the next step.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Any lookups inside the toolbar happen in AdiToolbarBinding.bind, and a failure there comes
      // from that call rather than from the break path of this method, so id would not name the
      // missing view.
      AdiToolbarBinding toolbarLayoutBinding = AdiToolbarBinding.bind(toolbarLayout);

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tvContractIndication;
      TextView tvContractIndication = ViewBindings.findChildViewById(rootView, id);
      if (tvContractIndication == null) {
        break missingId;
      }

      id = R.id.tvGreenBadge;
      TextView tvGreenBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvGreenBadge == null) {
        break missingId;
      }

      id = R.id.tvLessonStudentAddress;
      TextView tvLessonStudentAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonStudentAddress == null) {
        break missingId;
      }

      id = R.id.tvLessonStudentBalance;
      TextView tvLessonStudentBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonStudentBalance == null) {
        break missingId;
      }

      id = R.id.tvLessonStudentId;
      TextView tvLessonStudentId = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonStudentId == null) {
        break missingId;
      }

      id = R.id.tvLessonStudentInTests;
      TextView tvLessonStudentInTests = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonStudentInTests == null) {
        break missingId;
      }

      id = R.id.tvLessonStudentLessons;
      TextView tvLessonStudentLessons = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonStudentLessons == null) {
        break missingId;
      }

      id = R.id.tvLessonStudentNotes;
      TextView tvLessonStudentNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonStudentNotes == null) {
        break missingId;
      }

      id = R.id.tvLessonStudentPhone;
      TextView tvLessonStudentPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonStudentPhone == null) {
        break missingId;
      }

      id = R.id.tvLessonStudentTests;
      TextView tvLessonStudentTests = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonStudentTests == null) {
        break missingId;
      }

      id = R.id.tvLessonTeacherTitle;
      TextView tvLessonTeacherTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonTeacherTitle == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvStudentOrTeacherName;
      TextView tvStudentOrTeacherName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentOrTeacherName == null) {
        break missingId;
      }

      // The cast runs only after every lookup has passed, so a tree with a missing child reports
      // the missing id, while a complete tree whose root is not a CoordinatorLayout fails here
      // with a ClassCastException.
      return new LessonCardBinding((CoordinatorLayout) rootView, checkboxHolder, etLessonDate,
          etLessonExternalStudentId, etLessonExternalStudentName, etLessonLength, etLessonMore,
          etLessonPickup, etLessonPrice, etLessonRepeat, etLessonRepeatTitle, etLessonStudentName,
          etLessonTime, externalIdHolder, externalNameHolder, externalStudentDetailsHolder,
          linearLayout3, micView, scrollView2, spLessonCar, spLessonTeacher, spLessonType,
          studentDetailsHolder, tbContract, textView1, textView6, toolbarLayoutBinding, tv2,
          tvContractIndication, tvGreenBadge, tvLessonStudentAddress, tvLessonStudentBalance,
          tvLessonStudentId, tvLessonStudentInTests, tvLessonStudentLessons, tvLessonStudentNotes,
          tvLessonStudentPhone, tvLessonStudentTests, tvLessonTeacherTitle, tvNotes,
          tvStudentOrTeacherName);
    }
    // This is reached only through a break. Every id checked belongs to lesson_card, so
    // getResourceName returns the full name, for example "com.draviria.mobile:id/tvNotes" when tvNotes
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the full resource name appended, so callers cannot tell
    // this case apart by exception type from other null errors, only by its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
