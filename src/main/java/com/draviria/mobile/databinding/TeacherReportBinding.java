/*
 * Wraps the view tree of the teacher_report layout in one object that holds typed references to
 * its report views, buttons, list and toolbar. Callers either call inflate, which builds the tree
 * and then binds it, or call bind on a tree they already have. bind looks up every required child
 * by id in a fixed order and stops at the first one that is absent, so any instance it returns has
 * every field set. The included toolbar is exposed as an AdiToolbarBinding built from the view
 * found at toolbar_layout, not as a raw View. Beyond these view references, which are fixed once
 * the object is built, instances hold no state.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Implements ViewBinding so the object can be passed wherever only getRoot is needed, for example
 * to setContentView(binding.getRoot()).
 */
public final class TeacherReportBinding implements ViewBinding {
  /**
   * Outermost LinearLayout of the layout. It is the same View that bind searched, and it is
   * exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout3;

  @NonNull
  public final LinearLayout LinearLayout4;

  @NonNull
  public final LinearLayout LinearLayout5;

  @NonNull
  public final LinearLayout LinearLayout6;

  @NonNull
  public final Button btnNow;

  @NonNull
  public final Button btnPayTeacher;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout ll4;

  @NonNull
  public final LinearLayout llFrame;

  @NonNull
  public final LinearLayout llNotSalaried;

  @NonNull
  public final LinearLayout llSalaried;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Holds the binding for the included toolbar, not the toolbar View itself; that binding's root
   * is the view found at R.id.toolbar_layout.
   */
  @NonNull
  public final AdiToolbarBinding toolbarLayout;

  @NonNull
  public final TextView tvCostTitle;

  @NonNull
  public final TextView tvSalariedTotalLessons;

  @NonNull
  public final TextView tvSalariedTotalPrice;

  @NonNull
  public final TextView tvStartBalance;

  @NonNull
  public final TextView tvStudentTitle;

  @NonNull
  public final TextView tvSubTitleDate;

  @NonNull
  public final TextView tvSubTitleName;

  @NonNull
  public final TextView tvTeacherCostTitle;

  @NonNull
  public final TextView tvTotalBalance;

  @NonNull
  public final TextView tvTotalLessons;

  @NonNull
  public final TextView tvTotalPrice;

