package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.woxthebox.draglistview.DragListView;

/**
 * Typed references to the views of the business_items layout: the drag-sortable item list.
 */
public final class BusinessItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DragListView list;

  private BusinessItemsBinding(@NonNull LinearLayout rootView, @NonNull DragListView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BusinessItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BusinessItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only lends its layout params. Attaching is done by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.business_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BusinessItemsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first view not found breaks out with its id still in id,
    // and only that one is named in the exception.
    missingId: {
      id = R.id.list;
      DragListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root is cast only after every child was found.
      return new BusinessItemsBinding((LinearLayout) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
