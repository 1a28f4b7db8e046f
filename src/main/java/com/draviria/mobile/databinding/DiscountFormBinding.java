/*
 * Gives typed access to the two input fields and two labels of the discount_form layout. inflate
 * builds R.layout.discount_form and passes the root to bind. bind looks up the four ids in order
 * and throws a NullPointerException naming the first one missing. Otherwise it returns a holder
 * whose root is rootView cast to LinearLayout.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class DiscountFormBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etDiscount;

    @NonNull
    public final EditText etNotes;

    @NonNull
    public final TextView textView12;

    @NonNull
    public final TextView textView13;

    /**
     * Private, so instances come only from bind, after each view has been found.
     */
    private DiscountFormBinding(@NonNull LinearLayout rootView, @NonNull EditText etDiscount,
            @NonNull EditText etNotes, @NonNull TextView textView12,
            @NonNull TextView textView13) {
        this.rootView = rootView;
        this.etDiscount = etDiscount;
        this.etNotes = etNotes;
        this.textView12 = textView12;
        this.textView13 = textView13;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DiscountFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DiscountFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params here; attaching is done by the addView
        // call below.
        View root = inflater.inflate(R.layout.discount_form, parent, false);
        // attachToParent true with a null parent throws on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DiscountFormBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        // The order of the four lookups decides which id is reported when several are missing:
        // etDiscount is checked first and textView13 last.
        missingId: {
            id = R.id.etDiscount;
            EditText etDiscount = ViewBindings.findChildViewById(rootView, id);
            if (etDiscount == null) {
                break missingId;
            }

            id = R.id.etNotes;
            EditText etNotes = ViewBindings.findChildViewById(rootView, id);
            if (etNotes == null) {
                break missingId;
            }

            id = R.id.textView12;
            TextView textView12 = ViewBindings.findChildViewById(rootView, id);
            if (textView12 == null) {
                break missingId;
            }

            id = R.id.textView13;
            TextView textView13 = ViewBindings.findChildViewById(rootView, id);
            if (textView13 == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout; any other type throws
            // ClassCastException.
            return new DiscountFormBinding((LinearLayout) rootView, etDiscount, etNotes, textView12,
                    textView13);
        }
        // id holds the first unresolved id, and getResourceName turns it into a readable name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
