/*
 * Holds typed references to every view of an inflated layout: a ViewFlipper, previous and next
 * buttons, text input layouts, sliders, an auto-complete text view and the containers around them.
 * inflate loads the layout and passes its root to bind, and a caller may also call bind on a root
 * it inflated itself. bind looks each view up by id in a fixed order. The first view it cannot
 * find aborts construction with an exception naming that id, so a binding object exists only when
 * all forty views are present. Every reference is final and is set once in the private
 * constructor.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

public final class NewSchoolBinding implements ViewBinding {
  /**
   * This is the view handed to bind. It becomes a LinearLayout only through the cast at the end of
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * LinearLayout1 and linearLayout1 are separate fields backed by separate ids, R.id.LinearLayout1
   * and R.id.linearLayout1. Their names differ only in letter case, so an edit meant for one must
   * not be applied to the other.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final LinearLayout LinearLayout2;

  @NonNull
  public final LinearLayout LinearLayout3;

  @NonNull
  public final ScrollView ScrollView1;

  @NonNull
  public final ScrollView ScrollView2;

  @NonNull
  public final ScrollView ScrollView3;

  /**
   * This class attaches no listeners. Both buttons are plain references for the caller to wire.
   */
  @NonNull
  public final Button btNext;

  @NonNull
  public final Button btPrev;

  /**
   * This is bound separately from the TextInputLayout spNewCarCategory, and both ids must exist in
   * the layout for bind to succeed.
   */
  @NonNull
  public final AutoCompleteTextView carCategoryAutoComplete;

  /**
   * Each TextInputLayout field is the outer container, not the EditText inside it. Text is reached
   * through the layout's getEditText(), which returns null if the layout holds no EditText.
   */
  @NonNull
  public final TextInputLayout etNewCarId;

  @NonNull
  public final TextInputLayout etNewCarLessonPrice;

  @NonNull
  public final TextInputLayout etNewCarName;

  @NonNull
  public final TextInputLayout etNewCenterPhone;

  @NonNull
  public final TextInputLayout etNewDayEnd;

  @NonNull
  public final TextInputLayout etNewDayStart;

  @NonNull
  public final TextInputLayout etNewEmail;

  @NonNull
  public final TextInputLayout etNewId;

  @NonNull
  public final TextInputLayout etNewLessonLength;

  @NonNull
  public final TextInputLayout etNewOwnerName;

  @NonNull
  public final TextInputLayout etNewPassword;

  @NonNull
  public final TextInputLayout etNewRePassword;

  @NonNull
  public final TextInputLayout etNewTeacherId;

  @NonNull
  public final TextInputLayout etNewTeacherName;

  @NonNull
  public final TextInputLayout etNewTeacherPhone;

  @NonNull
  public final TextInputLayout etNewUsername;

  @NonNull
  public final TextInputLayout etNewWorkDays;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final FrameLayout linearLayout3;

  /**
   * These are Material Slider views. This class sets no value range, step or listener on them.
   */
  @NonNull
  public final Slider sliderCarLessonLength;

  @NonNull
  public final Slider sliderScheduleInterval;

  @NonNull
  public final Slider sliderWorkDays;

  @NonNull
  public final TextInputLayout spNewCarCategory;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextInputLayout tvCarColor;

  @NonNull
  public final TextInputLayout tvCarInternalTestPrice;

  @NonNull
  public final TextInputLayout tvCarLessonLength;

  @NonNull
  public final TextInputLayout tvCarRegFeePrice;

  @NonNull
  public final TextInputLayout tvCarTestPrice;

  @NonNull
  public final TextInputLayout tvTeacherColor;

  @NonNull
  public final ViewFlipper vfPage;

  /**
   * The constructor is private, so instances come only from bind, which ensures every argument is
   * non-null. The argument order in bind must match this parameter list exactly. Many neighbouring
   * parameters share the type TextInputLayout, so a swap would still compile and would quietly
   * bind the wrong field.
   */
  private NewSchoolBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout1,
      @NonNull LinearLayout LinearLayout2, @NonNull LinearLayout LinearLayout3,
      @NonNull ScrollView ScrollView1, @NonNull ScrollView ScrollView2,
      @NonNull ScrollView ScrollView3, @NonNull Button btNext, @NonNull Button btPrev,
      @NonNull AutoCompleteTextView carCategoryAutoComplete, @NonNull TextInputLayout etNewCarId,
      @NonNull TextInputLayout etNewCarLessonPrice, @NonNull TextInputLayout etNewCarName,
      @NonNull TextInputLayout etNewCenterPhone, @NonNull TextInputLayout etNewDayEnd,
      @NonNull TextInputLayout etNewDayStart, @NonNull TextInputLayout etNewEmail,
      @NonNull TextInputLayout etNewId, @NonNull TextInputLayout etNewLessonLength,
      @NonNull TextInputLayout etNewOwnerName, @NonNull TextInputLayout etNewPassword,
      @NonNull TextInputLayout etNewRePassword, @NonNull TextInputLayout etNewTeacherId,
      @NonNull TextInputLayout etNewTeacherName, @NonNull TextInputLayout etNewTeacherPhone,
      @NonNull TextInputLayout etNewUsername, @NonNull TextInputLayout etNewWorkDays,
      @NonNull LinearLayout linearLayout1, @NonNull FrameLayout linearLayout3,
      @NonNull Slider sliderCarLessonLength, @NonNull Slider sliderScheduleInterval,
      @NonNull Slider sliderWorkDays, @NonNull TextInputLayout spNewCarCategory,
      @NonNull TextView textView1, @NonNull TextInputLayout tvCarColor,
      @NonNull TextInputLayout tvCarInternalTestPrice, @NonNull TextInputLayout tvCarLessonLength,
      @NonNull TextInputLayout tvCarRegFeePrice, @NonNull TextInputLayout tvCarTestPrice,
      @NonNull TextInputLayout tvTeacherColor, @NonNull ViewFlipper vfPage) {
    // These are plain assignments. The binding keeps no other state and does nothing beyond
    // holding these references.
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.LinearLayout2 = LinearLayout2;
    this.LinearLayout3 = LinearLayout3;
    this.ScrollView1 = ScrollView1;
    this.ScrollView2 = ScrollView2;
    this.ScrollView3 = ScrollView3;
    this.btNext = btNext;
    this.btPrev = btPrev;
    this.carCategoryAutoComplete = carCategoryAutoComplete;
    this.etNewCarId = etNewCarId;
    this.etNewCarLessonPrice = etNewCarLessonPrice;
    this.etNewCarName = etNewCarName;
    this.etNewCenterPhone = etNewCenterPhone;
    this.etNewDayEnd = etNewDayEnd;
    this.etNewDayStart = etNewDayStart;
    this.etNewEmail = etNewEmail;
    this.etNewId = etNewId;
    this.etNewLessonLength = etNewLessonLength;
    this.etNewOwnerName = etNewOwnerName;
    this.etNewPassword = etNewPassword;
    this.etNewRePassword = etNewRePassword;
    this.etNewTeacherId = etNewTeacherId;
    this.etNewTeacherName = etNewTeacherName;
    this.etNewTeacherPhone = etNewTeacherPhone;
    this.etNewUsername = etNewUsername;
    this.etNewWorkDays = etNewWorkDays;
    this.linearLayout1 = linearLayout1;
    this.linearLayout3 = linearLayout3;
    this.sliderCarLessonLength = sliderCarLessonLength;
    this.sliderScheduleInterval = sliderScheduleInterval;
    this.sliderWorkDays = sliderWorkDays;
    this.spNewCarCategory = spNewCarCategory;
    this.textView1 = textView1;
    this.tvCarColor = tvCarColor;
    this.tvCarInternalTestPrice = tvCarInternalTestPrice;
    this.tvCarLessonLength = tvCarLessonLength;
    this.tvCarRegFeePrice = tvCarRegFeePrice;
    this.tvCarTestPrice = tvCarTestPrice;
    this.tvTeacherColor = tvTeacherColor;
    this.vfPage = vfPage;
  }

  /**
   * Returns the view passed to bind, already cast to LinearLayout. All the public fields lie
   * somewhere inside it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater ignores the root element's layout_ attributes, and the
    // caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // kept false here and done below, so that bind receives the layout root itself, not the parent
    // that an attaching inflate would return.
    View root = inflater.inflate(R.layout.new_school, parent, false);
    // parent must be non-null when attachToParent is true, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewSchoolBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a view is missing the break leaves id equal to
    // that view's id. For example, if etNewEmail and vfPage are both absent, lookups stop at
    // etNewEmail, the sixteenth, and only it is reported.
    missingId: {
      // The root's own id is never matched, because findChildViewById searches only the root's
      // children and their descendants. If the root is not a ViewGroup, it returns null, and bind
      // fails on this first lookup.
      id = R.id.LinearLayout1;
      LinearLayout LinearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout1 == null) {
        break missingId;
      }

      id = R.id.LinearLayout2;
      LinearLayout LinearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout2 == null) {
        break missingId;
      }

      id = R.id.LinearLayout3;
      LinearLayout LinearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout3 == null) {
        break missingId;
      }

      id = R.id.ScrollView1;
      ScrollView ScrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView1 == null) {
        break missingId;
      }

      id = R.id.ScrollView2;
      ScrollView ScrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView2 == null) {
        break missingId;
      }

      id = R.id.ScrollView3;
      ScrollView ScrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView3 == null) {
        break missingId;
      }

      id = R.id.btNext;
      Button btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.btPrev;
      Button btPrev = ViewBindings.findChildViewById(rootView, id);
      if (btPrev == null) {
        break missingId;
      }

      id = R.id.carCategoryAutoComplete;
      // The generic lookup returns whatever type the variable declares. If a view with this id has
      // an incompatible class, a ClassCastException is thrown here instead of a break.
      AutoCompleteTextView carCategoryAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (carCategoryAutoComplete == null) {
        break missingId;
      }

      id = R.id.etNewCarId;
      TextInputLayout etNewCarId = ViewBindings.findChildViewById(rootView, id);
      if (etNewCarId == null) {
        break missingId;
      }

      id = R.id.etNewCarLessonPrice;
      TextInputLayout etNewCarLessonPrice = ViewBindings.findChildViewById(rootView, id);
      if (etNewCarLessonPrice == null) {
        break missingId;
      }

      id = R.id.etNewCarName;
      TextInputLayout etNewCarName = ViewBindings.findChildViewById(rootView, id);
      if (etNewCarName == null) {
        break missingId;
      }

      id = R.id.etNewCenterPhone;
      TextInputLayout etNewCenterPhone = ViewBindings.findChildViewById(rootView, id);
      if (etNewCenterPhone == null) {
        break missingId;
      }

      id = R.id.etNewDayEnd;
      TextInputLayout etNewDayEnd = ViewBindings.findChildViewById(rootView, id);
      if (etNewDayEnd == null) {
        break missingId;
      }

      id = R.id.etNewDayStart;
      TextInputLayout etNewDayStart = ViewBindings.findChildViewById(rootView, id);
      if (etNewDayStart == null) {
        break missingId;
      }

      id = R.id.etNewEmail;
      TextInputLayout etNewEmail = ViewBindings.findChildViewById(rootView, id);
      if (etNewEmail == null) {
        break missingId;
      }

      id = R.id.etNewId;
      TextInputLayout etNewId = ViewBindings.findChildViewById(rootView, id);
      if (etNewId == null) {
        break missingId;
      }

      id = R.id.etNewLessonLength;
      TextInputLayout etNewLessonLength = ViewBindings.findChildViewById(rootView, id);
      if (etNewLessonLength == null) {
        break missingId;
      }

      id = R.id.etNewOwnerName;
      TextInputLayout etNewOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (etNewOwnerName == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      // etNewPassword and etNewRePassword are bound independently, and this class does not compare
      // their contents.
      TextInputLayout etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.etNewRePassword;
      TextInputLayout etNewRePassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewRePassword == null) {
        break missingId;
      }

      id = R.id.etNewTeacherId;
      TextInputLayout etNewTeacherId = ViewBindings.findChildViewById(rootView, id);
      if (etNewTeacherId == null) {
        break missingId;
      }

      id = R.id.etNewTeacherName;
      TextInputLayout etNewTeacherName = ViewBindings.findChildViewById(rootView, id);
      if (etNewTeacherName == null) {
        break missingId;
      }

      id = R.id.etNewTeacherPhone;
      TextInputLayout etNewTeacherPhone = ViewBindings.findChildViewById(rootView, id);
      if (etNewTeacherPhone == null) {
        break missingId;
      }

      id = R.id.etNewUsername;
      TextInputLayout etNewUsername = ViewBindings.findChildViewById(rootView, id);
      if (etNewUsername == null) {
        break missingId;
      }

      id = R.id.etNewWorkDays;
      TextInputLayout etNewWorkDays = ViewBindings.findChildViewById(rootView, id);
      if (etNewWorkDays == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      // The cast here is to FrameLayout, matching the field's declared type. The layout element
      // carrying this id must be a FrameLayout or a subclass of it.
      FrameLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.sliderCarLessonLength;
      Slider sliderCarLessonLength = ViewBindings.findChildViewById(rootView, id);
      if (sliderCarLessonLength == null) {
        break missingId;
      }

      id = R.id.sliderScheduleInterval;
      Slider sliderScheduleInterval = ViewBindings.findChildViewById(rootView, id);
      if (sliderScheduleInterval == null) {
        break missingId;
      }

      id = R.id.sliderWorkDays;
      Slider sliderWorkDays = ViewBindings.findChildViewById(rootView, id);
      if (sliderWorkDays == null) {
        break missingId;
      }

      id = R.id.spNewCarCategory;
      TextInputLayout spNewCarCategory = ViewBindings.findChildViewById(rootView, id);
      if (spNewCarCategory == null) {
        break missingId;
      }

      id = R.id.textView1;
      // textView1 is the only plain TextView. It must still exist for bind to succeed, although
      // nothing in this class reads it.
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.tvCarColor;
      TextInputLayout tvCarColor = ViewBindings.findChildViewById(rootView, id);
      if (tvCarColor == null) {
        break missingId;
      }

      id = R.id.tvCarInternalTestPrice;
      TextInputLayout tvCarInternalTestPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCarInternalTestPrice == null) {
        break missingId;
      }

      id = R.id.tvCarLessonLength;
      TextInputLayout tvCarLessonLength = ViewBindings.findChildViewById(rootView, id);
      if (tvCarLessonLength == null) {
        break missingId;
      }

      id = R.id.tvCarRegFeePrice;
      TextInputLayout tvCarRegFeePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCarRegFeePrice == null) {
        break missingId;
      }

      id = R.id.tvCarTestPrice;
      TextInputLayout tvCarTestPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCarTestPrice == null) {
        break missingId;
      }

      id = R.id.tvTeacherColor;
      TextInputLayout tvTeacherColor = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherColor == null) {
        break missingId;
      }

      id = R.id.vfPage;
      // This is the last lookup, so reaching the return below means all forty views were found.
      ViewFlipper vfPage = ViewBindings.findChildViewById(rootView, id);
      if (vfPage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup. A root of another type
      // that still holds every id passes all the checks and then throws ClassCastException at this
      // point.
      return new NewSchoolBinding((LinearLayout) rootView, LinearLayout1, LinearLayout2,
          LinearLayout3, ScrollView1, ScrollView2, ScrollView3, btNext, btPrev, carCategoryAutoComplete,
          etNewCarId, etNewCarLessonPrice, etNewCarName, etNewCenterPhone, etNewDayEnd, etNewDayStart,
          etNewEmail, etNewId, etNewLessonLength, etNewOwnerName, etNewPassword, etNewRePassword,
          etNewTeacherId, etNewTeacherName, etNewTeacherPhone, etNewUsername, etNewWorkDays,
          linearLayout1, linearLayout3, sliderCarLessonLength, sliderScheduleInterval, sliderWorkDays,
          spNewCarCategory, textView1, tvCarColor, tvCarInternalTestPrice, tvCarLessonLength,
          tvCarRegFeePrice, tvCarTestPrice, tvTeacherColor, vfPage);
    }
    // getResourceName gives the full "package:type/entry" form. For example, a missing vfPage
    // yields "com.draviria.mobile:id/vfPage", which tells exactly which view to restore in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // This propagates out of bind, and out of inflate, so a layout missing any required view fails
    // when the binding is created rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
