/*
 * Binds the teachers screen: a search EditText, a ListView with its empty TextView, two
 * ImageViews, a TextView and the LinearLayout named StudentsSearch. inflate builds the teachers
 * layout and passes it to bind, which looks up the seven child views in a fixed order and throws
 * on the first one missing, so any instance it returns has all fields set.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class TeachersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout StudentsSearch;

  @NonNull
  public final TextView empty;

  @NonNull
  public final EditText etTeachersSearch;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView textView2;

  /**
   * Private, so bind is the only source of instances and every argument has passed its null check.
   */
  private TeachersBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout StudentsSearch,
      @NonNull TextView empty, @NonNull EditText etTeachersSearch, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull ListView list, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.StudentsSearch = StudentsSearch;
    this.empty = empty;
    this.etTeachersSearch = etTeachersSearch;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.list = list;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeachersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeachersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for LayoutParams without attaching, so the layout's own root is
    // returned and then added below if requested.
    View root = inflater.inflate(R.layout.teachers, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeachersBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.StudentsSearch;
      LinearLayout StudentsSearch = ViewBindings.findChildViewById(rootView, id);
      if (StudentsSearch == null) {
        break missingId;
      }

      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.etTeachersSearch;
      EditText etTeachersSearch = ViewBindings.findChildViewById(rootView, id);
      if (etTeachersSearch == null) {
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

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all lookups pass; a root of another type
      // throws ClassCastException here.
      return new TeachersBinding((LinearLayout) rootView, StudentsSearch, empty, etTeachersSearch,
          imageView3, imageView4, list, textView2);
    }
    // Converts the failed id into its package:type/entry resource name, for example the entry for
    // etTeachersSearch when that is the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
