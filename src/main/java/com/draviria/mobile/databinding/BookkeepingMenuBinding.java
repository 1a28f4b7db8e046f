/*
 * Holds typed references to the views of the bookkeeping_menu layout, so callers reach them as
 * fields instead of looking each one up. A caller gets an instance either from inflate or from
 * bind. inflate builds the layout with a LayoutInflater and hands the new root to bind, while bind
 * can also be called directly on a root that already exists. bind looks up every one of the
 * thirty-two child views by id in a fixed order and only then calls the private constructor, so
 * any binding it returns has all of them present. On the first failed lookup it throws a
 * NullPointerException rather than returning a partial binding.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The class is final and its constructor is private, so the only way to get an instance is through
 * bind and its id checks.
 */
public final class BookkeepingMenuBinding implements ViewBinding {
  /**
   * The layout's top-level view, exposed through getRoot. bind casts whatever root it receives to
   * LinearLayout, so a root of another type fails there with a ClassCastException, but only once
   * all the children have been found.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the id R.id.ImageView01. The capital initial comes from that id and is kept in the
   * field name, unlike the lowercase imageView fields below.
   */
  @NonNull
  public final ImageView ImageView01;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final LinearLayout linearLayout1;

  /**
   * Each ll-prefixed field through llSuppliers is the LinearLayout with the id of the same name,
   * and bind looks them up in the order they are declared here.
   */
  @NonNull
  public final LinearLayout llBalance;

  @NonNull
  public final LinearLayout llDailyIncome;

  @NonNull
  public final LinearLayout llExpenditure;

  @NonNull
  public final LinearLayout llInvoice;

  @NonNull
  public final LinearLayout llMainMenu;

  @NonNull
  public final LinearLayout llOpenInvoices;

  @NonNull
  public final LinearLayout llReceipt;

  @NonNull
  public final LinearLayout llReports;

  @NonNull
  public final LinearLayout llSuppliers;

  /**
   * tableLayout1 and the four TableRow fields are matched by id like every other field. bind does
   * not check that the rows are children of this table.
   */
  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow3;

  @NonNull
  public final TableRow tableRow5;

  @NonNull
  public final TableRow tableRow8;

  /**
   * The tvBookkeeping TextViews are checked last in bind. If one of them and any earlier view are
   * both missing, the error names the earlier view.
   */
  @NonNull
  public final TextView tvBookkeepingBalance;

  @NonNull
  public final TextView tvBookkeepingDailyIncome;

  @NonNull
  public final TextView tvBookkeepingEmpty;

  @NonNull
  public final TextView tvBookkeepingExpenditure;

  @NonNull
  public final TextView tvBookkeepingInvoice;

  @NonNull
  public final TextView tvBookkeepingMainMenu;

  @NonNull
  public final TextView tvBookkeepingOpenInvoices;

  @NonNull
  public final TextView tvBookkeepingReceipt;

  @NonNull
  public final TextView tvBookkeepingReports;

  @NonNull
  public final TextView tvBookkeepingSuppliers;

  @NonNull
  public final TextView tvBookkeepingTitle;

