/*
 * Binds the views of the lesson_price_update layout, a LinearLayout root containing a scroll area,
 * a new-price input, a RadioGroup of three choices and from/to date inputs inside a date holder,
 * plus OK and Cancel buttons. inflate builds the tree and passes its root to bind. bind looks up
 * each required id in order and stops at the first that is absent. It throws with that id's name
 * instead of constructing the binding, so any instance a caller holds has all twenty views set.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class LessonPriceUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Distinct from linearLayout1 below: Java names and resource ids are case-sensitive, so this is
   * a child found by its own id, while the lower-case field holds the root.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final LinearLayout LinearLayout30;

  /**
   * Named exactly as the layout id LinearLyout2. Renaming the field alone would not match the id
   * the lookup uses.
   */
  @NonNull
  public final LinearLayout LinearLyout2;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final Button btOK;

  @NonNull
  public final EditText etDateFrom;

  @NonNull
  public final EditText etDateTo;

  @NonNull
  public final EditText etNewPrice;

  /**
   * The same object as the private rootView field, because bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout llDateHolder;

  @NonNull
  public final RadioGroup radioGroup1;

  /**
   * Each of the three radio buttons is bound on its own, alongside radioGroup1, so a caller can
   * test or set a single option without searching the group.
   */
  @NonNull
  public final RadioButton rbDate;

  @NonNull
  public final RadioButton rbFutureLessons;

  @NonNull
  public final RadioButton rbNoLessons;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvDateFrom;

  @NonNull
  public final TextView tvDateTo;

  /**
   * Private, so bind is the only place that supplies these twenty views and the root, each already
   * checked for null.
   */
  private LessonPriceUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull LinearLayout LinearLayout30,
      @NonNull LinearLayout LinearLyout2, @NonNull Button btCancel, @NonNull Button btOK,
      @NonNull EditText etDateFrom, @NonNull EditText etDateTo, @NonNull EditText etNewPrice,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout linearLayout3, @NonNull LinearLayout llDateHolder,
      @NonNull RadioGroup radioGroup1, @NonNull RadioButton rbDate,
      @NonNull RadioButton rbFutureLessons, @NonNull RadioButton rbNoLessons,
      @NonNull ScrollView scrollView1, @NonNull TextView tv1, @NonNull TextView tvDateFrom,
      @NonNull TextView tvDateTo) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.LinearLayout30 = LinearLayout30;
    this.LinearLyout2 = LinearLyout2;
    this.btCancel = btCancel;
    this.btOK = btOK;
    this.etDateFrom = etDateFrom;
    this.etDateTo = etDateTo;
    this.etNewPrice = etNewPrice;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.llDateHolder = llDateHolder;
    this.radioGroup1 = radioGroup1;
    this.rbDate = rbDate;
    this.rbFutureLessons = rbFutureLessons;
    this.rbNoLessons = rbNoLessons;
    this.scrollView1 = scrollView1;
    this.tv1 = tv1;
    this.tvDateFrom = tvDateFrom;
    this.tvDateTo = tvDateTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LessonPriceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, which suits building a dialog's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LessonPriceUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only for layout params and never attaches here. The next step adds the root
    // itself, keeping the inflated root as the value handed to bind.
    View root = inflater.inflate(R.layout.lesson_price_update, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LessonPriceUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The block runs the lookups in field order. A null result breaks out to the exception code,
    // and success returns from inside, so nothing after the block runs on success.
    missingId: {
      id = R.id.LinearLayout1;
      LinearLayout LinearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout1 == null) {
        break missingId;
      }

      id = R.id.LinearLayout30;
      LinearLayout LinearLayout30 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout30 == null) {
        break missingId;
      }

      id = R.id.LinearLyout2;
      LinearLayout LinearLyout2 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLyout2 == null) {
        break missingId;
      }

      id = R.id.btCancel;
      Button btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btOK;
      Button btOK = ViewBindings.findChildViewById(rootView, id);
      if (btOK == null) {
        break missingId;
      }

      id = R.id.etDateFrom;
      EditText etDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (etDateFrom == null) {
        break missingId;
      }

      id = R.id.etDateTo;
      EditText etDateTo = ViewBindings.findChildViewById(rootView, id);
      if (etDateTo == null) {
        break missingId;
      }

      id = R.id.etNewPrice;
      EditText etNewPrice = ViewBindings.findChildViewById(rootView, id);
      if (etNewPrice == null) {
        break missingId;
      }

      // The root is cast instead of looked up because findChildViewById searches only descendants.
      // A root of another type throws ClassCastException here.
      LinearLayout linearLayout1 = (LinearLayout) rootView;

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.llDateHolder;
      LinearLayout llDateHolder = ViewBindings.findChildViewById(rootView, id);
      if (llDateHolder == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.rbDate;
      // A view carrying this id but not a RadioButton makes the implicit cast throw
      // ClassCastException, not a missing-view error.
      RadioButton rbDate = ViewBindings.findChildViewById(rootView, id);
      if (rbDate == null) {
        break missingId;
      }

      id = R.id.rbFutureLessons;
      RadioButton rbFutureLessons = ViewBindings.findChildViewById(rootView, id);
      if (rbFutureLessons == null) {
        break missingId;
      }

      id = R.id.rbNoLessons;
      RadioButton rbNoLessons = ViewBindings.findChildViewById(rootView, id);
      if (rbNoLessons == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvDateFrom;
      TextView tvDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvDateFrom == null) {
        break missingId;
      }

      id = R.id.tvDateTo;
      TextView tvDateTo = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTo == null) {
        break missingId;
      }

      // Every argument has passed its null check by this point, and the root is cast once more for
      // the rootView field.
      return new LessonPriceUpdateBinding((LinearLayout) rootView, LinearLayout1, LinearLayout30,
          LinearLyout2, btCancel, btOK, etDateFrom, etDateTo, etNewPrice,
          linearLayout1, linearLayout2, linearLayout3, llDateHolder, radioGroup1, rbDate,
          rbFutureLessons, rbNoLessons, scrollView1, tv1, tvDateFrom, tvDateTo);
    }
    // id names the first missing view in lookup order. For example, with etDateTo absent, all
    // views before it were found, id is R.id.etDateTo, and the message ends in id/etDateTo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
