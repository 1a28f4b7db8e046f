/*
 * Binds the schedule layout to typed fields for two ListViews, a Spinner, a ViewFlipper, a Button,
 * several TextViews, ImageViews and LinearLayout containers. A caller obtains an instance through
 * inflate, which inflates R.layout.schedule and passes the root to bind, or by calling bind on a
 * root it already holds. bind looks up fourteen child views by id one after another and constructs
 * the binding only after every lookup succeeds, so a caller never sees a partly filled object. If
 * any view is absent, bind throws a NullPointerException whose message holds the resource name of
 * the first missing id.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class ScheduleBinding implements ViewBinding {
  /**
   * The top LinearLayout returned by getRoot. bind casts whatever root it receives to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ImageView8;

  @NonNull
  public final ImageView ImageView9;

  @NonNull
  public final LinearLayout LinearLayout11;

  @NonNull
  public final Button btNow;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final LinearLayout llPage;

  @NonNull
  public final ListView lvFirst;

  @NonNull
  public final ListView lvSecond;

  /**
   * Found by searching below the root, so it is a separate view from rootView.
   */
  @NonNull
  public final LinearLayout scheduleLayoutRoot;

  @NonNull
  public final Spinner spScheduleCar;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvScheduleDate;

  @NonNull
  public final ViewFlipper vfSchedule;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private ScheduleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ImageView8,
      @NonNull ImageView ImageView9, @NonNull LinearLayout LinearLayout11, @NonNull Button btNow,
      @NonNull LinearLayout ll2, @NonNull LinearLayout llPage, @NonNull ListView lvFirst,
      @NonNull ListView lvSecond, @NonNull LinearLayout scheduleLayoutRoot,
      @NonNull Spinner spScheduleCar, @NonNull TextView textView3, @NonNull TextView textView6,
      @NonNull TextView tvScheduleDate, @NonNull ViewFlipper vfSchedule) {
    this.rootView = rootView;
    this.ImageView8 = ImageView8;
    this.ImageView9 = ImageView9;
    this.LinearLayout11 = LinearLayout11;
    this.btNow = btNow;
    this.ll2 = ll2;
    this.llPage = llPage;
    this.lvFirst = lvFirst;
    this.lvSecond = lvSecond;
    this.scheduleLayoutRoot = scheduleLayoutRoot;
    this.spScheduleCar = spScheduleCar;
    this.textView3 = textView3;
    this.textView6 = textView6;
    this.tvScheduleDate = tvScheduleDate;
    this.vfSchedule = vfSchedule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root gets no parent-derived layout
    // parameters and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. attachToRoot stays false so
    // the view is added at most once, by the explicit addView below.
    View root = inflater.inflate(R.layout.schedule, parent, false);
    // Requires a non-null parent when true; otherwise addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups stop at the first failure. If lvFirst and vfSchedule were both absent, the break
    // after the lvFirst check leaves id as R.id.lvFirst, so the message names lvFirst and
    // vfSchedule is never looked up.
    missingId: {
      id = R.id.ImageView8;
      ImageView ImageView8 = ViewBindings.findChildViewById(rootView, id);
      if (ImageView8 == null) {
        break missingId;
      }

      id = R.id.ImageView9;
      ImageView ImageView9 = ViewBindings.findChildViewById(rootView, id);
      if (ImageView9 == null) {
        break missingId;
      }

      id = R.id.LinearLayout11;
      LinearLayout LinearLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout11 == null) {
        break missingId;
      }

      id = R.id.btNow;
      Button btNow = ViewBindings.findChildViewById(rootView, id);
      if (btNow == null) {
        break missingId;
      }

      id = R.id.ll2;
      LinearLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.llPage;
      LinearLayout llPage = ViewBindings.findChildViewById(rootView, id);
      if (llPage == null) {
        break missingId;
      }

      id = R.id.lvFirst;
      ListView lvFirst = ViewBindings.findChildViewById(rootView, id);
      if (lvFirst == null) {
        break missingId;
      }

      id = R.id.lvSecond;
      ListView lvSecond = ViewBindings.findChildViewById(rootView, id);
      if (lvSecond == null) {
        break missingId;
      }

      id = R.id.scheduleLayoutRoot;
      LinearLayout scheduleLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLayoutRoot == null) {
        break missingId;
      }

      id = R.id.spScheduleCar;
      Spinner spScheduleCar = ViewBindings.findChildViewById(rootView, id);
      if (spScheduleCar == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tvScheduleDate;
      TextView tvScheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleDate == null) {
        break missingId;
      }

      id = R.id.vfSchedule;
      ViewFlipper vfSchedule = ViewBindings.findChildViewById(rootView, id);
      if (vfSchedule == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all fourteen lookups pass; a root of
      // another type throws ClassCastException at this point.
      return new ScheduleBinding((LinearLayout) rootView, ImageView8, ImageView9, LinearLayout11,
          btNow, ll2, llPage, lvFirst, lvSecond, scheduleLayoutRoot, spScheduleCar, textView3,
          textView6, tvScheduleDate, vfSchedule);
    }
    // getResourceName turns the stored int id back into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so the non-null contract of bind
    // holds for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