  /**
   * Only stores the references and checks nothing itself. The non-null guarantee on every field
   * comes from bind, which is its only caller.
   */
  private BookkeepingMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView ImageView01,
      @NonNull ImageView imageView1, @NonNull ImageView imageView2, @NonNull ImageView imageView4,
      @NonNull ImageView imageView7, @NonNull ImageView imageView8,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout llBalance,
      @NonNull LinearLayout llDailyIncome, @NonNull LinearLayout llExpenditure,
      @NonNull LinearLayout llInvoice, @NonNull LinearLayout llMainMenu,
      @NonNull LinearLayout llOpenInvoices, @NonNull LinearLayout llReceipt,
      @NonNull LinearLayout llReports, @NonNull LinearLayout llSuppliers,
      @NonNull TableLayout tableLayout1, @NonNull TableRow tableRow1, @NonNull TableRow tableRow3,
      @NonNull TableRow tableRow5, @NonNull TableRow tableRow8,
      @NonNull TextView tvBookkeepingBalance, @NonNull TextView tvBookkeepingDailyIncome,
      @NonNull TextView tvBookkeepingEmpty, @NonNull TextView tvBookkeepingExpenditure,
      @NonNull TextView tvBookkeepingInvoice, @NonNull TextView tvBookkeepingMainMenu,
      @NonNull TextView tvBookkeepingOpenInvoices, @NonNull TextView tvBookkeepingReceipt,
      @NonNull TextView tvBookkeepingReports, @NonNull TextView tvBookkeepingSuppliers,
      @NonNull TextView tvBookkeepingTitle) {
    this.rootView = rootView;
    this.ImageView01 = ImageView01;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView4 = imageView4;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.linearLayout1 = linearLayout1;
    this.llBalance = llBalance;
    this.llDailyIncome = llDailyIncome;
    this.llExpenditure = llExpenditure;
    this.llInvoice = llInvoice;
    this.llMainMenu = llMainMenu;
    this.llOpenInvoices = llOpenInvoices;
    this.llReceipt = llReceipt;
    this.llReports = llReports;
    this.llSuppliers = llSuppliers;
    this.tableLayout1 = tableLayout1;
    this.tableRow1 = tableRow1;
    this.tableRow3 = tableRow3;
    this.tableRow5 = tableRow5;
    this.tableRow8 = tableRow8;
    this.tvBookkeepingBalance = tvBookkeepingBalance;
    this.tvBookkeepingDailyIncome = tvBookkeepingDailyIncome;
    this.tvBookkeepingEmpty = tvBookkeepingEmpty;
    this.tvBookkeepingExpenditure = tvBookkeepingExpenditure;
    this.tvBookkeepingInvoice = tvBookkeepingInvoice;
    this.tvBookkeepingMainMenu = tvBookkeepingMainMenu;
    this.tvBookkeepingOpenInvoices = tvBookkeepingOpenInvoices;
    this.tvBookkeepingReceipt = tvBookkeepingReceipt;
    this.tvBookkeepingReports = tvBookkeepingReports;
    this.tvBookkeepingSuppliers = tvBookkeepingSuppliers;
    this.tvBookkeepingTitle = tvBookkeepingTitle;
  }

  /**
   * Returns the LinearLayout that bind was given, typed as a LinearLayout rather than a plain View
   * through a covariant override of ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root gets no LayoutParams from
   * a container. The caller must add getRoot to a view tree itself, for example with
   * setContentView.
   */
  @NonNull
  public static BookkeepingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so the layout's root receives LayoutParams built by that
   * parent. attachToRoot is always false in that call, and any adding happens separately below.
   */
  @NonNull
  public static BookkeepingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookkeeping_menu, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly. When it is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Checks each required id once, in declaration order, with ViewBindings.findChildViewById. That
   * call searches the views below rootView, not rootView itself.
   */
  @NonNull
  public static BookkeepingMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each null result breaks out of the labeled block with id still set, and the success path
    // returns from inside it, so the code after the block runs only on failure.
    missingId: {
      // Example: if both llReports and tvBookkeepingTitle are absent, the llReports check breaks
      // first, and the message names llReports and never tvBookkeepingTitle.
      id = R.id.ImageView01;
      ImageView ImageView01 = ViewBindings.findChildViewById(rootView, id);
      if (ImageView01 == null) {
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

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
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

      id = R.id.llBalance;
      LinearLayout llBalance = ViewBindings.findChildViewById(rootView, id);
      if (llBalance == null) {
        break missingId;
      }

      id = R.id.llDailyIncome;
      LinearLayout llDailyIncome = ViewBindings.findChildViewById(rootView, id);
      if (llDailyIncome == null) {
        break missingId;
      }

      id = R.id.llExpenditure;
      LinearLayout llExpenditure = ViewBindings.findChildViewById(rootView, id);
      if (llExpenditure == null) {
        break missingId;
      }

      id = R.id.llInvoice;
      LinearLayout llInvoice = ViewBindings.findChildViewById(rootView, id);
      if (llInvoice == null) {
        break missingId;
      }

      id = R.id.llMainMenu;
      LinearLayout llMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMainMenu == null) {
        break missingId;
      }

      id = R.id.llOpenInvoices;
      LinearLayout llOpenInvoices = ViewBindings.findChildViewById(rootView, id);
      if (llOpenInvoices == null) {
        break missingId;
      }

      id = R.id.llReceipt;
      LinearLayout llReceipt = ViewBindings.findChildViewById(rootView, id);
      if (llReceipt == null) {
        break missingId;
      }

      id = R.id.llReports;
      LinearLayout llReports = ViewBindings.findChildViewById(rootView, id);
      if (llReports == null) {
        break missingId;
      }

      id = R.id.llSuppliers;
      LinearLayout llSuppliers = ViewBindings.findChildViewById(rootView, id);
      if (llSuppliers == null) {
        break missingId;
      }

      // Rows are searched from rootView, not from tableLayout1, so a TableRow with a matching id
      // anywhere below the root satisfies its check.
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

      id = R.id.tableRow3;
      TableRow tableRow3 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow3 == null) {
        break missingId;
      }

      id = R.id.tableRow5;
      TableRow tableRow5 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow5 == null) {
        break missingId;
      }

      id = R.id.tableRow8;
      TableRow tableRow8 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow8 == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingBalance;
      TextView tvBookkeepingBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingBalance == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingDailyIncome;
      TextView tvBookkeepingDailyIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingDailyIncome == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingEmpty;
      TextView tvBookkeepingEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingEmpty == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingExpenditure;
      TextView tvBookkeepingExpenditure = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingExpenditure == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingInvoice;
      TextView tvBookkeepingInvoice = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingInvoice == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingMainMenu;
      TextView tvBookkeepingMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingMainMenu == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingOpenInvoices;
      TextView tvBookkeepingOpenInvoices = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingOpenInvoices == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingReceipt;
      TextView tvBookkeepingReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingReceipt == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingReports;
      TextView tvBookkeepingReports = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingReports == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingSuppliers;
      TextView tvBookkeepingSuppliers = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingSuppliers == null) {
        break missingId;
      }

      id = R.id.tvBookkeepingTitle;
      TextView tvBookkeepingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBookkeepingTitle == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a wrong root type combined with a missing
      // child reports the missing id rather than a ClassCastException.
      return new BookkeepingMenuBinding((LinearLayout) rootView, ImageView01, imageView1, imageView2,
          imageView4, imageView7, imageView8, linearLayout1, llBalance, llDailyIncome,
          llExpenditure, llInvoice, llMainMenu, llOpenInvoices, llReceipt, llReports, llSuppliers,
          tableLayout1, tableRow1, tableRow3, tableRow5, tableRow8, tvBookkeepingBalance,
          tvBookkeepingDailyIncome, tvBookkeepingEmpty, tvBookkeepingExpenditure,
          tvBookkeepingInvoice, tvBookkeepingMainMenu, tvBookkeepingOpenInvoices,
          tvBookkeepingReceipt, tvBookkeepingReports, tvBookkeepingSuppliers, tvBookkeepingTitle);
    }
    // Turns the numeric id into its resource name so the message names the view, e.g.
    // "com.draviria.mobile:id/llReports" when llReports is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so callers relying on the @NonNull result
    // never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
