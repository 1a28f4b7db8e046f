/*
 * Holds typed references to every required view of the teacher_card layout, so callers can reach
 * them without doing their own lookups. A caller gets an instance either by inflating the layout
 * with inflate, which ends in bind, or by passing an already inflated root to bind. bind looks up
 * each child ID in turn, stops at the first one that is absent and throws an exception naming it.
 * An instance therefore only exists when every lookup succeeded. The toolbar child is wrapped in
 * its own nested binding, and getRoot returns the outer LinearLayout.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Every field is final and set once in the private constructor, and bind is the constructor's only
 * caller, so each instance comes from a successful bind.
 */
public final class TeacherCardBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and exposed through getRoot as the ViewBinding
     * interface requires.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout LinearLayout3;

    @NonNull
    public final CheckBox cbSalaried;

    @NonNull
    public final EditText etTeacherCardID;

    @NonNull
    public final EditText etTeacherCardInTestProfit;

    @NonNull
    public final EditText etTeacherCardLessonProfit;

    @NonNull
    public final EditText etTeacherCardLicense;

    @NonNull
    public final EditText etTeacherCardName;

    @NonNull
    public final EditText etTeacherCardPhone;

    @NonNull
    public final EditText etTeacherCardTestProfit;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final LinearLayout linearLayout2;

    @NonNull
    public final LinearLayout llSalariedHolder;

    @NonNull
    public final ScrollView scrollView1;

    @NonNull
    public final Spinner spSalariedType;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView4;

    /**
     * Holds a nested binding rather than a view: bind finds the toolbar_layout child and hands it
     * to AdiToolbarBinding.bind, so callers reach toolbar content through that binding instead of
     * a raw View.
     */
    @NonNull
    public final AdiToolbarBinding toolbarLayout;

    @NonNull
    public final TextView tvInTestProfit;

    @NonNull
    public final TextView tvLessonProfit;

    @NonNull
    public final TextView tvSalariedType;

    @NonNull
    public final TextView tvTeacherCardColor;

    @NonNull
    public final TextView tvTestProfit;

    private TeacherCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout3,
            @NonNull CheckBox cbSalaried, @NonNull EditText etTeacherCardID,
            @NonNull EditText etTeacherCardInTestProfit, @NonNull EditText etTeacherCardLessonProfit,
            @NonNull EditText etTeacherCardLicense, @NonNull EditText etTeacherCardName,
            @NonNull EditText etTeacherCardPhone, @NonNull EditText etTeacherCardTestProfit,
            @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull LinearLayout linearLayout2,
            @NonNull LinearLayout llSalariedHolder, @NonNull ScrollView scrollView1,
            @NonNull Spinner spSalariedType, @NonNull TextView textView3, @NonNull TextView textView4,
            @NonNull AdiToolbarBinding toolbarLayout, @NonNull TextView tvInTestProfit,
            @NonNull TextView tvLessonProfit, @NonNull TextView tvSalariedType,
            @NonNull TextView tvTeacherCardColor, @NonNull TextView tvTestProfit) {
        this.rootView = rootView;
        this.LinearLayout3 = LinearLayout3;
        this.cbSalaried = cbSalaried;
        this.etTeacherCardID = etTeacherCardID;
        this.etTeacherCardInTestProfit = etTeacherCardInTestProfit;
        this.etTeacherCardLessonProfit = etTeacherCardLessonProfit;
        this.etTeacherCardLicense = etTeacherCardLicense;
        this.etTeacherCardName = etTeacherCardName;
        this.etTeacherCardPhone = etTeacherCardPhone;
        this.etTeacherCardTestProfit = etTeacherCardTestProfit;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.linearLayout2 = linearLayout2;
        this.llSalariedHolder = llSalariedHolder;
        this.scrollView1 = scrollView1;
        this.spSalariedType = spSalariedType;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.toolbarLayout = toolbarLayout;
        this.tvInTestProfit = tvInTestProfit;
        this.tvLessonProfit = tvLessonProfit;
        this.tvSalariedType = tvSalariedType;
        this.tvTeacherCardColor = tvTeacherCardColor;
        this.tvTestProfit = tvTestProfit;
    }

    /**
     * Returns the same LinearLayout that was passed to bind, whether or not inflate attached it to
     * a parent.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout attributes get no container to resolve
     * against; this matters if the root is later added to a container by hand.
     */
    @NonNull
    public static TeacherCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TeacherCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root from it.
        // Attaching is always false here and is done separately below, so the returned view is the
        // layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.teacher_card, parent, false);
        // Asking to attach with a null parent fails on addView with a NullPointerException, so
        // callers that pass true must supply a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching, so a layout missing a required view throws only after its
        // root has already been added to the parent.
        return bind(root);
    }

    @NonNull
    public static TeacherCardBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so when the block is left early it still holds the ID
        // that was not found.
        int id;
        // Every failed lookup breaks out of this labelled block to the error path below, and
        // success returns from inside it. Reaching the code after the block therefore always means
        // a view was missing.
        missingId: {
            // Lookups run in this fixed order and the first missing ID wins. For example, if both
            // cbSalaried and tvTestProfit were absent, the error would name cbSalaried only.
            id = R.id.LinearLayout3;
            LinearLayout LinearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout3 == null) {
                break missingId;
            }

            id = R.id.cbSalaried;
            CheckBox cbSalaried = ViewBindings.findChildViewById(rootView, id);
            if (cbSalaried == null) {
                break missingId;
            }

            id = R.id.etTeacherCardID;
            EditText etTeacherCardID = ViewBindings.findChildViewById(rootView, id);
            if (etTeacherCardID == null) {
                break missingId;
            }

            id = R.id.etTeacherCardInTestProfit;
            EditText etTeacherCardInTestProfit = ViewBindings.findChildViewById(rootView, id);
            if (etTeacherCardInTestProfit == null) {
                break missingId;
            }

            id = R.id.etTeacherCardLessonProfit;
            EditText etTeacherCardLessonProfit = ViewBindings.findChildViewById(rootView, id);
            if (etTeacherCardLessonProfit == null) {
                break missingId;
            }

            id = R.id.etTeacherCardLicense;
            EditText etTeacherCardLicense = ViewBindings.findChildViewById(rootView, id);
            if (etTeacherCardLicense == null) {
                break missingId;
            }

            id = R.id.etTeacherCardName;
            EditText etTeacherCardName = ViewBindings.findChildViewById(rootView, id);
            if (etTeacherCardName == null) {
                break missingId;
            }

            id = R.id.etTeacherCardPhone;
            EditText etTeacherCardPhone = ViewBindings.findChildViewById(rootView, id);
            if (etTeacherCardPhone == null) {
                break missingId;
            }

            id = R.id.etTeacherCardTestProfit;
            EditText etTeacherCardTestProfit = ViewBindings.findChildViewById(rootView, id);
            if (etTeacherCardTestProfit == null) {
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

            id = R.id.linearLayout2;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 == null) {
                break missingId;
            }

            id = R.id.llSalariedHolder;
            LinearLayout llSalariedHolder = ViewBindings.findChildViewById(rootView, id);
            if (llSalariedHolder == null) {
                break missingId;
            }

            id = R.id.scrollView1;
            ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
            if (scrollView1 == null) {
                break missingId;
            }

            id = R.id.spSalariedType;
            Spinner spSalariedType = ViewBindings.findChildViewById(rootView, id);
            if (spSalariedType == null) {
                break missingId;
            }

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

            // Looked up as a plain View because the whole view is handed to AdiToolbarBinding.bind
            // below rather than stored directly.
            id = R.id.toolbar_layout;
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so a failure inside the nested bind would surface
            // ahead of the checks for the views listed after it.
            AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

            id = R.id.tvInTestProfit;
            TextView tvInTestProfit = ViewBindings.findChildViewById(rootView, id);
            if (tvInTestProfit == null) {
                break missingId;
            }

            id = R.id.tvLessonProfit;
            TextView tvLessonProfit = ViewBindings.findChildViewById(rootView, id);
            if (tvLessonProfit == null) {
                break missingId;
            }

            id = R.id.tvSalariedType;
            TextView tvSalariedType = ViewBindings.findChildViewById(rootView, id);
            if (tvSalariedType == null) {
                break missingId;
            }

            id = R.id.tvTeacherCardColor;
            TextView tvTeacherCardColor = ViewBindings.findChildViewById(rootView, id);
            if (tvTeacherCardColor == null) {
                break missingId;
            }

            id = R.id.tvTestProfit;
            TextView tvTestProfit = ViewBindings.findChildViewById(rootView, id);
            if (tvTestProfit == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout. A root of any other type would
            // throw ClassCastException here, after all lookups had passed.
            return new TeacherCardBinding((LinearLayout) rootView, LinearLayout3, cbSalaried, etTeacherCardID,
                    etTeacherCardInTestProfit, etTeacherCardLessonProfit, etTeacherCardLicense, etTeacherCardName,
                    etTeacherCardPhone, etTeacherCardTestProfit, imageView3, imageView4, linearLayout2,
                    llSalariedHolder, scrollView1, spSalariedType, textView3, textView4, binding_toolbarLayout,
                    tvInTestProfit, tvLessonProfit, tvSalariedType, tvTeacherCardColor, tvTestProfit);
        }
        // Turns the numeric ID into its full resource name, such as
        // com.draviria.mobile:id/cbSalaried, so the message names the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never receive a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
