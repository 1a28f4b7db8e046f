package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draviria.mobile.R;

/**
 * A view binding for the {@code spinner.xml} layout file.
 */
public final class SpinnerBinding implements ViewBinding {
  /**
   * The layout's root is its only view, so this binding holds no other fields.
   */
  @NonNull
  private final TextView rootView;

  private SpinnerBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Inflate a new {@link SpinnerBinding} instance with the given {@link android.view.LayoutInflater}.
   * This is equivalent to {@code SpinnerBinding.inflate(inflater, null, false)}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @return A new {@link SpinnerBinding} instance.
   */
  @NonNull
  public static SpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@link SpinnerBinding} instance with the given {@link android.view.LayoutInflater},
   * optionally attaching the inflated hierarchy to {@code parent}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @param parent The view group to be the parent of the inflated hierarchy.
   * @param attachToParent Whether the inflated hierarchy is added to {@code parent}.
   * @return A new {@link SpinnerBinding} instance.
   */
  @NonNull
  public static SpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than
    // parent. Attaching is done separately below, so both paths bind the same view. parent still
    // supplies the layout params when given.
    View root = inflater.inflate(R.layout.spinner, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the root view of the {@code spinner.xml} layout file to a new {@link
   * SpinnerBinding} instance.
   *
   * @param rootView The root view of the {@code spinner.xml} layout file.
   * @return A new {@link SpinnerBinding} instance.
   */
  @NonNull
  public static SpinnerBinding bind(@NonNull View rootView) {
    // A null would pass the cast below, so it is rejected here rather than producing a binding
    // with no root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The layout root must be a TextView, or this throws ClassCastException.
    return new SpinnerBinding((TextView) rootView);
  }
}
