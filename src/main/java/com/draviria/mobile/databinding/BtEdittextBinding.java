/*
 * Binds the bt_edittext layout: a LinearLayout root holding one EditText, etInput. inflate builds
 * the views and calls bind, which looks up et_input below the root. bind returns a binding only if
 * that view is there, and otherwise throws a NullPointerException naming the id.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class BtEdittextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The one required child. bind checks it before the constructor runs, so etInput is never null
   * on a returned binding.
   */
  @NonNull
  public final EditText etInput;

  private BtEdittextBinding(@NonNull LinearLayout rootView, @NonNull EditText etInput) {
    this.rootView = rootView;
    this.etInput = etInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent only when asked. A null parent is
    // then not allowed.
    View root = inflater.inflate(R.layout.bt_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtEdittextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      return new BtEdittextBinding((LinearLayout) rootView, etInput);
    }
    // Only et_input can reach this line, since it is the sole lookup. The message then ends with
    // that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
