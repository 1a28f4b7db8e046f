/*
 * Binds the teacher_colors layout, whose list and empty-text children use the framework IDs
 * android.R.id.list and android.R.id.empty instead of app IDs. bind checks both of them, treats
 * the root itself as linearLayout1, and throws an exception naming the first missing ID.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class TeacherColorsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView empty;

    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    public final ListView list;

    private TeacherColorsBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
            @NonNull LinearLayout linearLayout1, @NonNull ListView list) {
        this.rootView = rootView;
        this.empty = empty;
        this.linearLayout1 = linearLayout1;
        this.list = list;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TeacherColorsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TeacherColorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. Attaching happens below, and asking to
        // attach with a null parent throws on addView.
        View root = inflater.inflate(R.layout.teacher_colors, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TeacherColorsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Framework IDs are looked up the same way as app IDs; if one is missing,
            // getResourceName reports it under the android package, such as android:id/empty.
            id = android.R.id.empty;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            // No lookup is done: this field is the root view itself, so linearLayout1 and getRoot
            // refer to the same object. A root that is not a LinearLayout throws
            // ClassCastException here.
            LinearLayout linearLayout1 = (LinearLayout) rootView;

            id = android.R.id.list;
            ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            return new TeacherColorsBinding((LinearLayout) rootView, empty, linearLayout1, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
