/*
 * Binds a list-row layout holding one image and two text views, giving final typed references to
 * them. inflate loads R.layout.external_teachers_row and hands the root to bind; bind finds
 * imageView, tvDetail and tvTitle in that order and builds the instance only if all three exist,
 * otherwise throwing with the first absent id's name.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class ExternalTeachersRowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView tvDetail;

    @NonNull
    public final TextView tvTitle;

    private ExternalTeachersRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
                                       @NonNull TextView tvDetail, @NonNull TextView tvTitle) {
        this.rootView = rootView;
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
    public static ExternalTeachersRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExternalTeachersRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The root is always inflated unattached; when attachToParent is true it is added
        // afterwards, and a null parent then throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.external_teachers_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExternalTeachersRowBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        missingId: {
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

            // The root is cast to ConstraintLayout only here, after the three lookups, so a layout
            // with another root type throws ClassCastException instead of returning.
            return new ExternalTeachersRowBinding((ConstraintLayout) rootView, imageView, tvDetail, tvTitle);
        }
        // If tvDetail were absent, id would hold R.id.tvDetail and the message would end with its
        // resolved name, id/tvDetail; tvTitle would not be checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
