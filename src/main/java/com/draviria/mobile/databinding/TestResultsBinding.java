/*
 * Binds the test_results layout, a LinearLayout root that holds buttons, check boxes, radio
 * buttons, a RadioGroup, a Spinner, text inputs and several nested LinearLayouts. Both inflate
 * overloads create the view tree and pass its root to bind. bind looks up each required child by
 * id in the same order as the fields are declared, takes the root itself as linearLayout1, and
 * stops at the first id that resolves to null. Only a complete set of views reaches the private
 * constructor, so every public field of a returned binding is non-null; otherwise a
 * NullPointerException carries the resource name of the first absent id.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Instances exist only through bind; each field is set once in the constructor.
 */
public final class TestResultsBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; the same view is also published as linearLayout1.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by lookup under R.id.LinearLayout1. It is a separate view from linearLayout1, whose name
   * differs only in the case of its first letter and which is the root.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final LinearLayout LinearLayout30;

  @NonNull
  public final LinearLayout LinearLayout33;

  /**
   * Field and lookup both use the name LinearLyout2, so bind reads R.id.LinearLyout2.
   */
  @NonNull
  public final LinearLayout LinearLyout2;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final Button btOK;

  @NonNull
  public final CheckBox cbSendSms;

  @NonNull
  public final CheckBox cbSendSmsToStudent;

  @NonNull
  public final EditText etContractDate;

  @NonNull
  public final EditText etLessonExternalStudentId;

  @NonNull
  public final EditText etLessonExternalStudentName;

  @NonNull
  public final EditText etTestNotes;

  /**
   * The view carrying etTesterName must be an AutoCompleteTextView, not only an EditText, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AutoCompleteTextView etTesterName;

  /**
   * The root itself, the same object as rootView and the value of getRoot.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout llExternalStudent;

  @NonNull
  public final LinearLayout llExternalStudentId;

  @NonNull
  public final LinearLayout llExternalStudentLicenseCategory;

  @NonNull
  public final LinearLayout llExternalStudentName;

  @NonNull
  public final Button moreNotesButton;

  /**
   * rbFailed and rbPassed are held apart from this group; bind looks each of them up from the root
   * on its own, not through radioGroup1.
   */
  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final RadioButton rbFailed;

  @NonNull
  public final RadioButton rbPassed;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final Spinner spLessonExternalStudentLicenseCategory;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * Private. Many parameters share a type, so the argument order in bind's return must follow this
   * list exactly; a swap would still compile but wire the wrong view to a field.
   */
  private TestResultsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull LinearLayout LinearLayout30,
      @NonNull LinearLayout LinearLayout33, @NonNull LinearLayout LinearLyout2,
      @NonNull Button btCancel, @NonNull Button btOK, @NonNull CheckBox cbSendSms,
      @NonNull CheckBox cbSendSmsToStudent, @NonNull EditText etContractDate,
      @NonNull EditText etLessonExternalStudentId, @NonNull EditText etLessonExternalStudentName,
      @NonNull EditText etTestNotes, @NonNull AutoCompleteTextView etTesterName,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout linearLayout3, @NonNull LinearLayout llExternalStudent,
      @NonNull LinearLayout llExternalStudentId,
      @NonNull LinearLayout llExternalStudentLicenseCategory,
      @NonNull LinearLayout llExternalStudentName, @NonNull Button moreNotesButton,
      @NonNull RadioGroup radioGroup1, @NonNull RadioButton rbFailed,
      @NonNull RadioButton rbPassed, @NonNull ScrollView scrollView1,
      @NonNull Spinner spLessonExternalStudentLicenseCategory, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.LinearLayout30 = LinearLayout30;
    this.LinearLayout33 = LinearLayout33;
    this.LinearLyout2 = LinearLyout2;
    this.btCancel = btCancel;
    this.btOK = btOK;
    this.cbSendSms = cbSendSms;
    this.cbSendSmsToStudent = cbSendSmsToStudent;
    this.etContractDate = etContractDate;
    this.etLessonExternalStudentId = etLessonExternalStudentId;
    this.etLessonExternalStudentName = etLessonExternalStudentName;
    this.etTestNotes = etTestNotes;
    this.etTesterName = etTesterName;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.llExternalStudent = llExternalStudent;
    this.llExternalStudentId = llExternalStudentId;
    this.llExternalStudentLicenseCategory = llExternalStudentLicenseCategory;
    this.llExternalStudentName = llExternalStudentName;
    this.moreNotesButton = moreNotesButton;
    this.radioGroup1 = radioGroup1;
    this.rbFailed = rbFailed;
    this.rbPassed = rbPassed;
    this.scrollView1 = scrollView1;
    this.spLessonExternalStudentLicenseCategory = spLessonExternalStudentLicenseCategory;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment; the caller places the returned root.
   */
  @NonNull
  public static TestResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so that the inflated root, not parent, is what bind receives;
    // attaching happens just below.
    View root = inflater.inflate(R.layout.test_results, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestResultsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Order matters for reporting: if etTestNotes and tv2 are both absent, the exception names
      // etTestNotes because its lookup runs first.
      id = R.id.LinearLayout1;
      LinearLayout LinearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout1 == null) {
        break missingId;
      }

      id = R.id.LinearLayout30;
      LinearLayout LinearLayout30 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout30 == null) {
        break missingId;
      }

      id = R.id.LinearLayout33;
      LinearLayout LinearLayout33 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout33 == null) {
        break missingId;
      }

      id = R.id.LinearLyout2;
      LinearLayout LinearLyout2 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLyout2 == null) {
        break missingId;
      }

      id = R.id.btCancel;
      Button btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btOK;
      Button btOK = ViewBindings.findChildViewById(rootView, id);
      if (btOK == null) {
        break missingId;
      }

      id = R.id.cbSendSms;
      CheckBox cbSendSms = ViewBindings.findChildViewById(rootView, id);
      if (cbSendSms == null) {
        break missingId;
      }

      id = R.id.cbSendSmsToStudent;
      CheckBox cbSendSmsToStudent = ViewBindings.findChildViewById(rootView, id);
      if (cbSendSmsToStudent == null) {
        break missingId;
      }

      id = R.id.etContractDate;
      EditText etContractDate = ViewBindings.findChildViewById(rootView, id);
      if (etContractDate == null) {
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

      id = R.id.etTestNotes;
      EditText etTestNotes = ViewBindings.findChildViewById(rootView, id);
      if (etTestNotes == null) {
        break missingId;
      }

      id = R.id.etTesterName;
      AutoCompleteTextView etTesterName = ViewBindings.findChildViewById(rootView, id);
      if (etTesterName == null) {
        break missingId;
      }

      // The root is taken by cast partway through the lookups. If any of the thirteen lookups
      // before it fails, the missing id is reported before the root's class is ever checked; a
      // non-LinearLayout root with all of those present fails here with ClassCastException.
      LinearLayout linearLayout1 = (LinearLayout) rootView;

      // There is no lookup under R.id.linearLayout1; that name is filled by the root cast above.
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.llExternalStudent;
      LinearLayout llExternalStudent = ViewBindings.findChildViewById(rootView, id);
      if (llExternalStudent == null) {
        break missingId;
      }

      id = R.id.llExternalStudentId;
      LinearLayout llExternalStudentId = ViewBindings.findChildViewById(rootView, id);
      if (llExternalStudentId == null) {
        break missingId;
      }

      id = R.id.llExternalStudentLicenseCategory;
      LinearLayout llExternalStudentLicenseCategory = ViewBindings.findChildViewById(rootView, id);
      if (llExternalStudentLicenseCategory == null) {
        break missingId;
      }

      id = R.id.llExternalStudentName;
      LinearLayout llExternalStudentName = ViewBindings.findChildViewById(rootView, id);
      if (llExternalStudentName == null) {
        break missingId;
      }

      id = R.id.moreNotesButton;
      Button moreNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (moreNotesButton == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      // The search starts from the root, so this finds the first view with the id anywhere below
      // it, not only inside radioGroup1.
      id = R.id.rbFailed;
      RadioButton rbFailed = ViewBindings.findChildViewById(rootView, id);
      if (rbFailed == null) {
        break missingId;
      }

      id = R.id.rbPassed;
      RadioButton rbPassed = ViewBindings.findChildViewById(rootView, id);
      if (rbPassed == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view with this id that is not a Spinner fails with
      // ClassCastException here, not with the missing-view message.
      id = R.id.spLessonExternalStudentLicenseCategory;
      Spinner spLessonExternalStudentLicenseCategory = ViewBindings.findChildViewById(rootView, id);
      if (spLessonExternalStudentLicenseCategory == null) {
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

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView and linearLayout1 passed here are the
      // same object.
      return new TestResultsBinding((LinearLayout) rootView, LinearLayout1, LinearLayout30,
          LinearLayout33, LinearLyout2, btCancel, btOK, cbSendSms, cbSendSmsToStudent,
          etContractDate, etLessonExternalStudentId, etLessonExternalStudentName, etTestNotes,
          etTesterName, linearLayout1, linearLayout2, linearLayout3, llExternalStudent,
          llExternalStudentId, llExternalStudentLicenseCategory, llExternalStudentName,
          moreNotesButton, radioGroup1, rbFailed, rbPassed, scrollView1,
          spLessonExternalStudentLicenseCategory, textView2, textView3, tv1, tv2);
    }
    // Reached only through a break, when id holds the first id not found. getResourceName gives
    // the full name, e.g. "com.draviria.mobile:id/tv2".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, which keeps bind's @NonNull result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
