/*
 * Binds the student account-items layout, whose root is a LinearLayout, to final typed fields for
 * four inner LinearLayouts, two images, a list and four text views. inflate loads
 * R.layout.fragment_student_account_items and passes the root to bind. bind finds eleven children
 * by id in a fixed order, takes the root itself as llReceiptsHolder without any lookup, and builds
 * the instance only when every child is present; otherwise it throws naming the first missing id.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class FragmentStudentAccountItemsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The four LinearLayout fields are plain child lookups; only llReceiptsHolder below is not
     * looked up.
     */
    @NonNull
    public final LinearLayout LinearLayout20;

    @NonNull
    public final LinearLayout LinearLayout21;

    @NonNull
    public final LinearLayout LinearLayout22;

    @NonNull
    public final LinearLayout LinearLayout4;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final ImageView imageView6;

    /**
     * Resolved with the platform id android.R.id.list, not an id from the app's R.
     */
    @NonNull
    public final ListView list;

    /**
     * The same object as rootView: bind assigns the root here instead of searching for it, so
     * getRoot() and this field are interchangeable.
     */
    @NonNull
    public final LinearLayout llReceiptsHolder;

    @NonNull
    public final TextView tvReceiptsEmpty;

    @NonNull
    public final TextView tvTotalBalance;

    @NonNull
    public final TextView tvTotalOwed;

    @NonNull
    public final TextView tvTotalPaid;

    private FragmentStudentAccountItemsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout20,
                                               @NonNull LinearLayout LinearLayout21, @NonNull LinearLayout LinearLayout22,
                                               @NonNull LinearLayout LinearLayout4, @NonNull ImageView imageView4,
                                               @NonNull ImageView imageView6, @NonNull ListView list,
                                               @NonNull LinearLayout llReceiptsHolder, @NonNull TextView tvReceiptsEmpty,
                                               @NonNull TextView tvTotalBalance, @NonNull TextView tvTotalOwed,
                                               @NonNull TextView tvTotalPaid) {
        this.rootView = rootView;
        this.LinearLayout20 = LinearLayout20;
        this.LinearLayout21 = LinearLayout21;
        this.LinearLayout22 = LinearLayout22;
        this.LinearLayout4 = LinearLayout4;
        this.imageView4 = imageView4;
        this.imageView6 = imageView6;
        this.list = list;
        this.llReceiptsHolder = llReceiptsHolder;
        this.tvReceiptsEmpty = tvReceiptsEmpty;
        this.tvTotalBalance = tvTotalBalance;
        this.tvTotalOwed = tvTotalOwed;
        this.tvTotalPaid = tvTotalPaid;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStudentAccountItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentStudentAccountItemsBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds the root to the parent only when attachToParent is
        // true; with a null parent that path throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_student_account_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws, a root already added to the parent remains attached.
        return bind(root);
    }

    @NonNull
    public static FragmentStudentAccountItemsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        missingId: {
            id = R.id.LinearLayout20;
            LinearLayout LinearLayout20 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout20 == null) {
                break missingId;
            }

            id = R.id.LinearLayout21;
            LinearLayout LinearLayout21 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout21 == null) {
                break missingId;
            }

            id = R.id.LinearLayout22;
            LinearLayout LinearLayout22 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout22 == null) {
                break missingId;
            }

            id = R.id.LinearLayout4;
            LinearLayout LinearLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout4 == null) {
                break missingId;
            }

            id = R.id.imageView4;
            ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
            if (imageView4 == null) {
                break missingId;
            }

            id = R.id.imageView6;
            ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
            if (imageView6 == null) {
                break missingId;
            }

            id = android.R.id.list;
            ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // Taken by casting rootView rather than by lookup. The cast runs after the seven
            // lookups above, so a root that is not a LinearLayout throws ClassCastException here,
            // and the four lookups below never run.
            LinearLayout llReceiptsHolder = (LinearLayout) rootView;

            id = R.id.tvReceiptsEmpty;
            TextView tvReceiptsEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvReceiptsEmpty == null) {
                break missingId;
            }

            id = R.id.tvTotalBalance;
            TextView tvTotalBalance = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalBalance == null) {
                break missingId;
            }

            id = R.id.tvTotalOwed;
            TextView tvTotalOwed = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalOwed == null) {
                break missingId;
            }

            id = R.id.tvTotalPaid;
            TextView tvTotalPaid = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalPaid == null) {
                break missingId;
            }

            // The root goes in twice, once as rootView and once as llReceiptsHolder.
            return new FragmentStudentAccountItemsBinding((LinearLayout) rootView, LinearLayout20, LinearLayout21,
                    LinearLayout22, LinearLayout4, imageView4, imageView6, list, llReceiptsHolder, tvReceiptsEmpty,
                    tvTotalBalance, tvTotalOwed, tvTotalPaid);
        }
        // Example: with tvTotalOwed absent, nine lookups succeed, id is left at R.id.tvTotalOwed,
        // tvTotalPaid is never checked, and the message ends in id/tvTotalOwed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
