/*
 * Binds the arrangment layout, a LinearLayout root with a nested toolbar include, a list, date and
 * empty-state labels, a button, two images and a week RadioGroup. bind checks each child in a
 * fixed order inside a labeled block and breaks to one error path on the first null. For the
 * included toolbar it calls AdiToolbarBinding.bind, so a valid toolbar_layout must itself contain
 * a MaterialToolbar. The final binding holds the nested toolbar binding, not the raw include view.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class ArrangmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout arrangmentsLayoutRoot;

  @NonNull
  public final Button btNow;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout ll3;

  @NonNull
  public final AdiToolbarBinding toolbarLayout;

  @NonNull
  public final TextView tvArrangmentDate;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final RadioGroup weekRadioGroup;

  private ArrangmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout arrangmentsLayoutRoot, @NonNull Button btNow,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ListView list,
      @NonNull LinearLayout ll3, @NonNull AdiToolbarBinding toolbarLayout,
      @NonNull TextView tvArrangmentDate, @NonNull TextView tvEmpty,
      @NonNull RadioGroup weekRadioGroup) {
    this.rootView = rootView;
    this.arrangmentsLayoutRoot = arrangmentsLayoutRoot;
    this.btNow = btNow;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.list = list;
    this.ll3 = ll3;
    this.toolbarLayout = toolbarLayout;
    this.tvArrangmentDate = tvArrangmentDate;
    this.tvEmpty = tvEmpty;
    this.weekRadioGroup = weekRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArrangmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArrangmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually on request; a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.arrangment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArrangmentBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the error path can name whichever view broke out of
    // the block.
    int id;
    missingId: {
      id = R.id.arrangmentsLayoutRoot;
      LinearLayout arrangmentsLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (arrangmentsLayoutRoot == null) {
        break missingId;
      }

      id = R.id.btNow;
      Button btNow = ViewBindings.findChildViewById(rootView, id);
      if (btNow == null) {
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

      // Uses the platform's android.R.id.list rather than an app id, so the layout must declare
      // the list with that framework id. If it is absent, the error names android:id/list.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll3;
      LinearLayout ll3 = ViewBindings.findChildViewById(rootView, id);
      if (ll3 == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // Finds the include by its include id; the returned view becomes the root passed to the
      // nested toolbar binding.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException directly rather than breaking out of
      // the block, so a missing inner toolbar reports the toolbar id, not toolbar_layout. That
      // also stops the checks for the date label, empty label and radio group.
      AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

      id = R.id.tvArrangmentDate;
      TextView tvArrangmentDate = ViewBindings.findChildViewById(rootView, id);
      if (tvArrangmentDate == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.weekRadioGroup;
      RadioGroup weekRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (weekRadioGroup == null) {
        break missingId;
      }

      // Only reached when every child and the nested toolbar bound successfully; the root is cast
      // to LinearLayout and stored as rootView.
      return new ArrangmentBinding((LinearLayout) rootView, arrangmentsLayoutRoot, btNow,
          imageView3, imageView4, list, ll3, binding_toolbarLayout, tvArrangmentDate, tvEmpty,
          weekRadioGroup);
    }
    // Converts the id left in place by the failing lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
