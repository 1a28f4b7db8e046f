/*
 * Collects typed references to the views of the daily_income layout: two spinners, a list with its
 * empty-state text, subtitle labels, images and containers. The inflate overloads build
 * R.layout.daily_income and hand the root to bind. bind checks each required id in a fixed order
 * and then either builds the holder or throws, naming the first missing view. The root must be a
 * LinearLayout, because bind casts it.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * The root view has no field of its own here; it is reached only through getRoot.
 */
public final class DailyIncomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout LinearLayout3;

    @NonNull
    public final LinearLayout LinearLayout5;

    @NonNull
    public final TextView TextView5;

    /**
     * Bound from the platform id android.R.id.empty rather than an app id, so the layout must
     * declare it under the android namespace.
     */
    @NonNull
    public final TextView empty;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ImageView imageView4;

    /**
     * Bound from the platform id android.R.id.list. The same lookup and failure rules apply as for
     * the app ids.
     */
    @NonNull
    public final ListView list;

    @NonNull
    public final Spinner spCar;

    @NonNull
    public final Spinner spTeacher;

    @NonNull
    public final TextView tvSubTitleDate;

    @NonNull
    public final TextView tvSubTitleTotal;

    /**
     * Private, so only bind creates instances, and only after every argument has been found.
     */
    private DailyIncomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout3,
            @NonNull LinearLayout LinearLayout5, @NonNull TextView TextView5,
            @NonNull TextView empty, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
            @NonNull ListView list, @NonNull Spinner spCar, @NonNull Spinner spTeacher,
            @NonNull TextView tvSubTitleDate, @NonNull TextView tvSubTitleTotal) {
        this.rootView = rootView;
        this.LinearLayout3 = LinearLayout3;
        this.LinearLayout5 = LinearLayout5;
        this.TextView5 = TextView5;
        this.empty = empty;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.list = list;
        this.spCar = spCar;
        this.spTeacher = spTeacher;
        this.tvSubTitleDate = tvSubTitleDate;
        this.tvSubTitleTotal = tvSubTitleTotal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DailyIncomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DailyIncomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here. A given parent only supplies layout params, and attaching,
        // if requested, happens below through addView.
        View root = inflater.inflate(R.layout.daily_income, parent, false);
        // Asking to attach with a null parent throws a NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DailyIncomeBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        // id is reassigned before every lookup, so after a break it holds the id of the first view
        // not found. bind stops at that first gap and checks nothing after it.
        missingId: {
            id = R.id.LinearLayout3;
            LinearLayout LinearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout3 == null) {
                break missingId;
            }

            id = R.id.LinearLayout5;
            LinearLayout LinearLayout5 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout5 == null) {
                break missingId;
            }

            id = R.id.TextView5;
            TextView TextView5 = ViewBindings.findChildViewById(rootView, id);
            if (TextView5 == null) {
                break missingId;
            }

            // Platform ids go through the same path, so getResourceName below reports a missing
            // one under the android package rather than the app's.
            id = android.R.id.empty;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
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

            id = R.id.spCar;
            Spinner spCar = ViewBindings.findChildViewById(rootView, id);
            if (spCar == null) {
                break missingId;
            }

            id = R.id.spTeacher;
            Spinner spTeacher = ViewBindings.findChildViewById(rootView, id);
            if (spTeacher == null) {
                break missingId;
            }

            id = R.id.tvSubTitleDate;
            TextView tvSubTitleDate = ViewBindings.findChildViewById(rootView, id);
            if (tvSubTitleDate == null) {
                break missingId;
            }

            id = R.id.tvSubTitleTotal;
            TextView tvSubTitleTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvSubTitleTotal == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout. Any other root type throws
            // ClassCastException here, even after every child lookup has passed.
            return new DailyIncomeBinding((LinearLayout) rootView, LinearLayout3, LinearLayout5,
                    TextView5, empty, imageView3, imageView4, list, spCar, spTeacher, tvSubTitleDate,
                    tvSubTitleTotal);
        }
        // Reached only through a break, where id is the first unresolved id.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception carries the readable resource name, so the failing layout entry can be
        // found without decoding a number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
