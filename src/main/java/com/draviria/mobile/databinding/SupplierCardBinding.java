/*
 * Holds typed references to the views of the supplier_card layout, so callers avoid repeated
 * findViewById calls. Either inflate overload creates the layout and hands its root to bind. A
 * caller can also pass an already inflated root to bind directly. bind looks up each required
 * child by id in a fixed order and fails on the first one that is absent. All fields are final and
 * set once in the private constructor.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class SupplierCardBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a CoordinatorLayout rather than
   * a plain View, so callers can use coordinator-specific methods without casting.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText etSupplierCardAddress;

  @NonNull
  public final EditText etSupplierCardBalance;

  @NonNull
  public final EditText etSupplierCardContactFax;

  @NonNull
  public final EditText etSupplierCardContactName;

  @NonNull
  public final EditText etSupplierCardContactNum1;

  @NonNull
  public final EditText etSupplierCardContactNum2;

  @NonNull
  public final EditText etSupplierCardEmail;

  @NonNull
  public final EditText etSupplierCardName;

  @NonNull
  public final EditText etSupplierCardNotes;

  @NonNull
  public final EditText etSupplierCardVat;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final NestedScrollView scrollView1;

  @NonNull
  public final Spinner spSupplierCategory;

  @NonNull
  public final TextView textView6;

  /**
   * Unlike the other fields, this is a nested binding for the included toolbar layout, built in
   * bind from the view found under R.id.toolbar_layout; the toolbar's own children are reached
   * through it.
   */
  @NonNull
  public final AdiToolbarBinding toolbarLayout;

  /**
   * Private, so instances come only from bind, which has already found every argument in the view
   * tree before construction.
   */
  private SupplierCardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText etSupplierCardAddress, @NonNull EditText etSupplierCardBalance,
      @NonNull EditText etSupplierCardContactFax, @NonNull EditText etSupplierCardContactName,
      @NonNull EditText etSupplierCardContactNum1, @NonNull EditText etSupplierCardContactNum2,
      @NonNull EditText etSupplierCardEmail, @NonNull EditText etSupplierCardName,
      @NonNull EditText etSupplierCardNotes, @NonNull EditText etSupplierCardVat,
      @NonNull LinearLayout linearLayout2, @NonNull NestedScrollView scrollView1,
      @NonNull Spinner spSupplierCategory, @NonNull TextView textView6,
      @NonNull AdiToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.etSupplierCardAddress = etSupplierCardAddress;
    this.etSupplierCardBalance = etSupplierCardBalance;
    this.etSupplierCardContactFax = etSupplierCardContactFax;
    this.etSupplierCardContactName = etSupplierCardContactName;
    this.etSupplierCardContactNum1 = etSupplierCardContactNum1;
    this.etSupplierCardContactNum2 = etSupplierCardContactNum2;
    this.etSupplierCardEmail = etSupplierCardEmail;
    this.etSupplierCardName = etSupplierCardName;
    this.etSupplierCardNotes = etSupplierCardNotes;
    this.etSupplierCardVat = etSupplierCardVat;
    this.linearLayout2 = linearLayout2;
    this.scrollView1 = scrollView1;
    this.spSupplierCategory = spSupplierCategory;
    this.textView6 = textView6;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupplierCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container; callers that need
    // them use the three-argument overload with a real parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupplierCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attachToParent is true. The parent still supplies the root's
    // layout parameters, and attaching is done by hand below. Telling inflate to attach would make
    // it return the parent instead of the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.supplier_card, parent, false);
    // When attachToParent is true, parent must be non-null, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupplierCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so a break out of this labeled block
    // leaves id naming the view that was not found. For example, if etSupplierCardEmail is absent,
    // six lookups succeed, the seventh breaks, and id holds R.id.etSupplierCardEmail for the
    // message below.
    missingId: {
      id = R.id.etSupplierCardAddress;
      EditText etSupplierCardAddress = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardAddress == null) {
        break missingId;
      }

      id = R.id.etSupplierCardBalance;
      EditText etSupplierCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardBalance == null) {
        break missingId;
      }

      id = R.id.etSupplierCardContactFax;
      EditText etSupplierCardContactFax = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardContactFax == null) {
        break missingId;
      }

      id = R.id.etSupplierCardContactName;
      EditText etSupplierCardContactName = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardContactName == null) {
        break missingId;
      }

      id = R.id.etSupplierCardContactNum1;
      EditText etSupplierCardContactNum1 = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardContactNum1 == null) {
        break missingId;
      }

      id = R.id.etSupplierCardContactNum2;
      EditText etSupplierCardContactNum2 = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardContactNum2 == null) {
        break missingId;
      }

      id = R.id.etSupplierCardEmail;
      EditText etSupplierCardEmail = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardEmail == null) {
        break missingId;
      }

      id = R.id.etSupplierCardName;
      EditText etSupplierCardName = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardName == null) {
        break missingId;
      }

      id = R.id.etSupplierCardNotes;
      EditText etSupplierCardNotes = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardNotes == null) {
        break missingId;
      }

      id = R.id.etSupplierCardVat;
      EditText etSupplierCardVat = ViewBindings.findChildViewById(rootView, id);
      if (etSupplierCardVat == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      NestedScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.spSupplierCategory;
      Spinner spSupplierCategory = ViewBindings.findChildViewById(rootView, id);
      if (spSupplierCategory == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // Found as a plain View and then wrapped by AdiToolbarBinding.bind; any exception from that
      // call propagates out of this method.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

      // The cast assumes the layout's root is a CoordinatorLayout; any other root type throws
      // ClassCastException even after every child was found.
      return new SupplierCardBinding((CoordinatorLayout) rootView, etSupplierCardAddress,
          etSupplierCardBalance, etSupplierCardContactFax, etSupplierCardContactName,
          etSupplierCardContactNum1, etSupplierCardContactNum2, etSupplierCardEmail,
          etSupplierCardName, etSupplierCardNotes, etSupplierCardVat, linearLayout2, scrollView1,
          spSupplierCategory, textView6, binding_toolbarLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full package,
    // type and entry name, so the exception identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
