/*
 * Binds one waiting-list row: three image buttons, an image, and title and detail texts inside a
 * ConstraintLayout root. inflate loads the row layout and passes its root to bind. bind resolves
 * every child by id in a fixed order and either returns a fully filled binding or throws, naming
 * the first absent view.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Fields are final and set once in the constructor, so a binding always refers to the views found
 * at bind time.
 */
public final class WaitingListRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnCall;

  @NonNull
  public final AppCompatImageButton btnCreateLesson;

  @NonNull
  public final AppCompatImageButton btnRemove;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvTitle;

  private WaitingListRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnCall, @NonNull AppCompatImageButton btnCreateLesson,
      @NonNull AppCompatImageButton btnRemove, @NonNull ImageView imageView,
      @NonNull TextView tvDetail, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnCreateLesson = btnCreateLesson;
    this.btnRemove = btnRemove;
    this.imageView = imageView;
    this.tvDetail = tvDetail;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitingListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitingListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters. When the row is attached, addView is called
    // on parent directly, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.waiting_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitingListRowBinding bind(@NonNull View rootView) {
    // Tracks the id of the view being looked up so a missing one can be reported.
    int id;
    // The labeled block lets every failed lookup jump to the single error path below, with id
    // still set to the view that was missing.
    missingId: {
      id = R.id.btnCall;
      AppCompatImageButton btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnCreateLesson;
      AppCompatImageButton btnCreateLesson = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateLesson == null) {
        break missingId;
      }

      id = R.id.btnRemove;
      AppCompatImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting to ConstraintLayout means the row layout's root must be that type; otherwise a
      // ClassCastException is thrown here.
      return new WaitingListRowBinding((ConstraintLayout) rootView, btnCall, btnCreateLesson,
          btnRemove, imageView, tvDetail, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the resource name. For example, it ends in btnRemove when
    // that button is absent but btnCall and btnCreateLesson were found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
