/*
 * Binds the test_card layout, whose LinearLayout root holds a ScrollView, image views and nested
 * LinearLayouts. inflate builds the view tree from R.layout.test_card and passes it to bind, which
 * finds each child by id in a fixed order and builds an instance only when all of them are
 * present. If a lookup yields null, the labeled block is left early and a NullPointerException
 * names the first id that failed.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * No field here stands for the root; all seven public views are found below it, and the root is
 * reachable only through getRoot.
 */
public final class TestCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout3;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final LinearLayout llAdd;

  @NonNull
  public final LinearLayout llSinglesHolder;

  @NonNull
  public final ScrollView svContent;

  /**
   * Only bind calls this, and only once every lookup has found a view.
   */
  private TestCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout3,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageView imageView5,
      @NonNull LinearLayout llAdd, @NonNull LinearLayout llSinglesHolder,
      @NonNull ScrollView svContent) {
    this.rootView = rootView;
    this.LinearLayout3 = LinearLayout3;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.llAdd = llAdd;
    this.llSinglesHolder = llSinglesHolder;
    this.svContent = svContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment.
   */
  @NonNull
  public static TestCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The new view is added to parent by hand instead of through inflate's attach flag, because
    // with that flag set inflate returns parent, not the new root that bind must receive.
    View root = inflater.inflate(R.layout.test_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Lookups follow the order of the field declarations; with both llAdd and svContent absent,
      // only llAdd is reported.
      id = R.id.LinearLayout3;
      LinearLayout LinearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout3 == null) {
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

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.llAdd;
      LinearLayout llAdd = ViewBindings.findChildViewById(rootView, id);
      if (llAdd == null) {
        break missingId;
      }

      id = R.id.llSinglesHolder;
      LinearLayout llSinglesHolder = ViewBindings.findChildViewById(rootView, id);
      if (llSinglesHolder == null) {
        break missingId;
      }

      id = R.id.svContent;
      // A view under this id that is not a ScrollView fails with ClassCastException, since the
      // generic result is cast on assignment.
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, so a root of another class passes every lookup
      // and then fails at this line with ClassCastException.
      return new TestCardBinding((LinearLayout) rootView, LinearLayout3, imageView3, imageView4,
          imageView5, llAdd, llSinglesHolder, svContent);
    }
    // id holds the first id not found, reported by its full resource name, e.g.
    // "com.draviria.mobile:id/svContent".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
