/*
 * Binds the student_card_registry layout to typed fields. inflate builds the view tree and passes
 * its root to bind, which finds each required child by its id in a fixed order and hands them all
 * to the private constructor. After bind returns, every field points at a view inside the same
 * tree that getRoot returns. If any required child is absent, bind stops at the first one and
 * throws, so no partly filled binding can be obtained. Callers either inflate fresh views or call
 * bind on a tree they already hold.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Instances come only from bind, since the constructor is private, and every reference is final
 * and fixed at creation.
 */
public final class StudentCardRegistryBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the passed view to it; the same object is also stored
   * in llRegistryHolder.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields are set only by the constructor. Each is a descendant of rootView found
   * under the id of the same name, except llRegistryHolder.
   */
  @NonNull
  public final LinearLayout LinearLayout8;

  @NonNull
  public final CheckBox cbRegFeePayed;

  @NonNull
  public final LinearLayout checkboxHolder1;

  @NonNull
  public final LinearLayout checkboxHolder2;

  /**
   * The EditText fields give callers direct access to the text entries; this class never reads or
   * writes their contents.
   */
  @NonNull
  public final EditText etStudentCardBalance;

  @NonNull
  public final EditText etStudentCardDoctor;

  @NonNull
  public final EditText etStudentCardEndDate;

  @NonNull
  public final EditText etStudentCardEyes;

  @NonNull
  public final EditText etStudentCardHonestyCertificate;

  @NonNull
  public final EditText etStudentCardInTests;

  @NonNull
  public final EditText etStudentCardLessonPrice;

  @NonNull
  public final EditText etStudentCardLessons;

  @NonNull
  public final EditText etStudentCardMaxDebt;

  @NonNull
  public final EditText etStudentCardMaxFutureDebt;

  @NonNull
  public final EditText etStudentCardMedicalCenter;

  @NonNull
  public final EditText etStudentCardRegistrationFee;

  @NonNull
  public final EditText etStudentCardStartDate;

  @NonNull
  public final EditText etStudentCardTests;

  @NonNull
  public final EditText etStudentCardTheory;

  /**
   * The ImageView fields must exist in the tree even if a caller never reads them, because bind
   * checks every one and fails on the first absent view.
   */
  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final LinearLayout linearLayout7;

  /**
   * Not a child lookup: bind stores rootView itself here, so this field and getRoot return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout llRegistryHolder;

  @NonNull
  public final LinearLayout regFeeLaout;

  @NonNull
  public final ScrollView scrollView4;

  @NonNull
  public final Spinner spStudentPaymentMethod;

  /**
   * tbGlasses and tbInstitute are typed CheckBox, so the views under those ids must be CheckBox
   * instances. A view of another type fails the assignment cast in bind with ClassCastException,
   * not with the missing-view error.
   */
  @NonNull
  public final CheckBox tbGlasses;

  @NonNull
  public final CheckBox tbInstitute;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvRegFeePayed;

  private StudentCardRegistryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout8, @NonNull CheckBox cbRegFeePayed,
      @NonNull LinearLayout checkboxHolder1, @NonNull LinearLayout checkboxHolder2,
      @NonNull EditText etStudentCardBalance, @NonNull EditText etStudentCardDoctor,
      @NonNull EditText etStudentCardEndDate, @NonNull EditText etStudentCardEyes,
      @NonNull EditText etStudentCardHonestyCertificate, @NonNull EditText etStudentCardInTests,
      @NonNull EditText etStudentCardLessonPrice, @NonNull EditText etStudentCardLessons,
      @NonNull EditText etStudentCardMaxDebt, @NonNull EditText etStudentCardMaxFutureDebt,
      @NonNull EditText etStudentCardMedicalCenter, @NonNull EditText etStudentCardRegistrationFee,
      @NonNull EditText etStudentCardStartDate, @NonNull EditText etStudentCardTests,
      @NonNull EditText etStudentCardTheory, @NonNull ImageView imageView2,
      @NonNull ImageView imageView7, @NonNull ImageView imageView8,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout5,
      @NonNull LinearLayout linearLayout7, @NonNull LinearLayout llRegistryHolder,
      @NonNull LinearLayout regFeeLaout, @NonNull ScrollView scrollView4,
      @NonNull Spinner spStudentPaymentMethod, @NonNull CheckBox tbGlasses,
      @NonNull CheckBox tbInstitute, @NonNull TextView textView2,
      @NonNull TextView tvRegFeePayed) {
    this.rootView = rootView;
    this.LinearLayout8 = LinearLayout8;
    this.cbRegFeePayed = cbRegFeePayed;
    this.checkboxHolder1 = checkboxHolder1;
    this.checkboxHolder2 = checkboxHolder2;
    this.etStudentCardBalance = etStudentCardBalance;
    this.etStudentCardDoctor = etStudentCardDoctor;
    this.etStudentCardEndDate = etStudentCardEndDate;
    this.etStudentCardEyes = etStudentCardEyes;
    this.etStudentCardHonestyCertificate = etStudentCardHonestyCertificate;
    this.etStudentCardInTests = etStudentCardInTests;
    this.etStudentCardLessonPrice = etStudentCardLessonPrice;
    this.etStudentCardLessons = etStudentCardLessons;
    this.etStudentCardMaxDebt = etStudentCardMaxDebt;
    this.etStudentCardMaxFutureDebt = etStudentCardMaxFutureDebt;
    this.etStudentCardMedicalCenter = etStudentCardMedicalCenter;
    this.etStudentCardRegistrationFee = etStudentCardRegistrationFee;
    this.etStudentCardStartDate = etStudentCardStartDate;
    this.etStudentCardTests = etStudentCardTests;
    this.etStudentCardTheory = etStudentCardTheory;
    this.imageView2 = imageView2;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.linearLayout5 = linearLayout5;
    this.linearLayout7 = linearLayout7;
    this.llRegistryHolder = llRegistryHolder;
    this.regFeeLaout = regFeeLaout;
    this.scrollView4 = scrollView4;
    this.spStudentPaymentMethod = spStudentPaymentMethod;
    this.tbGlasses = tbGlasses;
    this.tbInstitute = tbInstitute;
    this.textView2 = textView2;
    this.tvRegFeePayed = tvRegFeePayed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view passed to bind; after inflate with attachToParent true, it is also a child
    // of that parent.
    return rootView;
  }

  @NonNull
  public static StudentCardRegistryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentCardRegistryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout
    // params. The add is done separately below so bind receives the inflated layout root rather
    // than the parent that LayoutInflater would otherwise return.
    View root = inflater.inflate(R.layout.student_card_registry, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so the views are already in the parent's hierarchy when
    // the fields are filled.
    return bind(root);
  }

  /**
   * Works on any tree built from this layout, not only one from inflate. The passed view must be a
   * LinearLayout, or the casts below throw ClassCastException, and each required id must sit among
   * its descendants.
   */
  @NonNull
  public static StudentCardRegistryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first null. For example, if
      // etStudentCardEyes is absent, id holds R.id.etStudentCardEyes when the break happens, and
      // the checks after it never run.
      id = R.id.LinearLayout8;
      // findChildViewById searches only below rootView and skips the root itself, so the root's
      // own id is never matched by these lookups.
      LinearLayout LinearLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout8 == null) {
        break missingId;
      }

      id = R.id.cbRegFeePayed;
      CheckBox cbRegFeePayed = ViewBindings.findChildViewById(rootView, id);
      if (cbRegFeePayed == null) {
        break missingId;
      }

      id = R.id.checkboxHolder1;
      LinearLayout checkboxHolder1 = ViewBindings.findChildViewById(rootView, id);
      if (checkboxHolder1 == null) {
        break missingId;
      }

      id = R.id.checkboxHolder2;
      LinearLayout checkboxHolder2 = ViewBindings.findChildViewById(rootView, id);
      if (checkboxHolder2 == null) {
        break missingId;
      }

      id = R.id.etStudentCardBalance;
      EditText etStudentCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardBalance == null) {
        break missingId;
      }

      id = R.id.etStudentCardDoctor;
      EditText etStudentCardDoctor = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardDoctor == null) {
        break missingId;
      }

      id = R.id.etStudentCardEndDate;
      EditText etStudentCardEndDate = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardEndDate == null) {
        break missingId;
      }

      id = R.id.etStudentCardEyes;
      EditText etStudentCardEyes = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardEyes == null) {
        break missingId;
      }

      id = R.id.etStudentCardHonestyCertificate;
      EditText etStudentCardHonestyCertificate = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardHonestyCertificate == null) {
        break missingId;
      }

      id = R.id.etStudentCardInTests;
      EditText etStudentCardInTests = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardInTests == null) {
        break missingId;
      }

      id = R.id.etStudentCardLessonPrice;
      EditText etStudentCardLessonPrice = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardLessonPrice == null) {
        break missingId;
      }

      id = R.id.etStudentCardLessons;
      EditText etStudentCardLessons = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardLessons == null) {
        break missingId;
      }

      id = R.id.etStudentCardMaxDebt;
      EditText etStudentCardMaxDebt = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardMaxDebt == null) {
        break missingId;
      }

      id = R.id.etStudentCardMaxFutureDebt;
      EditText etStudentCardMaxFutureDebt = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardMaxFutureDebt == null) {
        break missingId;
      }

      id = R.id.etStudentCardMedicalCenter;
      EditText etStudentCardMedicalCenter = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardMedicalCenter == null) {
        break missingId;
      }

      id = R.id.etStudentCardRegistrationFee;
      EditText etStudentCardRegistrationFee = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardRegistrationFee == null) {
        break missingId;
      }

      id = R.id.etStudentCardStartDate;
      EditText etStudentCardStartDate = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardStartDate == null) {
        break missingId;
      }

      id = R.id.etStudentCardTests;
      EditText etStudentCardTests = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardTests == null) {
        break missingId;
      }

      id = R.id.etStudentCardTheory;
      EditText etStudentCardTheory = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardTheory == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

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

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.linearLayout7;
      LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout7 == null) {
        break missingId;
      }

      // The root is the holder view itself, so it is cast instead of looked up and has no null
      // check. It is the one field that cannot trigger the missing-view error, though a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout llRegistryHolder = (LinearLayout) rootView;

      id = R.id.regFeeLaout;
      LinearLayout regFeeLaout = ViewBindings.findChildViewById(rootView, id);
      if (regFeeLaout == null) {
        break missingId;
      }

      id = R.id.scrollView4;
      ScrollView scrollView4 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView4 == null) {
        break missingId;
      }

      id = R.id.spStudentPaymentMethod;
      Spinner spStudentPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (spStudentPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tbGlasses;
      CheckBox tbGlasses = ViewBindings.findChildViewById(rootView, id);
      if (tbGlasses == null) {
        break missingId;
      }

      id = R.id.tbInstitute;
      CheckBox tbInstitute = ViewBindings.findChildViewById(rootView, id);
      if (tbInstitute == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvRegFeePayed;
      TextView tvRegFeePayed = ViewBindings.findChildViewById(rootView, id);
      if (tvRegFeePayed == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. rootView is cast again for the private root field,
      // giving rootView and llRegistryHolder the same object.
      return new StudentCardRegistryBinding((LinearLayout) rootView, LinearLayout8, cbRegFeePayed,
          checkboxHolder1, checkboxHolder2, etStudentCardBalance, etStudentCardDoctor,
          etStudentCardEndDate, etStudentCardEyes, etStudentCardHonestyCertificate,
          etStudentCardInTests, etStudentCardLessonPrice, etStudentCardLessons,
          etStudentCardMaxDebt, etStudentCardMaxFutureDebt, etStudentCardMedicalCenter,
          etStudentCardRegistrationFee, etStudentCardStartDate, etStudentCardTests,
          etStudentCardTheory, imageView2, imageView7, imageView8, linearLayout1, linearLayout2,
          linearLayout3, linearLayout5, linearLayout7, llRegistryHolder, regFeeLaout, scrollView4,
          spStudentPaymentMethod, tbGlasses, tbInstitute, textView2, tvRegFeePayed);
    }
    // Runs only after a break, with id still naming the first view that was not found.
    // getResourceName turns it into a full name of the form package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers of bind and inflate get no checked
    // exception to handle, and nothing is returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
