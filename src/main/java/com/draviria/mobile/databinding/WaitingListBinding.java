/*
 * Binds the waiting-list layout to typed fields: a search row, an auto-complete name field, a list
 * with its empty-state text, two images and a caption. inflate loads the layout and hands the root
 * to bind. bind finds each child by id and builds the binding only when all seven are present;
 * otherwise it throws with the missing view's name.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class WaitingListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout StudentsSearch;

  @NonNull
  public final TextView empty;

  @NonNull
  public final AppCompatAutoCompleteTextView etStudentName;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView textView2;

  private WaitingListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout StudentsSearch, @NonNull TextView empty,
      @NonNull AppCompatAutoCompleteTextView etStudentName, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull ListView list, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.StudentsSearch = StudentsSearch;
    this.empty = empty;
    this.etStudentName = etStudentName;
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
  public static WaitingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only supplies layout parameters. The view is added
    // separately below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.waiting_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitingListBinding bind(@NonNull View rootView) {
    // Tracks the id of the view being looked up so a missing one can be reported.
    int id;
    // id always holds the view currently being looked up, so a break leaves it at the first
    // missing one in this order.
    missingId: {
      id = R.id.StudentsSearch;
      LinearLayout StudentsSearch = ViewBindings.findChildViewById(rootView, id);
      if (StudentsSearch == null) {
        break missingId;
      }

      // The empty and list views are looked up by framework ids from android.R, not the app's R.
      // The layout must declare them with those framework ids for these lookups to succeed.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.etStudentName;
      AppCompatAutoCompleteTextView etStudentName = ViewBindings.findChildViewById(rootView, id);
      if (etStudentName == null) {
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

      // The root is cast to LinearLayout, so a layout with a different root type fails here and
      // not at any lookup.
      return new WaitingListBinding((LinearLayout) rootView, StudentsSearch, empty, etStudentName,
          imageView3, imageView4, list, textView2);
    }
    // For framework ids, getResourceName yields a name in the android package, so the message
    // still identifies empty or list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
