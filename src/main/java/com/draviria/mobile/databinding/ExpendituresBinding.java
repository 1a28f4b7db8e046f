/*
 * Gives typed, final references to every required view of the expenditures layout, plus a nested
 * binding for its toolbar include. Callers get an instance either from an inflate overload, which
 * inflates R.layout.expenditures and then calls bind, or by passing an already inflated root to
 * bind directly. bind resolves each child by id in one fixed order and constructs the object only
 * after all eighteen lookups succeed, so no field is null. When a lookup fails it stops at that id
 * and throws, reporting the id's resource name.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class ExpendituresBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; bind fills it by casting the root to
     * CoordinatorLayout, which throws ClassCastException if the layout's root is another type.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final EditText etExpenditureDate;

    @NonNull
    public final EditText etExpenditureDueDate;

    @NonNull
    public final EditText etExpenditureId;

    @NonNull
    public final EditText etExpenditureNotes;

    @NonNull
    public final EditText etExpenditurePrice;

    @NonNull
    public final EditText etExpenditureRecognizedVatPercent;

    /**
     * Declared as AutoCompleteTextView, not EditText, so callers can give it a suggestion adapter
     * without casting.
     */
    @NonNull
    public final AutoCompleteTextView etExpenditureSupplierName;

    @NonNull
    public final EditText etExpenditureTax;

    @NonNull
    public final LinearLayout linearLayout2;

    /**
     * The four recognition radio buttons are held one by one; no RadioGroup reference is kept in
     * this binding.
     */
    @NonNull
    public final RadioButton rbRecognizedFull;

    @NonNull
    public final RadioButton rbRecognizedThreeQuarters;

    @NonNull
    public final RadioButton rbRecognizedTwoThirds;

    @NonNull
    public final RadioButton rbRecognizedZero;

    @NonNull
    public final NestedScrollView scrollView1;

    @NonNull
    public final Spinner spExpenditureCar;

    @NonNull
    public final Spinner spExpenditurePaymentNotes;

    @NonNull
    public final Spinner spExpenditureType;

    /**
     * Holds a binding rather than a view: bind finds the toolbar_layout view and wraps it with
     * AdiToolbarBinding.bind.
     */
    @NonNull
    public final AdiToolbarBinding toolbarLayout;

    /**
     * Private so that bind is the only way to build an instance, which keeps the NonNull promise
     * on every field true.
     */
    private ExpendituresBinding(@NonNull CoordinatorLayout rootView, @NonNull EditText etExpenditureDate,
                                @NonNull EditText etExpenditureDueDate, @NonNull EditText etExpenditureId,
                                @NonNull EditText etExpenditureNotes, @NonNull EditText etExpenditurePrice,
                                @NonNull EditText etExpenditureRecognizedVatPercent,
                                @NonNull AutoCompleteTextView etExpenditureSupplierName,
                                @NonNull EditText etExpenditureTax, @NonNull LinearLayout linearLayout2,
                                @NonNull RadioButton rbRecognizedFull, @NonNull RadioButton rbRecognizedThreeQuarters,
                                @NonNull RadioButton rbRecognizedTwoThirds, @NonNull RadioButton rbRecognizedZero,
                                @NonNull NestedScrollView scrollView1, @NonNull Spinner spExpenditureCar,
                                @NonNull Spinner spExpenditurePaymentNotes, @NonNull Spinner spExpenditureType,
                                @NonNull AdiToolbarBinding toolbarLayout) {
        this.rootView = rootView;
        this.etExpenditureDate = etExpenditureDate;
        this.etExpenditureDueDate = etExpenditureDueDate;
        this.etExpenditureId = etExpenditureId;
        this.etExpenditureNotes = etExpenditureNotes;
        this.etExpenditurePrice = etExpenditurePrice;
        this.etExpenditureRecognizedVatPercent = etExpenditureRecognizedVatPercent;
        this.etExpenditureSupplierName = etExpenditureSupplierName;
        this.etExpenditureTax = etExpenditureTax;
        this.linearLayout2 = linearLayout2;
        this.rbRecognizedFull = rbRecognizedFull;
        this.rbRecognizedThreeQuarters = rbRecognizedThreeQuarters;
        this.rbRecognizedTwoThirds = rbRecognizedTwoThirds;
        this.rbRecognizedZero = rbRecognizedZero;
        this.scrollView1 = scrollView1;
        this.spExpenditureCar = spExpenditureCar;
        this.spExpenditurePaymentNotes = spExpenditurePaymentNotes;
        this.spExpenditureType = spExpenditureType;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * Returns the same root on every call, typed as CoordinatorLayout instead of plain View so
     * callers need no cast.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's XML layout_ attributes have no parent to produce
     * LayoutParams from until it is attached elsewhere.
     */
    @NonNull
    public static ExpendituresBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExpendituresBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the parent only supplies
        // LayoutParams and the inflated root, not the parent, is what gets bound; passing true for
        // attachToParent with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.expenditures, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Attachment happens before binding, so if bind throws for a missing view the root has
        // already been added to the parent and stays there.
        return bind(root);
    }

    @NonNull
    public static ExpendituresBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // id is declared outside the labeled block so its last value, the id that failed, is still
        // readable after break.
        missingId: {
            // Lookups run in this order, and when several views are missing only the first in this
            // sequence is reported. For example, with etExpenditureDueDate and etExpenditureTax
            // both absent, the first lookup succeeds, the second returns null, id holds
            // R.id.etExpenditureDueDate and the remaining lookups never run.
            id = R.id.etExpenditureDate;
            EditText etExpenditureDate = ViewBindings.findChildViewById(rootView, id);
            if (etExpenditureDate == null) {
                break missingId;
            }

            id = R.id.etExpenditureDueDate;
            EditText etExpenditureDueDate = ViewBindings.findChildViewById(rootView, id);
            if (etExpenditureDueDate == null) {
                break missingId;
            }

            id = R.id.etExpenditureId;
            EditText etExpenditureId = ViewBindings.findChildViewById(rootView, id);
            if (etExpenditureId == null) {
                break missingId;
            }

            id = R.id.etExpenditureNotes;
            EditText etExpenditureNotes = ViewBindings.findChildViewById(rootView, id);
            if (etExpenditureNotes == null) {
                break missingId;
            }

            id = R.id.etExpenditurePrice;
            EditText etExpenditurePrice = ViewBindings.findChildViewById(rootView, id);
            if (etExpenditurePrice == null) {
                break missingId;
            }

            id = R.id.etExpenditureRecognizedVatPercent;
            EditText etExpenditureRecognizedVatPercent = ViewBindings.findChildViewById(rootView, id);
            if (etExpenditureRecognizedVatPercent == null) {
                break missingId;
            }

            id = R.id.etExpenditureSupplierName;
            AutoCompleteTextView etExpenditureSupplierName = ViewBindings.findChildViewById(rootView, id);
            if (etExpenditureSupplierName == null) {
                break missingId;
            }

            id = R.id.etExpenditureTax;
            EditText etExpenditureTax = ViewBindings.findChildViewById(rootView, id);
            if (etExpenditureTax == null) {
                break missingId;
            }

            id = R.id.linearLayout2;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 == null) {
                break missingId;
            }

            id = R.id.rbRecognizedFull;
            RadioButton rbRecognizedFull = ViewBindings.findChildViewById(rootView, id);
            if (rbRecognizedFull == null) {
                break missingId;
            }

            id = R.id.rbRecognizedThreeQuarters;
            RadioButton rbRecognizedThreeQuarters = ViewBindings.findChildViewById(rootView, id);
            if (rbRecognizedThreeQuarters == null) {
                break missingId;
            }

            id = R.id.rbRecognizedTwoThirds;
            RadioButton rbRecognizedTwoThirds = ViewBindings.findChildViewById(rootView, id);
            if (rbRecognizedTwoThirds == null) {
                break missingId;
            }

            id = R.id.rbRecognizedZero;
            RadioButton rbRecognizedZero = ViewBindings.findChildViewById(rootView, id);
            if (rbRecognizedZero == null) {
                break missingId;
            }

            id = R.id.scrollView1;
            NestedScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
            if (scrollView1 == null) {
                break missingId;
            }

            id = R.id.spExpenditureCar;
            Spinner spExpenditureCar = ViewBindings.findChildViewById(rootView, id);
            if (spExpenditureCar == null) {
                break missingId;
            }

            id = R.id.spExpenditurePaymentNotes;
            Spinner spExpenditurePaymentNotes = ViewBindings.findChildViewById(rootView, id);
            if (spExpenditurePaymentNotes == null) {
                break missingId;
            }

            id = R.id.spExpenditureType;
            Spinner spExpenditureType = ViewBindings.findChildViewById(rootView, id);
            if (spExpenditureType == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            // Builds the nested binding from the found view; an exception thrown inside
            // AdiToolbarBinding.bind passes out of this method unchanged, after all the other
            // views here were found.
            AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

            // Reached only when all eighteen lookups succeeded; the root cast to CoordinatorLayout
            // happens here, last, so a wrong root type surfaces only for a layout that has every
            // required id.
            return new ExpendituresBinding((CoordinatorLayout) rootView, etExpenditureDate, etExpenditureDueDate,
                    etExpenditureId, etExpenditureNotes, etExpenditurePrice, etExpenditureRecognizedVatPercent,
                    etExpenditureSupplierName, etExpenditureTax, linearLayout2, rbRecognizedFull,
                    rbRecognizedThreeQuarters, rbRecognizedTwoThirds, rbRecognizedZero, scrollView1, spExpenditureCar,
                    spExpenditurePaymentNotes, spExpenditureType, binding_toolbarLayout);
        }
        // getResourceName turns the numeric id into a name of the form package:id/entry, such as
        // one ending in id/etExpenditureDueDate for the trace above.
        String missingId = rootView.getResources().getResourceName(id);
        // Signalled as NullPointerException with the resolved name appended, so a catch of that
        // type also catches a missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
