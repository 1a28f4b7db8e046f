/*
 * Binds the views of the suppliers layout to final typed fields: a LinearLayout root holding an
 * EditText, two ImageViews, a RadioGroup with two RadioButtons, a ListView and TextViews. inflate
 * creates the layout and delegates to bind, which resolves each child by id in a fixed order and
 * throws on the first one missing.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class SuppliersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout StudentsSearch;

  @NonNull
  public final TextView empty;

  @NonNull
  public final EditText etSuppliersSearch;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ListView list;

  @NonNull
  public final RadioButton rActive;

  @NonNull
  public final RadioButton rNonActive;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final TextView textView2;

  private SuppliersBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout StudentsSearch,
      @NonNull TextView empty, @NonNull EditText etSuppliersSearch, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull ListView list, @NonNull RadioButton rActive,
      @NonNull RadioButton rNonActive, @NonNull RadioGroup radioGroup1,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.StudentsSearch = StudentsSearch;
    this.empty = empty;
    this.etSuppliersSearch = etSuppliersSearch;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.list = list;
    this.rActive = rActive;
    this.rNonActive = rNonActive;
    this.radioGroup1 = radioGroup1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuppliersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuppliersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand rather than by inflate, so the root passed to bind is the layout's
    // own LinearLayout; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.suppliers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuppliersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the most recent lookup, so a break from any check leaves it
    // pointing at the first missing view, which is reported after the block.
    missingId: {
      id = R.id.StudentsSearch;
      LinearLayout StudentsSearch = ViewBindings.findChildViewById(rootView, id);
      if (StudentsSearch == null) {
        break missingId;
      }

      // The list and empty views use framework ids from android.R rather than the app's R, so the
      // layout must declare them as @android:id/empty and @android:id/list for these lookups to
      // succeed.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.etSuppliersSearch;
      EditText etSuppliersSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSuppliersSearch == null) {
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

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.rActive;
      RadioButton rActive = ViewBindings.findChildViewById(rootView, id);
      if (rActive == null) {
        break missingId;
      }

      id = R.id.rNonActive;
      RadioButton rNonActive = ViewBindings.findChildViewById(rootView, id);
      if (rNonActive == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise ClassCastException is
      // thrown instead of the missing-view exception.
      return new SuppliersBinding((LinearLayout) rootView, StudentsSearch, empty, etSuppliersSearch,
          imageView3, imageView4, list, rActive, rNonActive, radioGroup1, textView2);
    }
    // getResourceName also resolves framework ids, so a missing list or empty view is reported
    // under the android package rather than the app's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
