/*
 * Binds the event_dialog layout, whose root is a CoordinatorLayout holding text fields, three
 * spinners, labels, a NestedScrollView and a toolbar container. The inflate overloads build
 * R.layout.event_dialog and pass the root to bind. bind finds each required id in a fixed order
 * and throws a NullPointerException named after the first one missing. The toolbar container is
 * found as a plain View and wrapped in its own AdiToolbarBinding before the holder is built.
 * Callers reach the toolbar through that nested binding rather than through fields of this class.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Every field is final and non-null once bind returns, because bind builds an instance only after
 * all lookups succeed.
 */
public final class EventDialogBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final EditText etEventEndDate;

    @NonNull
    public final EditText etEventName;

    @NonNull
    public final EditText etEventRepeats;

    @NonNull
    public final EditText etEventStartDate;

    @NonNull
    public final LinearLayout linearLayout2;

    @NonNull
    public final Spinner sEventCar;

    @NonNull
    public final Spinner sEventRepeatType;

    @NonNull
    public final Spinner sEventTeacher;

    /**
     * Declared as NestedScrollView, so the view with id scrollView1 must be of that class. A
     * different class under this id would fail at the typed assignment in bind with a
     * ClassCastException.
     */
    @NonNull
    public final NestedScrollView scrollView1;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView8;

    @NonNull
    public final TextView textView9;

    @NonNull
    public final TextView textViewq;

    /**
     * Holds the binding built from the view with id toolbar_layout, not that view itself.
     */
    @NonNull
    public final AdiToolbarBinding toolbarLayout;

    /**
     * Private, so only bind creates instances. The last argument is the already built nested
     * binding.
     */
    private EventDialogBinding(@NonNull CoordinatorLayout rootView,
            @NonNull EditText etEventEndDate, @NonNull EditText etEventName,
            @NonNull EditText etEventRepeats, @NonNull EditText etEventStartDate,
            @NonNull LinearLayout linearLayout2, @NonNull Spinner sEventCar,
            @NonNull Spinner sEventRepeatType, @NonNull Spinner sEventTeacher,
            @NonNull NestedScrollView scrollView1, @NonNull TextView textView2,
            @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5,
            @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textViewq,
            @NonNull AdiToolbarBinding toolbarLayout) {
        this.rootView = rootView;
        this.etEventEndDate = etEventEndDate;
        this.etEventName = etEventName;
        this.etEventRepeats = etEventRepeats;
        this.etEventStartDate = etEventStartDate;
        this.linearLayout2 = linearLayout2;
        this.sEventCar = sEventCar;
        this.sEventRepeatType = sEventRepeatType;
        this.sEventTeacher = sEventTeacher;
        this.scrollView1 = scrollView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textViewq = textViewq;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EventDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EventDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout params, and the new root is
        // returned rather than the parent.
        View root = inflater.inflate(R.layout.event_dialog, parent, false);
        // A null parent with attachToParent true throws a NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventDialogBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        // id is set before each search, so after a break it names the first missing view. Views
        // later in this order are not checked once one is missing.
        missingId: {
            id = R.id.etEventEndDate;
            EditText etEventEndDate = ViewBindings.findChildViewById(rootView, id);
            if (etEventEndDate == null) {
                break missingId;
            }

            id = R.id.etEventName;
            EditText etEventName = ViewBindings.findChildViewById(rootView, id);
            if (etEventName == null) {
                break missingId;
            }

            id = R.id.etEventRepeats;
            EditText etEventRepeats = ViewBindings.findChildViewById(rootView, id);
            if (etEventRepeats == null) {
                break missingId;
            }

            id = R.id.etEventStartDate;
            EditText etEventStartDate = ViewBindings.findChildViewById(rootView, id);
            if (etEventStartDate == null) {
                break missingId;
            }

            id = R.id.linearLayout2;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 == null) {
                break missingId;
            }

            id = R.id.sEventCar;
            Spinner sEventCar = ViewBindings.findChildViewById(rootView, id);
            if (sEventCar == null) {
                break missingId;
            }

            id = R.id.sEventRepeatType;
            Spinner sEventRepeatType = ViewBindings.findChildViewById(rootView, id);
            if (sEventRepeatType == null) {
                break missingId;
            }

            id = R.id.sEventTeacher;
            Spinner sEventTeacher = ViewBindings.findChildViewById(rootView, id);
            if (sEventTeacher == null) {
                break missingId;
            }

            id = R.id.scrollView1;
            NestedScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
            if (scrollView1 == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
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

            id = R.id.textView5;
            TextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.textView9;
            TextView textView9 = ViewBindings.findChildViewById(rootView, id);
            if (textView9 == null) {
                break missingId;
            }

            id = R.id.textViewq;
            TextView textViewq = ViewBindings.findChildViewById(rootView, id);
            if (textViewq == null) {
                break missingId;
            }

            // The resource id is toolbar_layout while the field is toolbarLayout. The lookup
            // yields a plain View, and its concrete type is left to AdiToolbarBinding.bind.
            id = R.id.toolbar_layout;
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            // The nested binding is built only after the container's presence has been checked, so
            // a missing container is reported here under toolbar_layout's name.
            AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

            // The cast assumes a CoordinatorLayout root; any other root type throws
            // ClassCastException after all lookups have passed.
            return new EventDialogBinding((CoordinatorLayout) rootView, etEventEndDate, etEventName,
                    etEventRepeats, etEventStartDate, linearLayout2, sEventCar, sEventRepeatType,
                    sEventTeacher, scrollView1, textView2, textView3, textView4, textView5,
                    textView8, textView9, textViewq, binding_toolbarLayout);
        }
        // Reached only through a break. getResourceName converts the stored id into a readable
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
