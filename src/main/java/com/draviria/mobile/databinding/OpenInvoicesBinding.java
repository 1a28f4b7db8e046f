package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Typed references to the views of the open_invoices layout. The list uses the framework id
 * android:id/list, which ListFragment looks up.
 */
public final class OpenInvoicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView tvSubTitleTotal;

  private OpenInvoicesBinding(@NonNull LinearLayout rootView, @NonNull ListView list,
      @NonNull TextView tvSubTitleTotal) {
    this.rootView = rootView;
    this.list = list;
    this.tvSubTitleTotal = tvSubTitleTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenInvoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenInvoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only lends its layout params. Attaching is done by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.open_invoices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenInvoicesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first view not found breaks out with its id still in id,
    // and only that one is named in the exception.
    missingId: {
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tvSubTitleTotal;
      TextView tvSubTitleTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleTotal == null) {
        break missingId;
      }

      // The root is cast only after every child was found.
      return new OpenInvoicesBinding((LinearLayout) rootView, list, tvSubTitleTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
