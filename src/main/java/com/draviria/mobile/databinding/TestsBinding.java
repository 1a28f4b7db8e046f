package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Typed references to the views of the tests layout. The list and its empty view use the
 * framework ids android:id/list and android:id/empty.
 */
public final class TestsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btNow;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView tvSubTitleDate;

  private TestsBinding(@NonNull LinearLayout rootView, @NonNull Button btNow,
      @NonNull TextView empty, @NonNull ListView list, @NonNull TextView tvSubTitleDate) {
    this.rootView = rootView;
    this.btNow = btNow;
    this.empty = empty;
    this.list = list;
    this.tvSubTitleDate = tvSubTitleDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only lends its layout params. Attaching is done by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first view not found breaks out with its id still in id,
    // and only that one is named in the exception.
    missingId: {
      id = R.id.btNow;
      Button btNow = ViewBindings.findChildViewById(rootView, id);
      if (btNow == null) {
        break missingId;
      }

      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tvSubTitleDate;
      TextView tvSubTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleDate == null) {
        break missingId;
      }

      // The root is cast only after every child was found.
      return new TestsBinding((LinearLayout) rootView, btNow, empty, list, tvSubTitleDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
