/*
 * Binds one teacher_colors_row layout: the root LinearLayout is exposed as ColorsRowHolder, and
 * the two text views are found by ID. bind throws an exception naming the first of the two IDs
 * that is missing, so a returned binding always holds both views.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class TeacherColorsRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout ColorsRowHolder;

    @NonNull
    public final TextView tvTeacherColor;

    @NonNull
    public final TextView tvTeacherName;

    private TeacherColorsRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout ColorsRowHolder,
            @NonNull TextView tvTeacherColor, @NonNull TextView tvTeacherName) {
        this.rootView = rootView;
        this.ColorsRowHolder = ColorsRowHolder;
        this.tvTeacherColor = tvTeacherColor;
        this.tvTeacherName = tvTeacherName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TeacherColorsRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TeacherColorsRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent lets the row root take layout params from it while attaching stays a
        // separate step, so bind receives the row root and not the parent.
        View root = inflater.inflate(R.layout.teacher_colors_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TeacherColorsRowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // ColorsRowHolder is the root itself rather than a child, so it and getRoot return the
            // same object. The cast throws ClassCastException if the row's root is not a
            // LinearLayout.
            LinearLayout ColorsRowHolder = (LinearLayout) rootView;

            // id is first set here, and the labelled block is only left early after an assignment,
            // so id always holds a value when the error path reads it.
            id = R.id.tvTeacherColor;
            TextView tvTeacherColor = ViewBindings.findChildViewById(rootView, id);
            if (tvTeacherColor == null) {
                break missingId;
            }

            id = R.id.tvTeacherName;
            TextView tvTeacherName = ViewBindings.findChildViewById(rootView, id);
            if (tvTeacherName == null) {
                break missingId;
            }

            return new TeacherColorsRowBinding((LinearLayout) rootView, ColorsRowHolder, tvTeacherColor, tvTeacherName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
