/*
 * Holds typed references to the views of the contract_card layout that bind looks up, so callers
 * reach its buttons, check box, text fields, radio buttons and labels without calling findViewById
 * themselves. Either inflate overload builds R.layout.contract_card and passes the new root to
 * bind, or a caller hands an already inflated root straight to bind. bind looks up each required
 * id in a fixed order and throws on the first one it cannot find. Otherwise it passes all the
 * views to the private constructor, and the instance is not changed after that. The root must be a
 * LinearLayout, because bind casts it to one.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class ContractCardBinding implements ViewBinding {
    /**
     * The layout's outermost view, returned by getRoot. It is the same object that bind stores in
     * linearLayout1.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found by R.id.LinearLayout1, which is a different id from linearLayout1 below even though
     * the two names differ only in case. Swapping the two fields would point callers at the wrong
     * container.
     */
    @NonNull
    public final LinearLayout LinearLayout1;

    @NonNull
    public final LinearLayout LinearLyout2;

    @NonNull
    public final Button btCancel;

    @NonNull
    public final Button btOK;

    @NonNull
    public final Button btnEditDescription;

    @NonNull
    public final CheckBox cbIncludeRegFee;

    @NonNull
    public final EditText etContractDate;

    @NonNull
    public final EditText etContractInTests;

    @NonNull
    public final EditText etContractLessons;

    @NonNull
    public final EditText etContractPayingEntityId;

    @NonNull
    public final EditText etContractPayingEntityName;

    @NonNull
    public final EditText etContractPrice;

    @NonNull
    public final EditText etContractTests;

    /**
     * Not looked up by id: bind assigns the root itself here, so this field and getRoot() return
     * the same view.
     */
    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    public final LinearLayout linearLayout2;

    @NonNull
    public final LinearLayout linearLayout3;

    @NonNull
    public final RadioGroup radioGroup1;

    @NonNull
    public final RadioButton rbAll;

    @NonNull
    public final RadioButton rbDate;

    @NonNull
    public final RadioButton rbNow;

    @NonNull
    public final ScrollView scrollView1;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv3;

    @NonNull
    public final TextView tv4;

    /**
     * Private, so bind is the only way to create an instance, and bind has already checked every
     * argument for null. The parameter order must match the argument order of the call at the end
     * of bind.
     */
    private ContractCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout1,
            @NonNull LinearLayout LinearLyout2, @NonNull Button btCancel, @NonNull Button btOK,
            @NonNull Button btnEditDescription, @NonNull CheckBox cbIncludeRegFee,
            @NonNull EditText etContractDate, @NonNull EditText etContractInTests,
            @NonNull EditText etContractLessons, @NonNull EditText etContractPayingEntityId,
            @NonNull EditText etContractPayingEntityName, @NonNull EditText etContractPrice,
            @NonNull EditText etContractTests, @NonNull LinearLayout linearLayout1,
            @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
            @NonNull RadioGroup radioGroup1, @NonNull RadioButton rbAll, @NonNull RadioButton rbDate,
            @NonNull RadioButton rbNow, @NonNull ScrollView scrollView1, @NonNull TextView tv1,
            @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tv4) {
        this.rootView = rootView;
        this.LinearLayout1 = LinearLayout1;
        this.LinearLyout2 = LinearLyout2;
        this.btCancel = btCancel;
        this.btOK = btOK;
        this.btnEditDescription = btnEditDescription;
        this.cbIncludeRegFee = cbIncludeRegFee;
        this.etContractDate = etContractDate;
        this.etContractInTests = etContractInTests;
        this.etContractLessons = etContractLessons;
        this.etContractPayingEntityId = etContractPayingEntityId;
        this.etContractPayingEntityName = etContractPayingEntityName;
        this.etContractPrice = etContractPrice;
        this.etContractTests = etContractTests;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.radioGroup1 = radioGroup1;
        this.rbAll = rbAll;
        this.rbDate = rbDate;
        this.rbNow = rbNow;
        this.scrollView1 = scrollView1;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;
    }

    /**
     * Returns the root typed as LinearLayout, narrowing the plain View that ViewBinding declares.
     * This is the view to add to a window or parent.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ContractCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContractCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when the caller asks to attach. The parent is used
        // only to build layout params, and inflate returns the new root rather than the parent;
        // the root is then added by hand below.
        View root = inflater.inflate(R.layout.contract_card, parent, false);
        // A null parent combined with attachToParent true fails here with a NullPointerException
        // from addView, so callers must pass a parent whenever they ask to attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on a root from any source, such as a view inflated elsewhere. The required views must
     * already sit below rootView in its hierarchy.
     */
    @NonNull
    public static ContractCardBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        // Each step assigns id before it searches, so when a lookup returns null and breaks out,
        // id still holds the id of the missing view. The first missing view in this order is the
        // one reported, and later ones are never checked.
        missingId: {
            id = R.id.LinearLayout1;
            // ViewBindings.findChildViewById searches the children of rootView, not rootView
            // itself. That is why the root is taken by a cast further down instead of by a lookup.
            LinearLayout LinearLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout1 == null) {
                break missingId;
            }

            id = R.id.LinearLyout2;
            LinearLayout LinearLyout2 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLyout2 == null) {
                break missingId;
            }

            id = R.id.btCancel;
            Button btCancel = ViewBindings.findChildViewById(rootView, id);
            if (btCancel == null) {
                break missingId;
            }

            id = R.id.btOK;
            Button btOK = ViewBindings.findChildViewById(rootView, id);
            if (btOK == null) {
                break missingId;
            }

            id = R.id.btnEditDescription;
            Button btnEditDescription = ViewBindings.findChildViewById(rootView, id);
            if (btnEditDescription == null) {
                break missingId;
            }

            id = R.id.cbIncludeRegFee;
            CheckBox cbIncludeRegFee = ViewBindings.findChildViewById(rootView, id);
            if (cbIncludeRegFee == null) {
                break missingId;
            }

            id = R.id.etContractDate;
            EditText etContractDate = ViewBindings.findChildViewById(rootView, id);
            if (etContractDate == null) {
                break missingId;
            }

            id = R.id.etContractInTests;
            EditText etContractInTests = ViewBindings.findChildViewById(rootView, id);
            if (etContractInTests == null) {
                break missingId;
            }

            id = R.id.etContractLessons;
            EditText etContractLessons = ViewBindings.findChildViewById(rootView, id);
            if (etContractLessons == null) {
                break missingId;
            }

            id = R.id.etContractPayingEntityId;
            EditText etContractPayingEntityId = ViewBindings.findChildViewById(rootView, id);
            if (etContractPayingEntityId == null) {
                break missingId;
            }

            id = R.id.etContractPayingEntityName;
            EditText etContractPayingEntityName = ViewBindings.findChildViewById(rootView, id);
            if (etContractPayingEntityName == null) {
                break missingId;
            }

            id = R.id.etContractPrice;
            EditText etContractPrice = ViewBindings.findChildViewById(rootView, id);
            if (etContractPrice == null) {
                break missingId;
            }

            id = R.id.etContractTests;
            EditText etContractTests = ViewBindings.findChildViewById(rootView, id);
            if (etContractTests == null) {
                break missingId;
            }

            // The root stands for linearLayout1, so it is cast instead of searched for. If the
            // root is not a LinearLayout, this throws ClassCastException rather than the
            // missing-view exception.
            LinearLayout linearLayout1 = (LinearLayout) rootView;

            id = R.id.linearLayout2;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 == null) {
                break missingId;
            }

            id = R.id.linearLayout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            id = R.id.radioGroup1;
            RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup1 == null) {
                break missingId;
            }

            id = R.id.rbAll;
            RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
            if (rbAll == null) {
                break missingId;
            }

            id = R.id.rbDate;
            RadioButton rbDate = ViewBindings.findChildViewById(rootView, id);
            if (rbDate == null) {
                break missingId;
            }

            id = R.id.rbNow;
            RadioButton rbNow = ViewBindings.findChildViewById(rootView, id);
            if (rbNow == null) {
                break missingId;
            }

            id = R.id.scrollView1;
            ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
            if (scrollView1 == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv2;
            TextView tv2 = ViewBindings.findChildViewById(rootView, id);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tv3;
            TextView tv3 = ViewBindings.findChildViewById(rootView, id);
            if (tv3 == null) {
                break missingId;
            }

            id = R.id.tv4;
            TextView tv4 = ViewBindings.findChildViewById(rootView, id);
            if (tv4 == null) {
                break missingId;
            }

            // Reached only when every lookup above succeeded. The arguments follow the
            // constructor's parameter order.
            return new ContractCardBinding((LinearLayout) rootView, LinearLayout1, LinearLyout2,
                    btCancel, btOK, btnEditDescription, cbIncludeRegFee, etContractDate,
                    etContractInTests, etContractLessons, etContractPayingEntityId,
                    etContractPayingEntityName, etContractPrice, etContractTests, linearLayout1,
                    linearLayout2, linearLayout3, radioGroup1, rbAll, rbDate, rbNow, scrollView1,
                    tv1, tv2, tv3, tv4);
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the view the layout lacks. For example, if the OK button is absent, the name ends in
        // id/btOK.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller either gets a fully populated binding
        // or stops here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
