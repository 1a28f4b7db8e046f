/*
 * Holds direct references to the views of the arrangment_row layout, so a caller can fill one row
 * without repeated id lookups. A caller either inflates the layout through one of the inflate
 * methods or passes an already inflated view to bind, and both paths end in bind. bind looks up
 * each required child by id in a fixed order and stops at the first one that is absent; otherwise
 * it hands every view to the private constructor. Each instance owns the views of one inflated
 * tree and shares no state with other instances.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class ArrangmentRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ArrangmentRowHolder;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout llExtra1;

  @NonNull
  public final LinearLayout llExtra2;

  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvAddressTitle;

  @NonNull
  public final TextView tvArrangmentAddress;

  @NonNull
  public final TextView tvArrangmentCar;

  @NonNull
  public final TextView tvArrangmentComplete;

  @NonNull
  public final TextView tvArrangmentNotes;

  @NonNull
  public final TextView tvArrangmentStudent;

  @NonNull
  public final TextView tvArrangmentTime;

  @NonNull
  public final TextView tvArrangmentType;

  @NonNull
  public final TextView tvArrengementStudentBalance;

  @NonNull
  public final TextView tvArrengementStudentLessons;

  @NonNull
  public final TextView tvArrengementStudentTests;

  /**
   * The constructor is private, so the only way to get an instance is bind, which calls it only
   * after every lookup has returned a view. Every field is therefore non-null for the whole life
   * of the object.
   */
  private ArrangmentRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ArrangmentRowHolder, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout llExtra1, @NonNull LinearLayout llExtra2,
      @NonNull TableLayout tableLayout1, @NonNull TextView textView2,
      @NonNull TextView tvAddressTitle, @NonNull TextView tvArrangmentAddress,
      @NonNull TextView tvArrangmentCar, @NonNull TextView tvArrangmentComplete,
      @NonNull TextView tvArrangmentNotes, @NonNull TextView tvArrangmentStudent,
      @NonNull TextView tvArrangmentTime, @NonNull TextView tvArrangmentType,
      @NonNull TextView tvArrengementStudentBalance, @NonNull TextView tvArrengementStudentLessons,
      @NonNull TextView tvArrengementStudentTests) {
    this.rootView = rootView;
    this.ArrangmentRowHolder = ArrangmentRowHolder;
    this.linearLayout1 = linearLayout1;
    this.llExtra1 = llExtra1;
    this.llExtra2 = llExtra2;
    this.tableLayout1 = tableLayout1;
    this.textView2 = textView2;
    this.tvAddressTitle = tvAddressTitle;
    this.tvArrangmentAddress = tvArrangmentAddress;
    this.tvArrangmentCar = tvArrangmentCar;
    this.tvArrangmentComplete = tvArrangmentComplete;
    this.tvArrangmentNotes = tvArrangmentNotes;
    this.tvArrangmentStudent = tvArrangmentStudent;
    this.tvArrangmentTime = tvArrangmentTime;
    this.tvArrangmentType = tvArrangmentType;
    this.tvArrengementStudentBalance = tvArrengementStudentBalance;
    this.tvArrengementStudentLessons = tvArrengementStudentLessons;
    this.tvArrengementStudentTests = tvArrengementStudentTests;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the outermost LinearLayout of the row; after inflate(inflater) it has no parent yet,
    // so the caller has to add it somewhere.
    return rootView;
  }

  @NonNull
  public static ArrangmentRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are taken from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArrangmentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true, because LayoutInflater
    // returns the parent rather than the inflated view when it attaches. Attaching through addView
    // below keeps root pointing at the row itself, which bind needs.
    View root = inflater.inflate(R.layout.arrangment_row, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false; with true and a null parent this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArrangmentRowBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // The root itself is the holder, so no lookup is done for it. A view that is not a
      // LinearLayout throws ClassCastException here, before any id is checked, so the missing-view
      // message below is never reached for it.
      LinearLayout ArrangmentRowHolder = (LinearLayout) rootView;

      // id is set before each lookup so that, after a break, it still holds the id that failed.
      // Because the checks run in this fixed order, a row missing both llExtra1 and
      // tvArrangmentNotes is reported as missing llExtra1.
      id = R.id.linearLayout1;
      // The result type is inferred from the variable, so a view with this id that is not a
      // LinearLayout fails with ClassCastException rather than being reported as missing.
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.llExtra1;
      LinearLayout llExtra1 = ViewBindings.findChildViewById(rootView, id);
      if (llExtra1 == null) {
        break missingId;
      }

      id = R.id.llExtra2;
      LinearLayout llExtra2 = ViewBindings.findChildViewById(rootView, id);
      if (llExtra2 == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvAddressTitle;
      TextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressTitle == null) {
        break missingId;
      }

      id = R.id.tvArrangmentAddress;
      TextView tvArrangmentAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvArrangmentAddress == null) {
        break missingId;
      }

      id = R.id.tvArrangmentCar;
      TextView tvArrangmentCar = ViewBindings.findChildViewById(rootView, id);
      if (tvArrangmentCar == null) {
        break missingId;
      }

      id = R.id.tvArrangmentComplete;
      TextView tvArrangmentComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvArrangmentComplete == null) {
        break missingId;
      }

      id = R.id.tvArrangmentNotes;
      TextView tvArrangmentNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvArrangmentNotes == null) {
        break missingId;
      }

      id = R.id.tvArrangmentStudent;
      TextView tvArrangmentStudent = ViewBindings.findChildViewById(rootView, id);
      if (tvArrangmentStudent == null) {
        break missingId;
      }

      id = R.id.tvArrangmentTime;
      TextView tvArrangmentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvArrangmentTime == null) {
        break missingId;
      }

      id = R.id.tvArrangmentType;
      TextView tvArrangmentType = ViewBindings.findChildViewById(rootView, id);
      if (tvArrangmentType == null) {
        break missingId;
      }

      id = R.id.tvArrengementStudentBalance;
      TextView tvArrengementStudentBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvArrengementStudentBalance == null) {
        break missingId;
      }

      id = R.id.tvArrengementStudentLessons;
      TextView tvArrengementStudentLessons = ViewBindings.findChildViewById(rootView, id);
      if (tvArrengementStudentLessons == null) {
        break missingId;
      }

      id = R.id.tvArrengementStudentTests;
      TextView tvArrengementStudentTests = ViewBindings.findChildViewById(rootView, id);
      if (tvArrengementStudentTests == null) {
        break missingId;
      }

      // This line is reached only when all sixteen lookups succeeded; rootView goes in twice, as
      // the root and as ArrangmentRowHolder.
      return new ArrangmentRowBinding((LinearLayout) rootView, ArrangmentRowHolder, linearLayout1,
          llExtra1, llExtra2, tableLayout1, textView2, tvAddressTitle, tvArrangmentAddress,
          tvArrangmentCar, tvArrangmentComplete, tvArrangmentNotes, tvArrangmentStudent,
          tvArrangmentTime, tvArrangmentType, tvArrengementStudentBalance,
          tvArrengementStudentLessons, tvArrengementStudentTests);
    }
    // getResourceName gives the full name, such as "com.draviria.mobile:id/llExtra1", so the message
    // names the view instead of an int.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so it never yields a partly filled binding; a
    // caller that wants to fall back has to catch the exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
