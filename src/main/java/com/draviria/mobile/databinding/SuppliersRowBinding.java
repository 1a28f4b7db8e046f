/*
 * Binds the views of one suppliers_row layout to final typed fields: a LinearLayout containing a
 * TableLayout with four TableRows and several TextViews. inflate builds the layout and passes its
 * root to bind, which can also be called on an existing row view. bind resolves each child by id
 * in order and throws on the first one absent. Unlike the other bindings here, one public field is
 * the root view itself rather than a child.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class SuppliersRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind assigns the root to it instead of searching for it, so it gives
   * public access to the row's root alongside getRoot.
   */
  @NonNull
  public final LinearLayout SuppliersRowHolder;

  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableRow tableRow3;

  @NonNull
  public final TableRow tableRow4;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView tvSupplierContact;

  @NonNull
  public final TextView tvSupplierName;

  @NonNull
  public final TextView tvSupplierNotes;

  @NonNull
  public final TextView tvSupplierNum;

  @NonNull
  public final TextView tvSupplierVat;

  /**
   * bind passes the same view for rootView and SuppliersRowHolder, so both fields refer to one
   * LinearLayout.
   */
  private SuppliersRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout SuppliersRowHolder, @NonNull TableLayout tableLayout1,
      @NonNull TableRow tableRow1, @NonNull TableRow tableRow2, @NonNull TableRow tableRow3,
      @NonNull TableRow tableRow4, @NonNull TextView textView1, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView textView7,
      @NonNull TextView tvSupplierContact, @NonNull TextView tvSupplierName,
      @NonNull TextView tvSupplierNotes, @NonNull TextView tvSupplierNum,
      @NonNull TextView tvSupplierVat) {
    this.rootView = rootView;
    this.SuppliersRowHolder = SuppliersRowHolder;
    this.tableLayout1 = tableLayout1;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow3 = tableRow3;
    this.tableRow4 = tableRow4;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView7 = textView7;
    this.tvSupplierContact = tvSupplierContact;
    this.tvSupplierName = tvSupplierName;
    this.tvSupplierNotes = tvSupplierNotes;
    this.tvSupplierNum = tvSupplierNum;
    this.tvSupplierVat = tvSupplierVat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuppliersRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row root gets no layout parameters from a container; the three-argument
    // overload with a parent gives it matching parameters without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuppliersRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so the row's own root comes back; a given parent still
    // supplies layout parameters, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.suppliers_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuppliersRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is the holder, so it is cast rather than looked up and can never be reported
      // missing. The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException at once.
      LinearLayout SuppliersRowHolder = (LinearLayout) rootView;

      // Each lookup from here records its id first, so after a break id names the view not found.
      // For example, if tvSupplierNotes is absent, eleven lookups succeed, the twelfth breaks, and
      // the message names tvSupplierNotes.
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

      id = R.id.tableRow4;
      TableRow tableRow4 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow4 == null) {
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

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.tvSupplierContact;
      TextView tvSupplierContact = ViewBindings.findChildViewById(rootView, id);
      if (tvSupplierContact == null) {
        break missingId;
      }

      id = R.id.tvSupplierName;
      TextView tvSupplierName = ViewBindings.findChildViewById(rootView, id);
      if (tvSupplierName == null) {
        break missingId;
      }

      id = R.id.tvSupplierNotes;
      TextView tvSupplierNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvSupplierNotes == null) {
        break missingId;
      }

      id = R.id.tvSupplierNum;
      TextView tvSupplierNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSupplierNum == null) {
        break missingId;
      }

      id = R.id.tvSupplierVat;
      TextView tvSupplierVat = ViewBindings.findChildViewById(rootView, id);
      if (tvSupplierVat == null) {
        break missingId;
      }

      // This cast repeats the one at the start of the block and cannot fail here, since that one
      // already succeeded.
      return new SuppliersRowBinding((LinearLayout) rootView, SuppliersRowHolder, tableLayout1,
          tableRow1, tableRow2, tableRow3, tableRow4, textView1, textView2, textView3, textView7,
          tvSupplierContact, tvSupplierName, tvSupplierNotes, tvSupplierNum, tvSupplierVat);
    }
    // Reached only by a break, so id has always been set; getResourceName gives the full package,
    // type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
