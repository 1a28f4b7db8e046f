/*
 * Binds the green_form layout, whose root is a FrameLayout, to final typed fields: the root again
 * as container, three images and three LinearLayouts. inflate loads R.layout.green_form and hands
 * the root to bind, which takes the root itself as container and then finds six children by id in
 * order, building the instance only if all six exist.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class GreenFormBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Not a child: bind sets it to the root itself, so it and getRoot() return the same
     * FrameLayout.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final LinearLayout imageContainer;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivExpandedImage;

    @NonNull
    public final ImageView ivFront;

    @NonNull
    public final LinearLayout llBack;

    @NonNull
    public final LinearLayout llFront;

    private GreenFormBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
                             @NonNull LinearLayout imageContainer, @NonNull ImageView ivBack,
                             @NonNull ImageView ivExpandedImage, @NonNull ImageView ivFront,
                             @NonNull LinearLayout llBack, @NonNull LinearLayout llFront) {
        this.rootView = rootView;
        this.container = container;
        this.imageContainer = imageContainer;
        this.ivBack = ivBack;
        this.ivExpandedImage = ivExpandedImage;
        this.ivFront = ivFront;
        this.llBack = llBack;
        this.llFront = llFront;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GreenFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GreenFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Always inflated unattached; the root joins the parent only afterwards when
        // attachToParent is true, and a null parent then throws NullPointerException.
        View root = inflater.inflate(R.layout.green_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GreenFormBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        missingId: {
            // The cast comes first, before any lookup, so a root that is not a FrameLayout throws
            // ClassCastException immediately and no id is ever checked.
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.imageContainer;
            LinearLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivExpandedImage;
            ImageView ivExpandedImage = ViewBindings.findChildViewById(rootView, id);
            if (ivExpandedImage == null) {
                break missingId;
            }

            id = R.id.ivFront;
            ImageView ivFront = ViewBindings.findChildViewById(rootView, id);
            if (ivFront == null) {
                break missingId;
            }

            id = R.id.llBack;
            LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
            if (llBack == null) {
                break missingId;
            }

            id = R.id.llFront;
            LinearLayout llFront = ViewBindings.findChildViewById(rootView, id);
            if (llFront == null) {
                break missingId;
            }

            // The root appears twice in the arguments, as rootView and as container; this second
            // cast cannot fail because the one above already succeeded.
            return new GreenFormBinding((FrameLayout) rootView, container, imageContainer, ivBack, ivExpandedImage,
                    ivFront, llBack, llFront);
        }
        // Example: if ivFront is absent, imageContainer, ivBack and ivExpandedImage are found, id
        // stays at R.id.ivFront, llBack and llFront go unchecked, and the message ends with
        // id/ivFront.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
