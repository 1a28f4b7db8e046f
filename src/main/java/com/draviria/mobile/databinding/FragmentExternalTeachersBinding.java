/*
 * Binds the external-teachers screen layout, whose root is a LinearLayout, to final typed fields
 * covering a search box, two images, two text views, a LinearLayout and a list. Callers reach it
 * through inflate, which loads R.layout.fragment_external_teachers, or through bind on an existing
 * root. bind checks seven ids in a fixed order, mixing app ids with the platform ids
 * android.R.id.empty and android.R.id.list, and constructs the object only when all are present.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class FragmentExternalTeachersBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout StudentsSearch;

    /**
     * Found under the platform id android.R.id.empty rather than an app id.
     */
    @NonNull
    public final TextView empty;

    @NonNull
    public final EditText etTeachersSearch;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final ListView list;

    @NonNull
    public final TextView textView2;

    private FragmentExternalTeachersBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout StudentsSearch,
                                            @NonNull TextView empty, @NonNull EditText etTeachersSearch,
                                            @NonNull ImageView imageView3, @NonNull ImageView imageView4,
                                            @NonNull ListView list, @NonNull TextView textView2) {
        this.rootView = rootView;
        this.StudentsSearch = StudentsSearch;
        this.empty = empty;
        this.etTeachersSearch = etTeachersSearch;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.list = list;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentExternalTeachersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached and adds the root to the parent afterwards only when asked; a null
     * parent with attachToParent true fails at addView.
     */
    @NonNull
    public static FragmentExternalTeachersBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_external_teachers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentExternalTeachersBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        missingId: {
            id = R.id.StudentsSearch;
            LinearLayout StudentsSearch = ViewBindings.findChildViewById(rootView, id);
            if (StudentsSearch == null) {
                break missingId;
            }

            // Taken from the platform's android.R, not the app's R; a missing view here is
            // reported by getResourceName as android:id/empty.
            id = android.R.id.empty;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            id = R.id.etTeachersSearch;
            EditText etTeachersSearch = ViewBindings.findChildViewById(rootView, id);
            if (etTeachersSearch == null) {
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

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after every lookup passes, so a wrong root
            // type throws ClassCastException at this point.
            return new FragmentExternalTeachersBinding((LinearLayout) rootView, StudentsSearch, empty, etTeachersSearch, imageView3, imageView4, list, textView2);
        }
        // For an app id the resolved name starts with the app package; for the two platform ids it
        // starts with android.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
