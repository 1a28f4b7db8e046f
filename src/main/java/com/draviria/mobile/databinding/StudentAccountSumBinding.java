/*
 * Wraps the student account summary layout so callers reach its views through typed fields instead
 * of repeated id lookups. The inflate methods build the view tree from
 * R.layout.student_account_sum and hand its root to bind. bind looks up each required child by id,
 * in a fixed order, and fails with a NullPointerException naming the first id it cannot find. Only
 * when every lookup succeeds does it call the private constructor, which stores each view once in
 * a final field. The binding holds references only; reading and writing the views' contents is
 * left to the caller.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * One instance belongs to one inflated view tree; binding the same root twice gives two objects
 * that point at the same views.
 */
public final class StudentAccountSumBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts it to LinearLayout, so a root of any
   * other type fails with a ClassCastException before any object is built.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btDisableContract;

  @NonNull
  public final Button btEnableContract;

  @NonNull
  public final Button btnPrintContract;

  @NonNull
  public final Button btnSendSignatureLink;

  @NonNull
  public final CheckBox cbIncludeRegFee;

  @NonNull
  public final EditText etStudentAccountEntityId;

  @NonNull
  public final EditText etStudentAccountEntityName;

  @NonNull
  public final EditText etStudentAccountInTests;

  @NonNull
  public final EditText etStudentAccountLessons;

  @NonNull
  public final EditText etStudentAccountPrice;

  @NonNull
  public final EditText etStudentAccountTests;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout llContractDetails;

  /**
   * Not looked up by id: bind fills it with the root itself, so it is the same object as rootView
   * and getRoot().
   */
  @NonNull
  public final LinearLayout llSumHolder;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv10;

  @NonNull
  public final TextView tv11;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv7;

  @NonNull
  public final TextView tv8;

  @NonNull
  public final TextView tv9;

  @NonNull
  public final TextView tvStudentDetails;

  @NonNull
  public final TextView tvStudentFinanceInitBalance;

  @NonNull
  public final TextView tvStudentFinanceTotalBalance;

  @NonNull
  public final TextView tvStudentFinanceTotalCharged;

  @NonNull
  public final TextView tvStudentFinanceTotalInternal;

  @NonNull
  public final TextView tvStudentFinanceTotalLessons;

  @NonNull
  public final TextView tvStudentFinanceTotalPaid;

  @NonNull
  public final TextView tvStudentFinanceTotalTests;

  /**
   * Private so that bind is the only way in, which keeps every field non-null as the annotations
   * promise.
   */
  private StudentAccountSumBinding(@NonNull LinearLayout rootView, @NonNull Button btDisableContract,
      @NonNull Button btEnableContract, @NonNull Button btnPrintContract,
      @NonNull Button btnSendSignatureLink, @NonNull CheckBox cbIncludeRegFee,
      @NonNull EditText etStudentAccountEntityId, @NonNull EditText etStudentAccountEntityName,
      @NonNull EditText etStudentAccountInTests, @NonNull EditText etStudentAccountLessons,
      @NonNull EditText etStudentAccountPrice, @NonNull EditText etStudentAccountTests,
      @NonNull ImageView imageView2, @NonNull ImageView imageView4, @NonNull ImageView imageView6,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout llContractDetails, @NonNull LinearLayout llSumHolder,
      @NonNull ScrollView scrollView2, @NonNull TextView tv1, @NonNull TextView tv10,
      @NonNull TextView tv11, @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tv4,
      @NonNull TextView tv5, @NonNull TextView tv6, @NonNull TextView tv7, @NonNull TextView tv8,
      @NonNull TextView tv9, @NonNull TextView tvStudentDetails,
      @NonNull TextView tvStudentFinanceInitBalance, @NonNull TextView tvStudentFinanceTotalBalance,
      @NonNull TextView tvStudentFinanceTotalCharged,
      @NonNull TextView tvStudentFinanceTotalInternal,
      @NonNull TextView tvStudentFinanceTotalLessons,
      @NonNull TextView tvStudentFinanceTotalPaid,
      @NonNull TextView tvStudentFinanceTotalTests) {
    this.rootView = rootView;
    this.btDisableContract = btDisableContract;
    this.btEnableContract = btEnableContract;
    this.btnPrintContract = btnPrintContract;
    this.btnSendSignatureLink = btnSendSignatureLink;
    this.cbIncludeRegFee = cbIncludeRegFee;
    this.etStudentAccountEntityId = etStudentAccountEntityId;
    this.etStudentAccountEntityName = etStudentAccountEntityName;
    this.etStudentAccountInTests = etStudentAccountInTests;
    this.etStudentAccountLessons = etStudentAccountLessons;
    this.etStudentAccountPrice = etStudentAccountPrice;
    this.etStudentAccountTests = etStudentAccountTests;
    this.imageView2 = imageView2;
    this.imageView4 = imageView4;
    this.imageView6 = imageView6;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.llContractDetails = llContractDetails;
    this.llSumHolder = llSumHolder;
    this.scrollView2 = scrollView2;
    this.tv1 = tv1;
    this.tv10 = tv10;
    this.tv11 = tv11;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tv8 = tv8;
    this.tv9 = tv9;
    this.tvStudentDetails = tvStudentDetails;
    this.tvStudentFinanceInitBalance = tvStudentFinanceInitBalance;
    this.tvStudentFinanceTotalBalance = tvStudentFinanceTotalBalance;
    this.tvStudentFinanceTotalCharged = tvStudentFinanceTotalCharged;
    this.tvStudentFinanceTotalInternal = tvStudentFinanceTotalInternal;
    this.tvStudentFinanceTotalLessons = tvStudentFinanceTotalLessons;
    this.tvStudentFinanceTotalPaid = tvStudentFinanceTotalPaid;
    this.tvStudentFinanceTotalTests = tvStudentFinanceTotalTests;
  }

  /**
   * Hosts such as an activity or a list row attach this view, not a child, to show the whole
   * layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached tree: passes no parent and no attaching, so the root gets no layout
   * params from a container.
   */
  @NonNull
  public static StudentAccountSumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds; the returned binding's getRoot() is the new root
   * whether or not it was added to parent.
   */
  @NonNull
  public static StudentAccountSumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params suited to
    // parent without adding the view yet; attaching, if asked for, happens in the next step so
    // that bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.student_account_sum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout missing any required id fails here, right after inflation, rather than later when a
    // field is used.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a LinearLayout holding children with all thirty-eight ids
   * below; it does not inflate anything itself.
   */
  @NonNull
  public static StudentAccountSumBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Every lookup that fails breaks out here with id still set to that lookup's id, so code after
    // the block knows which view was missing; only full success reaches the return inside.
    missingId: {
      id = R.id.btDisableContract;
      // ViewBindings.findChildViewById searches the root's descendants and returns null when none
      // carries the id; the result is cast to the declared type at this assignment, so a view with
      // the right id but the wrong class throws ClassCastException instead of reporting a missing
      // id.
      Button btDisableContract = ViewBindings.findChildViewById(rootView, id);
      if (btDisableContract == null) {
        break missingId;
      }

      id = R.id.btEnableContract;
      Button btEnableContract = ViewBindings.findChildViewById(rootView, id);
      if (btEnableContract == null) {
        break missingId;
      }

      id = R.id.btnPrintContract;
      Button btnPrintContract = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintContract == null) {
        break missingId;
      }

      id = R.id.btnSendSignatureLink;
      Button btnSendSignatureLink = ViewBindings.findChildViewById(rootView, id);
      if (btnSendSignatureLink == null) {
        break missingId;
      }

      id = R.id.cbIncludeRegFee;
      CheckBox cbIncludeRegFee = ViewBindings.findChildViewById(rootView, id);
      if (cbIncludeRegFee == null) {
        break missingId;
      }

      id = R.id.etStudentAccountEntityId;
      EditText etStudentAccountEntityId = ViewBindings.findChildViewById(rootView, id);
      if (etStudentAccountEntityId == null) {
        break missingId;
      }

      id = R.id.etStudentAccountEntityName;
      EditText etStudentAccountEntityName = ViewBindings.findChildViewById(rootView, id);
      if (etStudentAccountEntityName == null) {
        break missingId;
      }

      id = R.id.etStudentAccountInTests;
      EditText etStudentAccountInTests = ViewBindings.findChildViewById(rootView, id);
      if (etStudentAccountInTests == null) {
        break missingId;
      }

      id = R.id.etStudentAccountLessons;
      EditText etStudentAccountLessons = ViewBindings.findChildViewById(rootView, id);
      if (etStudentAccountLessons == null) {
        break missingId;
      }

      id = R.id.etStudentAccountPrice;
      EditText etStudentAccountPrice = ViewBindings.findChildViewById(rootView, id);
      if (etStudentAccountPrice == null) {
        break missingId;
      }

      id = R.id.etStudentAccountTests;
      EditText etStudentAccountTests = ViewBindings.findChildViewById(rootView, id);
      if (etStudentAccountTests == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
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

      id = R.id.llContractDetails;
      LinearLayout llContractDetails = ViewBindings.findChildViewById(rootView, id);
      if (llContractDetails == null) {
        break missingId;
      }

      // No null check is needed because the root is the caller's own argument; this shares it
      // between llSumHolder and the root field.
      LinearLayout llSumHolder = (LinearLayout) rootView;

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv10;
      TextView tv10 = ViewBindings.findChildViewById(rootView, id);
      if (tv10 == null) {
        break missingId;
      }

      id = R.id.tv11;
      TextView tv11 = ViewBindings.findChildViewById(rootView, id);
      if (tv11 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv6;
      TextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv7;
      TextView tv7 = ViewBindings.findChildViewById(rootView, id);
      if (tv7 == null) {
        break missingId;
      }

      id = R.id.tv8;
      TextView tv8 = ViewBindings.findChildViewById(rootView, id);
      if (tv8 == null) {
        break missingId;
      }

      id = R.id.tv9;
      TextView tv9 = ViewBindings.findChildViewById(rootView, id);
      if (tv9 == null) {
        break missingId;
      }

      id = R.id.tvStudentDetails;
      TextView tvStudentDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentDetails == null) {
        break missingId;
      }

      id = R.id.tvStudentFinanceInitBalance;
      TextView tvStudentFinanceInitBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentFinanceInitBalance == null) {
        break missingId;
      }

      id = R.id.tvStudentFinanceTotalBalance;
      TextView tvStudentFinanceTotalBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentFinanceTotalBalance == null) {
        break missingId;
      }

      id = R.id.tvStudentFinanceTotalCharged;
      TextView tvStudentFinanceTotalCharged = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentFinanceTotalCharged == null) {
        break missingId;
      }

      id = R.id.tvStudentFinanceTotalInternal;
      TextView tvStudentFinanceTotalInternal = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentFinanceTotalInternal == null) {
        break missingId;
      }

      id = R.id.tvStudentFinanceTotalLessons;
      TextView tvStudentFinanceTotalLessons = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentFinanceTotalLessons == null) {
        break missingId;
      }

      id = R.id.tvStudentFinanceTotalPaid;
      TextView tvStudentFinanceTotalPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentFinanceTotalPaid == null) {
        break missingId;
      }

      id = R.id.tvStudentFinanceTotalTests;
      TextView tvStudentFinanceTotalTests = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentFinanceTotalTests == null) {
        break missingId;
      }

      // The root is passed twice, once as the root field and once as llSumHolder, matching the
      // constructor's parameter order; the list must keep exactly that order because many
      // parameters share a type and a swap would still compile.
      return new StudentAccountSumBinding((LinearLayout) rootView, btDisableContract,
          btEnableContract, btnPrintContract, btnSendSignatureLink, cbIncludeRegFee,
          etStudentAccountEntityId, etStudentAccountEntityName, etStudentAccountInTests,
          etStudentAccountLessons, etStudentAccountPrice, etStudentAccountTests, imageView2,
          imageView4, imageView6, linearLayout1, linearLayout2, llContractDetails, llSumHolder,
          scrollView2, tv1, tv10, tv11, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tvStudentDetails,
          tvStudentFinanceInitBalance, tvStudentFinanceTotalBalance, tvStudentFinanceTotalCharged,
          tvStudentFinanceTotalInternal, tvStudentFinanceTotalLessons, tvStudentFinanceTotalPaid,
          tvStudentFinanceTotalTests);
    }
    // Turns the numeric id into its full resource name for the message, e.g.
    // "com.draviria.mobile:id/tv10", so the missing view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, so callers who catch exceptions to handle
    // a bad layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
