/*
 * Gives typed access to the views of the students_row layout, a larger row than the ready-row
 * layout, with a table of individually bound rows and text fields. The two inflate methods inflate
 * the layout and pass the root to bind; bind can also be called on a root inflated elsewhere. Bind
 * checks each required child in a fixed order and passes all of them to the private constructor,
 * so every public field of an instance is non-null. If any child is absent, bind throws instead of
 * returning a partly filled binding. getRoot returns the same LinearLayout that StudentsRowHolder
 * refers to.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class StudentsRowBinding implements ViewBinding {
  /**
   * The inflated root. It is the same object as StudentsRowHolder, because bind casts the root
   * rather than searching for a child with that id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never looked up by id. It is the root cast to LinearLayout, so changing the root's type in the
   * layout breaks bind with a ClassCastException.
   */
  @NonNull
  public final LinearLayout StudentsRowHolder;

  @NonNull
  public final LinearLayout broshLayout;

  @NonNull
  public final CheckBox cbRegFeePayed;

  @NonNull
  public final CheckBox cbTypedInBrosh;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout regFeeLaout;

  @NonNull
  public final TableLayout tableLayout1;

  /**
   * Each table row is a required binding like every other field. A layout that lacks any of these
   * rows makes bind throw rather than leave a null field.
   */
  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableRow tableRow3;

  @NonNull
  public final TableRow tableRow4;

  @NonNull
  public final TableRow tableRow5;

  @NonNull
  public final TableRow tableRow6;

  @NonNull
  public final TableRow tableRow8;

  @NonNull
  public final TableRow tableRow9;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBalanceTitle;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvLastLesson;

  @NonNull
  public final TextView tvLastLessonText;

  @NonNull
  public final TextView tvLessons;

  @NonNull
  public final TextView tvLessonsTitle;

  @NonNull
  public final TextView tvLicenseCategory;

  @NonNull
  public final TextView tvRegFeePayed;

  @NonNull
  public final TextView tvStudentAddress;

  @NonNull
  public final TextView tvStudentDisplayId;

  @NonNull
  public final TextView tvStudentLastTest;

  @NonNull
  public final TextView tvStudentName;

  @NonNull
  public final TextView tvStudentNextLesson;

  @NonNull
  public final TextView tvStudentPhone;

  @NonNull
  public final TextView tvStudentTheoryDate;

  @NonNull
  public final TextView tvTypedInBrosh;

  /**
   * Private, so the only way to get an instance is through bind, after every argument has passed
   * its null check. The constructor only copies references.
   */
  private StudentsRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout StudentsRowHolder, @NonNull LinearLayout broshLayout,
      @NonNull CheckBox cbRegFeePayed, @NonNull CheckBox cbTypedInBrosh,
      @NonNull ImageView imageView, @NonNull LinearLayout regFeeLaout,
      @NonNull TableLayout tableLayout1, @NonNull TableRow tableRow1,
      @NonNull TableRow tableRow2, @NonNull TableRow tableRow3, @NonNull TableRow tableRow4,
      @NonNull TableRow tableRow5, @NonNull TableRow tableRow6, @NonNull TableRow tableRow8,
      @NonNull TableRow tableRow9, @NonNull TextView textView1, @NonNull TextView textView2,
      @NonNull TextView tvAge, @NonNull TextView tvBalance, @NonNull TextView tvBalanceTitle,
      @NonNull TextView tvBirthday, @NonNull TextView tvLastLesson,
      @NonNull TextView tvLastLessonText, @NonNull TextView tvLessons,
      @NonNull TextView tvLessonsTitle, @NonNull TextView tvLicenseCategory,
      @NonNull TextView tvRegFeePayed, @NonNull TextView tvStudentAddress,
      @NonNull TextView tvStudentDisplayId, @NonNull TextView tvStudentLastTest,
      @NonNull TextView tvStudentName, @NonNull TextView tvStudentNextLesson,
      @NonNull TextView tvStudentPhone, @NonNull TextView tvStudentTheoryDate,
      @NonNull TextView tvTypedInBrosh) {
    this.rootView = rootView;
    this.StudentsRowHolder = StudentsRowHolder;
    this.broshLayout = broshLayout;
    this.cbRegFeePayed = cbRegFeePayed;
    this.cbTypedInBrosh = cbTypedInBrosh;
    this.imageView = imageView;
    this.regFeeLaout = regFeeLaout;
    this.tableLayout1 = tableLayout1;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow3 = tableRow3;
    this.tableRow4 = tableRow4;
    this.tableRow5 = tableRow5;
    this.tableRow6 = tableRow6;
    this.tableRow8 = tableRow8;
    this.tableRow9 = tableRow9;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.tvAge = tvAge;
    this.tvBalance = tvBalance;
    this.tvBalanceTitle = tvBalanceTitle;
    this.tvBirthday = tvBirthday;
    this.tvLastLesson = tvLastLesson;
    this.tvLastLessonText = tvLastLessonText;
    this.tvLessons = tvLessons;
    this.tvLessonsTitle = tvLessonsTitle;
    this.tvLicenseCategory = tvLicenseCategory;
    this.tvRegFeePayed = tvRegFeePayed;
    this.tvStudentAddress = tvStudentAddress;
    this.tvStudentDisplayId = tvStudentDisplayId;
    this.tvStudentLastTest = tvStudentLastTest;
    this.tvStudentName = tvStudentName;
    this.tvStudentNextLesson = tvStudentNextLesson;
    this.tvStudentPhone = tvStudentPhone;
    this.tvStudentTheoryDate = tvStudentTheoryDate;
    this.tvTypedInBrosh = tvTypedInBrosh;
  }

  /**
   * Satisfies ViewBinding with a LinearLayout return type, so callers get the concrete root type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, which is the same as calling the
   * three-argument overload with null and false.
   */
  @NonNull
  public static StudentsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached. This lets a non-null parent provide layout params,
    // and attaching is handled separately just below.
    View root = inflater.inflate(R.layout.students_row, parent, false);
    // A true attachToParent needs a non-null parent, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentsRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup. A root of the wrong type therefore fails with
      // ClassCastException before any missing-child check can report.
      LinearLayout StudentsRowHolder = (LinearLayout) rootView;

      // Setting id before each search is what makes the error message accurate. If the search came
      // first, a failure would still show the previous view's id.
      id = R.id.broshLayout;
      LinearLayout broshLayout = ViewBindings.findChildViewById(rootView, id);
      if (broshLayout == null) {
        break missingId;
      }

      id = R.id.cbRegFeePayed;
      CheckBox cbRegFeePayed = ViewBindings.findChildViewById(rootView, id);
      if (cbRegFeePayed == null) {
        break missingId;
      }

      id = R.id.cbTypedInBrosh;
      CheckBox cbTypedInBrosh = ViewBindings.findChildViewById(rootView, id);
      if (cbTypedInBrosh == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.regFeeLaout;
      LinearLayout regFeeLaout = ViewBindings.findChildViewById(rootView, id);
      if (regFeeLaout == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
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

      // Example: if tableRow1 through tableRow3 are found but tableRow4 is not, control leaves the
      // block with id equal to R.id.tableRow4. tableRow5 onward is never searched, and only
      // tableRow4 is named.
      id = R.id.tableRow4;
      TableRow tableRow4 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow4 == null) {
        break missingId;
      }

      id = R.id.tableRow5;
      TableRow tableRow5 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow5 == null) {
        break missingId;
      }

      id = R.id.tableRow6;
      TableRow tableRow6 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow6 == null) {
        break missingId;
      }

      id = R.id.tableRow8;
      TableRow tableRow8 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow8 == null) {
        break missingId;
      }

      id = R.id.tableRow9;
      TableRow tableRow9 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow9 == null) {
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

      id = R.id.tvAge;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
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

      id = R.id.tvBirthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tvLastLesson;
      TextView tvLastLesson = ViewBindings.findChildViewById(rootView, id);
      if (tvLastLesson == null) {
        break missingId;
      }

      id = R.id.tvLastLessonText;
      TextView tvLastLessonText = ViewBindings.findChildViewById(rootView, id);
      if (tvLastLessonText == null) {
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

      id = R.id.tvLicenseCategory;
      TextView tvLicenseCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseCategory == null) {
        break missingId;
      }

      id = R.id.tvRegFeePayed;
      TextView tvRegFeePayed = ViewBindings.findChildViewById(rootView, id);
      if (tvRegFeePayed == null) {
        break missingId;
      }

      id = R.id.tvStudentAddress;
      TextView tvStudentAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentAddress == null) {
        break missingId;
      }

      id = R.id.tvStudentDisplayId;
      TextView tvStudentDisplayId = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentDisplayId == null) {
        break missingId;
      }

      id = R.id.tvStudentLastTest;
      TextView tvStudentLastTest = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentLastTest == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      id = R.id.tvStudentNextLesson;
      TextView tvStudentNextLesson = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentNextLesson == null) {
        break missingId;
      }

      id = R.id.tvStudentPhone;
      TextView tvStudentPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentPhone == null) {
        break missingId;
      }

      id = R.id.tvStudentTheoryDate;
      TextView tvStudentTheoryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentTheoryDate == null) {
        break missingId;
      }

      id = R.id.tvTypedInBrosh;
      TextView tvTypedInBrosh = ViewBindings.findChildViewById(rootView, id);
      if (tvTypedInBrosh == null) {
        break missingId;
      }

      // Reached only after all lookups succeed. The root is passed both as rootView and, through
      // the earlier cast, as StudentsRowHolder.
      return new StudentsRowBinding((LinearLayout) rootView, StudentsRowHolder, broshLayout,
          cbRegFeePayed, cbTypedInBrosh, imageView, regFeeLaout, tableLayout1, tableRow1,
          tableRow2, tableRow3, tableRow4, tableRow5, tableRow6, tableRow8, tableRow9, textView1,
          textView2, tvAge, tvBalance, tvBalanceTitle, tvBirthday, tvLastLesson, tvLastLessonText,
          tvLessons, tvLessonsTitle, tvLicenseCategory, tvRegFeePayed, tvStudentAddress,
          tvStudentDisplayId, tvStudentLastTest, tvStudentName, tvStudentNextLesson, tvStudentPhone,
          tvStudentTheoryDate, tvTypedInBrosh);
    }
    // Converts the integer id into its resource name, in package:id/entry form, so the message
    // names the layout entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException although nothing was dereferenced. Any caller that binds a
    // layout variant missing one of these views gets this exception rather than a binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
