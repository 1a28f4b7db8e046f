/*
 * Gives typed access to the student card form built from the student_card_info layout: text
 * fields, spinners, images and the layouts that hold them. Callers either inflate the layout
 * through one of the inflate overloads, which finish by calling bind, or pass an already-inflated
 * root straight to bind. bind finds each view by id under the root and passes them all to the
 * private constructor, so a binding exists only when every view was found. The root must be a
 * LinearLayout. It serves as both getRoot() and the llInfoHolder field, so those two give back the
 * same object.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Instances are immutable after construction. Every public field is final and points into the one
 * view tree handed to bind, so changing a field's view changes what is on screen.
 */
public final class StudentCardInfoBinding implements ViewBinding {
  /**
   * The same object as llInfoHolder, since bind casts the root once for each.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout2;

  @NonNull
  public final EditText etStudentCardAddress;

  @NonNull
  public final EditText etStudentCardBirthday;

  @NonNull
  public final EditText etStudentCardCellPhone;

  @NonNull
  public final EditText etStudentCardEmail;

  @NonNull
  public final EditText etStudentCardHomePhone;

  @NonNull
  public final EditText etStudentCardID;

  @NonNull
  public final EditText etStudentCardMore;

  @NonNull
  public final EditText etStudentCardName;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imgStudent;

  @NonNull
  public final LinearLayout linearLayout1;

  /**
   * Unlike the other fields, this is not looked up by id. bind fills it with the root view itself.
   */
  @NonNull
  public final LinearLayout llInfoHolder;

  @NonNull
  public final LinearLayout llStudentCardCar;

  @NonNull
  public final LinearLayout llStudentCardPhone;

  @NonNull
  public final LinearLayout llStudentLicenseType;

  @NonNull
  public final LinearLayout llStudentMessagingMethod;

  @NonNull
  public final LinearLayout llStudentTeacher;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final Spinner spStudentCar;

  @NonNull
  public final Spinner spStudentLicenseType;

  @NonNull
  public final Spinner spStudentMessagingMethod;

  @NonNull
  public final Spinner spStudentTeacher;

  /**
   * Comes from the id sync_view, so the field name and the resource id differ in form.
   */
  @NonNull
  public final ImageView syncView;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvAddPhoto;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvStudentCardBirthday;

  @NonNull
  public final TextView tvStudentCardId;

