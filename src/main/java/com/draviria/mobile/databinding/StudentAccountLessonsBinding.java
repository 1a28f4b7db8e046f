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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * A view binding for the {@code student_account_lessons.xml} layout file.
 */
public final class StudentAccountLessonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only bind calls this, after every lookup has passed. The root arrives twice, as rootView and
   * as llStudentLessonsHolder.
   */
  private StudentAccountLessonsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout20, @NonNull LinearLayout LinearLayout4,
      @NonNull ImageView imageView2, @NonNull ImageView imageView4, @NonNull ImageView imageView6,
      @NonNull LinearLayout linearLayout2, @NonNull ListView list,
      @NonNull LinearLayout llStudentLessonsHolder, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
      @NonNull TextView tvLessonsEmpty, @NonNull TextView tvTotalLessons,
      @NonNull TextView tvTotalLessonsPrice) {
    this.rootView = rootView;
    this.LinearLayout20 = LinearLayout20;
    this.LinearLayout4 = LinearLayout4;
    this.imageView2 = imageView2;
    this.imageView4 = imageView4;
    this.imageView6 = imageView6;
    this.linearLayout2 = linearLayout2;
    this.list = list;
    this.llStudentLessonsHolder = llStudentLessonsHolder;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.tvLessonsEmpty = tvLessonsEmpty;
    this.tvTotalLessons = tvTotalLessons;
    this.tvTotalLessonsPrice = tvTotalLessonsPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public final LinearLayout LinearLayout20;

  @NonNull
  public final LinearLayout LinearLayout4;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout llStudentLessonsHolder;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvLessonsEmpty;

  @NonNull
  public final TextView tvTotalLessons;

  @NonNull
  public final TextView tvTotalLessonsPrice;

  /**
   * Inflate a new {@link StudentAccountLessonsBinding} instance with the given {@link android.view.LayoutInflater}.
   * This is equivalent to {@code StudentAccountLessonsBinding.inflate(inflater, null, false)}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @return A new {@link StudentAccountLessonsBinding} instance.
   */
  @NonNull
  public static StudentAccountLessonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@link StudentAccountLessonsBinding} instance with the given {@link android.view.LayoutInflater},
   * optionally attaching the inflated hierarchy to {@code parent}.
   *
   * @param inflater The {@link android.view.LayoutInflater} to inflate the layout with.
   * @param parent The view group to be the parent of the inflated hierarchy.
   * @param attachToParent Whether the inflated hierarchy is added to {@code parent}.
   * @return A new {@link StudentAccountLessonsBinding} instance.
   */
  @NonNull
  public static StudentAccountLessonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so this returns the layout root and not parent. Attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.student_account_lessons, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the root view of the {@code student_account_lessons.xml} layout file to a new {@link
   * StudentAccountLessonsBinding} instance.
   *
   * @param rootView The root view of the {@code student_account_lessons.xml} layout file.
   * @return A new {@link StudentAccountLessonsBinding} instance.
   */
  @NonNull
  public static StudentAccountLessonsBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break names the first missing view in lookup order.
    // Only one ID is reported even if several are absent.
    missingId: {
      id = R.id.LinearLayout20;
      // The result type comes from the variable. A view with this ID but another class throws
      // ClassCastException rather than breaking out.
      LinearLayout LinearLayout20 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout20 == null) {
        break missingId;
      }

      id = R.id.LinearLayout4;
      LinearLayout LinearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout4 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // This is a framework ID, so the layout must declare the list as android:id/list. If it is
      // absent, the message reads "Missing required view with ID: android:id/list".
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The holder is the root itself, so it is cast instead of searched for, and id is left
      // unchanged. A root that is not a LinearLayout throws ClassCastException here, before the
      // remaining lookups run.
      LinearLayout llStudentLessonsHolder = (LinearLayout) rootView;

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tvLessonsEmpty;
      TextView tvLessonsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonsEmpty == null) {
        break missingId;
      }

      id = R.id.tvTotalLessons;
      TextView tvTotalLessons = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLessons == null) {
        break missingId;
      }

      id = R.id.tvTotalLessonsPrice;
      TextView tvTotalLessonsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLessonsPrice == null) {
        break missingId;
      }

      // rootView and llStudentLessonsHolder are the same object, so changes made through either
      // affect both.
      return new StudentAccountLessonsBinding((LinearLayout) rootView, LinearLayout20, LinearLayout4,
          imageView2, imageView4, imageView6, linearLayout2, list, llStudentLessonsHolder, textView3,
          textView4, textView5, textView6, tvLessonsEmpty, tvTotalLessons, tvTotalLessonsPrice);
    }
    // Resolves the ID last stored in id to its resource name for the message. For example, a
    // missing total price view gives a name ending in id/tvTotalLessonsPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
