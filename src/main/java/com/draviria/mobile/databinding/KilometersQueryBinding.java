/*
 * Keeps direct references to the views of the kilometers_query layout: OK and cancel buttons,
 * start and end kilometre fields, and two linear layouts. The first linear layout is the root
 * itself. The inflate overloads pass the inflated root to bind, which finds each remaining child
 * by id and throws, naming the id, if one is missing.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Implementing ViewBinding lets generic binding code reach this layout's root through getRoot.
 */
public final class KilometersQueryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final Button btOK;

  @NonNull
  public final EditText etKilometersEnd;

  @NonNull
  public final EditText etKilometersStart;

  /**
   * Holds the root view itself, the same object as rootView, not a child that was looked up.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * Private, so instances come only from bind after every view has been resolved.
   */
  private KilometersQueryBinding(@NonNull LinearLayout rootView, @NonNull Button btCancel,
      @NonNull Button btOK, @NonNull EditText etKilometersEnd, @NonNull EditText etKilometersStart,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btOK = btOK;
    this.etKilometersEnd = etKilometersEnd;
    this.etKilometersStart = etKilometersStart;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KilometersQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KilometersQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so any attachment happens only through the explicit addView below;
    // the returned root is the layout's own view.
    View root = inflater.inflate(R.layout.kilometers_query, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KilometersQueryBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the return, and the code after it reports whichever id was
    // tried last.
    missingId: {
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

      id = R.id.etKilometersEnd;
      EditText etKilometersEnd = ViewBindings.findChildViewById(rootView, id);
      if (etKilometersEnd == null) {
        break missingId;
      }

      id = R.id.etKilometersStart;
      EditText etKilometersStart = ViewBindings.findChildViewById(rootView, id);
      if (etKilometersStart == null) {
        break missingId;
      }

      // The root is cast after the four button and field lookups. A missing one of those is
      // reported before a root that is not a LinearLayout raises ClassCastException.
      LinearLayout linearLayout1 = (LinearLayout) rootView;

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // rootView and linearLayout1 receive the same root object.
      return new KilometersQueryBinding((LinearLayout) rootView, btCancel, btOK, etKilometersEnd,
          etKilometersStart, linearLayout1, linearLayout2);
    }
    // The message names only the first missing id in lookup order, for example package:id/btOK.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