  private StudentCardInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout2, @NonNull EditText etStudentCardAddress,
      @NonNull EditText etStudentCardBirthday, @NonNull EditText etStudentCardCellPhone,
      @NonNull EditText etStudentCardEmail, @NonNull EditText etStudentCardHomePhone,
      @NonNull EditText etStudentCardID, @NonNull EditText etStudentCardMore,
      @NonNull EditText etStudentCardName, @NonNull ImageView imageView1,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imgStudent,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout llInfoHolder,
      @NonNull LinearLayout llStudentCardCar, @NonNull LinearLayout llStudentCardPhone,
      @NonNull LinearLayout llStudentLicenseType, @NonNull LinearLayout llStudentMessagingMethod,
      @NonNull LinearLayout llStudentTeacher, @NonNull ScrollView scrollView1,
      @NonNull Spinner spStudentCar, @NonNull Spinner spStudentLicenseType,
      @NonNull Spinner spStudentMessagingMethod, @NonNull Spinner spStudentTeacher,
      @NonNull ImageView syncView, @NonNull TextView textView3, @NonNull TextView tvAddPhoto,
      @NonNull TextView tvNotes, @NonNull TextView tvStudentCardBirthday,
      @NonNull TextView tvStudentCardId) {
    this.rootView = rootView;
    this.LinearLayout2 = LinearLayout2;
    this.etStudentCardAddress = etStudentCardAddress;
    this.etStudentCardBirthday = etStudentCardBirthday;
    this.etStudentCardCellPhone = etStudentCardCellPhone;
    this.etStudentCardEmail = etStudentCardEmail;
    this.etStudentCardHomePhone = etStudentCardHomePhone;
    this.etStudentCardID = etStudentCardID;
    this.etStudentCardMore = etStudentCardMore;
    this.etStudentCardName = etStudentCardName;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imgStudent = imgStudent;
    this.linearLayout1 = linearLayout1;
    this.llInfoHolder = llInfoHolder;
    this.llStudentCardCar = llStudentCardCar;
    this.llStudentCardPhone = llStudentCardPhone;
    this.llStudentLicenseType = llStudentLicenseType;
    this.llStudentMessagingMethod = llStudentMessagingMethod;
    this.llStudentTeacher = llStudentTeacher;
    this.scrollView1 = scrollView1;
    this.spStudentCar = spStudentCar;
    this.spStudentLicenseType = spStudentLicenseType;
    this.spStudentMessagingMethod = spStudentMessagingMethod;
    this.spStudentTeacher = spStudentTeacher;
    this.syncView = syncView;
    this.textView3 = textView3;
    this.tvAddPhoto = tvAddPhoto;
    this.tvNotes = tvNotes;
    this.tvStudentCardBirthday = tvStudentCardBirthday;
    this.tvStudentCardId = tvStudentCardId;
  }

  /**
   * Returns the LinearLayout passed to bind. This is the object to add to a window or parent, and
   * it is also llInfoHolder.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent and attachToParent false. The
   * caller then adds getRoot() to a container itself.
   */
  @NonNull
  public static StudentCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentCardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater returns the parent rather than
    // the inflated layout, and bind would then cast and search the wrong view. The parent is still
    // passed so it can supply layout params for the root.
    View root = inflater.inflate(R.layout.student_card_info, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly; a
    // null parent here throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // A freshly inflated student_card_info tree is expected to contain every id bind checks for.
    // If one is missing, the exception is raised here, after the root may already have been added
    // to the parent.
    return bind(root);
  }

  /**
   * Checks the ids in a fixed order and stops at the first one not found. No partial binding is
   * ever returned: the result is either a full binding or a thrown exception.
   */
  @NonNull
  public static StudentCardInfoBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, reported by the exception below.
    int id;
    // The labeled block lets each failed lookup jump past the return to the error code below. Only
    // the normal path leaves through the return inside the block, so the code after the block runs
    // only when a view is missing.
    missingId: {
      id = R.id.LinearLayout2;
      // findChildViewById searches the descendants of rootView and returns null when nothing has
      // the id. The result is cast to the declared type at assignment, so a view of a different
      // class with this id throws ClassCastException rather than breaking out.
      LinearLayout LinearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout2 == null) {
        break missingId;
      }

      // Each lookup writes id before searching. This keeps id equal to the one that failed when
      // the block is left.
      id = R.id.etStudentCardAddress;
      EditText etStudentCardAddress = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardAddress == null) {
        break missingId;
      }

      id = R.id.etStudentCardBirthday;
      EditText etStudentCardBirthday = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardBirthday == null) {
        break missingId;
      }

      id = R.id.etStudentCardCellPhone;
      EditText etStudentCardCellPhone = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardCellPhone == null) {
        break missingId;
      }

      id = R.id.etStudentCardEmail;
      EditText etStudentCardEmail = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardEmail == null) {
        break missingId;
      }

      id = R.id.etStudentCardHomePhone;
      EditText etStudentCardHomePhone = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardHomePhone == null) {
        break missingId;
      }

      id = R.id.etStudentCardID;
      EditText etStudentCardID = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardID == null) {
        break missingId;
      }

      id = R.id.etStudentCardMore;
      EditText etStudentCardMore = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardMore == null) {
        break missingId;
      }

      id = R.id.etStudentCardName;
      EditText etStudentCardName = ViewBindings.findChildViewById(rootView, id);
      if (etStudentCardName == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imgStudent;
      ImageView imgStudent = ViewBindings.findChildViewById(rootView, id);
      if (imgStudent == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root is used directly. If the root is not a
      // LinearLayout, this cast throws ClassCastException before any later ids are checked.
      LinearLayout llInfoHolder = (LinearLayout) rootView;

      id = R.id.llStudentCardCar;
      LinearLayout llStudentCardCar = ViewBindings.findChildViewById(rootView, id);
      if (llStudentCardCar == null) {
        break missingId;
      }

      id = R.id.llStudentCardPhone;
      LinearLayout llStudentCardPhone = ViewBindings.findChildViewById(rootView, id);
      if (llStudentCardPhone == null) {
        break missingId;
      }

      id = R.id.llStudentLicenseType;
      LinearLayout llStudentLicenseType = ViewBindings.findChildViewById(rootView, id);
      if (llStudentLicenseType == null) {
        break missingId;
      }

      id = R.id.llStudentMessagingMethod;
      LinearLayout llStudentMessagingMethod = ViewBindings.findChildViewById(rootView, id);
      if (llStudentMessagingMethod == null) {
        break missingId;
      }

      id = R.id.llStudentTeacher;
      LinearLayout llStudentTeacher = ViewBindings.findChildViewById(rootView, id);
      if (llStudentTeacher == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.spStudentCar;
      Spinner spStudentCar = ViewBindings.findChildViewById(rootView, id);
      if (spStudentCar == null) {
        break missingId;
      }

      id = R.id.spStudentLicenseType;
      Spinner spStudentLicenseType = ViewBindings.findChildViewById(rootView, id);
      if (spStudentLicenseType == null) {
        break missingId;
      }

      id = R.id.spStudentMessagingMethod;
      Spinner spStudentMessagingMethod = ViewBindings.findChildViewById(rootView, id);
      if (spStudentMessagingMethod == null) {
        break missingId;
      }

      id = R.id.spStudentTeacher;
      Spinner spStudentTeacher = ViewBindings.findChildViewById(rootView, id);
      if (spStudentTeacher == null) {
        break missingId;
      }

      // The resource is named sync_view in the layout, unlike the camel-case ids around it. A
      // rename on either side must keep this reference in step.
      id = R.id.sync_view;
      ImageView syncView = ViewBindings.findChildViewById(rootView, id);
      if (syncView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tvAddPhoto;
      TextView tvAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvAddPhoto == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvStudentCardBirthday;
      TextView tvStudentCardBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentCardBirthday == null) {
        break missingId;
      }

      id = R.id.tvStudentCardId;
      TextView tvStudentCardId = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentCardId == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded. The root is cast again for rootView,
      // giving the same instance as llInfoHolder.
      return new StudentCardInfoBinding((LinearLayout) rootView, LinearLayout2, etStudentCardAddress,
          etStudentCardBirthday, etStudentCardCellPhone, etStudentCardEmail, etStudentCardHomePhone,
          etStudentCardID, etStudentCardMore, etStudentCardName, imageView1, imageView2, imageView3,
          imgStudent, linearLayout1, llInfoHolder, llStudentCardCar, llStudentCardPhone,
          llStudentLicenseType, llStudentMessagingMethod, llStudentTeacher, scrollView1,
          spStudentCar, spStudentLicenseType, spStudentMessagingMethod, spStudentTeacher, syncView,
          textView3, tvAddPhoto, tvNotes, tvStudentCardBirthday, tvStudentCardId);
    }
    // id still holds the last id assigned, which is the lookup that returned null. For example, if
    // etStudentCardEmail is absent, the lookups before it succeed, id is left at
    // R.id.etStudentCardEmail, and the name resolves to the package:type/entry form ending in
    // id/etStudentCardEmail.
    String missingId = rootView.getResources().getResourceName(id);
    // The full resource name in the message tells a maintainer which view in student_card_info is
    // absent or renamed, without stepping through the checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