  /**
   * Private, so the only way to get an instance is through bind, either directly or via inflate,
   * and bind passes each argument only after checking that it is non-null.
   */
  private TeacherReportBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout3,
      @NonNull LinearLayout LinearLayout4, @NonNull LinearLayout LinearLayout5,
      @NonNull LinearLayout LinearLayout6, @NonNull Button btnNow, @NonNull Button btnPayTeacher,
      @NonNull TextView empty, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull ListView list, @NonNull LinearLayout ll4, @NonNull LinearLayout llFrame,
      @NonNull LinearLayout llNotSalaried, @NonNull LinearLayout llSalaried,
      @NonNull TextView textView5, @NonNull TextView textView6, @NonNull AdiToolbarBinding toolbarLayout,
      @NonNull TextView tvCostTitle, @NonNull TextView tvSalariedTotalLessons,
      @NonNull TextView tvSalariedTotalPrice, @NonNull TextView tvStartBalance,
      @NonNull TextView tvStudentTitle, @NonNull TextView tvSubTitleDate,
      @NonNull TextView tvSubTitleName, @NonNull TextView tvTeacherCostTitle,
      @NonNull TextView tvTotalBalance, @NonNull TextView tvTotalLessons,
      @NonNull TextView tvTotalPrice) {
    this.rootView = rootView;
    this.LinearLayout3 = LinearLayout3;
    this.LinearLayout4 = LinearLayout4;
    this.LinearLayout5 = LinearLayout5;
    this.LinearLayout6 = LinearLayout6;
    this.btnNow = btnNow;
    this.btnPayTeacher = btnPayTeacher;
    this.empty = empty;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.list = list;
    this.ll4 = ll4;
    this.llFrame = llFrame;
    this.llNotSalaried = llNotSalaried;
    this.llSalaried = llSalaried;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.toolbarLayout = toolbarLayout;
    this.tvCostTitle = tvCostTitle;
    this.tvSalariedTotalLessons = tvSalariedTotalLessons;
    this.tvSalariedTotalPrice = tvSalariedTotalPrice;
    this.tvStartBalance = tvStartBalance;
    this.tvStudentTitle = tvStudentTitle;
    this.tvSubTitleDate = tvSubTitleDate;
    this.tvSubTitleName = tvSubTitleName;
    this.tvTeacherCostTitle = tvTeacherCostTitle;
    this.tvTotalBalance = tvTotalBalance;
    this.tvTotalLessons = tvTotalLessons;
    this.tvTotalPrice = tvTotalPrice;
  }

  /**
   * Returns the same LinearLayout that was handed to bind, with the return type narrowed from View
   * to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the layout_ attributes on the root element
   * until the caller adds the view to a container.
   */
  @NonNull
  public static TeacherReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeacherReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so it can supply LayoutParams for the root's layout_ attributes, but with
    // attach set to false. inflate with attach true would return the parent instead of the new
    // root, so the view is added separately below.
    View root = inflater.inflate(R.layout.teacher_report, parent, false);
    // When attachToParent is true, parent must be non-null; a null parent here throws
    // NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeacherReportBinding bind(@NonNull View rootView) {
    // id always holds the id looked up last, so after a failed lookup breaks out of the block, it
    // names the missing view.
    int id;
    // Labelled block: each break skips the remaining lookups and the return, and lands on the
    // error path after the block.
    missingId: {
      id = R.id.LinearLayout3;
      // findChildViewById searches below rootView, and its generic result is cast to LinearLayout
      // on assignment. A view with this id but of another type therefore throws ClassCastException
      // instead of yielding null.
      LinearLayout LinearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout3 == null) {
        break missingId;
      }

      id = R.id.LinearLayout4;
      LinearLayout LinearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout4 == null) {
        break missingId;
      }

      id = R.id.LinearLayout5;
      LinearLayout LinearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout5 == null) {
        break missingId;
      }

      id = R.id.LinearLayout6;
      LinearLayout LinearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout6 == null) {
        break missingId;
      }

      id = R.id.btnNow;
      Button btnNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNow == null) {
        break missingId;
      }

      id = R.id.btnPayTeacher;
      Button btnPayTeacher = ViewBindings.findChildViewById(rootView, id);
      if (btnPayTeacher == null) {
        break missingId;
      }

      // The lookups run in this order, so when several views are absent, only the first one in
      // this sequence is reported.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll4;
      LinearLayout ll4 = ViewBindings.findChildViewById(rootView, id);
      if (ll4 == null) {
        break missingId;
      }

      id = R.id.llFrame;
      LinearLayout llFrame = ViewBindings.findChildViewById(rootView, id);
      if (llFrame == null) {
        break missingId;
      }

      id = R.id.llNotSalaried;
      LinearLayout llNotSalaried = ViewBindings.findChildViewById(rootView, id);
      if (llNotSalaried == null) {
        break missingId;
      }

      id = R.id.llSalaried;
      LinearLayout llSalaried = ViewBindings.findChildViewById(rootView, id);
      if (llSalaried == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // Kept as a plain View because only AdiToolbarBinding needs its concrete type.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar is bound here, before the remaining lookups, so any exception from that bind
      // comes ahead of the checks on the views below.
      AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

      id = R.id.tvCostTitle;
      TextView tvCostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCostTitle == null) {
        break missingId;
      }

      id = R.id.tvSalariedTotalLessons;
      TextView tvSalariedTotalLessons = ViewBindings.findChildViewById(rootView, id);
      if (tvSalariedTotalLessons == null) {
        break missingId;
      }

      id = R.id.tvSalariedTotalPrice;
      TextView tvSalariedTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSalariedTotalPrice == null) {
        break missingId;
      }

      id = R.id.tvStartBalance;
      TextView tvStartBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvStartBalance == null) {
        break missingId;
      }

      id = R.id.tvStudentTitle;
      TextView tvStudentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentTitle == null) {
        break missingId;
      }

      id = R.id.tvSubTitleDate;
      TextView tvSubTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleDate == null) {
        break missingId;
      }

      id = R.id.tvSubTitleName;
      TextView tvSubTitleName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleName == null) {
        break missingId;
      }

      id = R.id.tvTeacherCostTitle;
      TextView tvTeacherCostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherCostTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalBalance;
      TextView tvTotalBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalBalance == null) {
        break missingId;
      }

      id = R.id.tvTotalLessons;
      TextView tvTotalLessons = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLessons == null) {
        break missingId;
      }

      id = R.id.tvTotalPrice;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after every lookup succeeds, so a root of another
      // type throws ClassCastException here, not the missing-view error.
      return new TeacherReportBinding((LinearLayout) rootView, LinearLayout3, LinearLayout4,
          LinearLayout5, LinearLayout6, btnNow, btnPayTeacher, empty, imageView3, imageView4, list,
          ll4, llFrame, llNotSalaried, llSalaried, textView5, textView6, binding_toolbarLayout,
          tvCostTitle, tvSalariedTotalLessons, tvSalariedTotalPrice, tvStartBalance, tvStudentTitle,
          tvSubTitleDate, tvSubTitleName, tvTeacherCostTitle, tvTotalBalance, tvTotalLessons,
          tvTotalPrice);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // For example, a layout lacking only tvTotalPrice reaches this point after all earlier lookups
    // succeeded and reports that entry. An id unknown to the resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so the caller of bind or inflate sees a
    // missing view as a crash at binding time rather than later on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
