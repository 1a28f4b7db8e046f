/*
 * Holds typed references to the widgets of the center_config layout so callers can reach each form
 * field without their own findViewById calls. An instance comes from inflate, which inflates
 * R.layout.center_config and passes the new root to bind, or from bind directly on a root that is
 * already inflated. bind looks up each required child id in a fixed order and wraps the
 * toolbar_layout child in an AdiToolbarBinding. Only when every lookup succeeds does it hand the
 * results to the private constructor. The first id that resolves to nothing ends the search with a
 * NullPointerException naming that id, and every field is final and set exactly once.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so getRoot can expose the CoordinatorLayout root; the constructor is
 * private, so instances come only from the static inflate and bind factories.
 */
public final class CenterConfigBinding implements ViewBinding {
    /**
     * The same view object that was passed to bind, cast to CoordinatorLayout; kept private and
     * exposed only through getRoot.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Field names follow the layout ids as they stand, including leading capitals such as this
     * one, so renaming an id in the layout means renaming the field and every caller that uses it.
     */
    @NonNull
    public final LinearLayout LinearLayout31;

    /**
     * Looked up under R.id.MessagingPlanType_dropdown: the underscore is dropped and the following
     * letter is capitalised to form the field name, and dealerTypeDropdown is formed the same way
     * from dealer_type_dropdown.
     */
    @NonNull
    public final AutoCompleteTextView MessagingPlanTypeDropdown;

    @NonNull
    public final NestedScrollView ScrollView3;

    @NonNull
    public final AutoCompleteTextView dealerTypeDropdown;

    /**
     * Despite the et prefix this is a TextInputLayout container, not an EditText; its text is
     * reached through getEditText(), which returns null if the layout holds no edit view, so
     * callers should check before reading.
     */
    @NonNull
    public final TextInputLayout etSettingsCentralAddress;

    /**
     * A SwitchMaterial even though the name starts with et; its state is read and set with
     * isChecked and setChecked rather than through getText.
     */
    @NonNull
    public final SwitchMaterial etSettingsCentralAutoUpdateGoals;

    @NonNull
    public final TextInputLayout etSettingsCentralCellNum;

    /**
     * A plain EditText, unlike the TextInputLayout fields, so getText() works on it directly and
     * returns an Editable whose toString() gives the typed value.
     */
    @NonNull
    public final EditText etSettingsCentralDayEnd;

    @NonNull
    public final EditText etSettingsCentralDayStart;

    @NonNull
    public final TextInputLayout etSettingsCentralDealerType;

    @NonNull
    public final EditText etSettingsCentralDefRegFee;

    @NonNull
    public final TextInputLayout etSettingsCentralEmail;

    @NonNull
    public final EditText etSettingsCentralIInternalTestLength;

    @NonNull
    public final EditText etSettingsCentralInTestPrice;

    @NonNull
    public final EditText etSettingsCentralLessonLength;

    @NonNull
    public final EditText etSettingsCentralLessonPrice;

    @NonNull
    public final TextInputLayout etSettingsCentralLicense;

    @NonNull
    public final EditText etSettingsCentralMaxDebt;

    @NonNull
    public final EditText etSettingsCentralMaxFutureDebt;

    @NonNull
    public final TextInputLayout etSettingsCentralMessagingPlanType;

    @NonNull
    public final TextInputLayout etSettingsCentralOwnerName;

    @NonNull
    public final TextInputLayout etSettingsCentralPhoneNum;

    @NonNull
    public final TextInputLayout etSettingsCentralSchoolName;

    @NonNull
    public final EditText etSettingsCentralTax;

    @NonNull
    public final EditText etSettingsCentralTestLength;

    @NonNull
    public final EditText etSettingsCentralTestPrice;

    @NonNull
    public final TextInputLayout etSettingsCentralWebsite;

    @NonNull
    public final EditText etSettingsCentralWorkDays;

    /**
     * Another TextInputLayout wrapper; like the address, email and phone fields, its entered text
     * is read through getEditText() rather than from this field directly.
     */
    @NonNull
    public final TextInputLayout etSettingsTranzillaUsername;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final LinearLayout linearLayout1;

    /**
     * This holder and the three that follow are LinearLayout containers; bind requires each to be
     * present but sets no visibility or children on them itself.
     */
    @NonNull
    public final LinearLayout llAutoUpdateGoalsHolder;

    @NonNull
    public final LinearLayout llDefRegFeeHolder;

    @NonNull
    public final LinearLayout llMaxDebtHolder;

    @NonNull
    public final LinearLayout llMaxFutureDebtHolder;

    /**
     * Typed as a TextInputLayout despite its sp prefix, so spinner methods are not available on
     * it.
     */
    @NonNull
    public final TextInputLayout spTeachingArea;

    @NonNull
    public final AutoCompleteTextView teachingAreaAutoComplete;

    @NonNull
    public final TextView textView2;

    /**
     * Not a View but the AdiToolbarBinding that bind built from the toolbar_layout view, so the
     * toolbar's widgets are reached through this object's own members.
     */
    @NonNull
    public final AdiToolbarBinding toolbarLayout;

    /**
     * The tv numbering has gaps: tv14, tv15 and tv17 do not exist here, so code that loops over or
     * indexes these by number has to skip them.
     */
    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv10;

    @NonNull
    public final TextView tv11;

    @NonNull
    public final TextView tv12;

    @NonNull
    public final TextView tv13;

    @NonNull
    public final TextView tv16;

    @NonNull
    public final TextView tv18;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv3;

    @NonNull
    public final TextView tv4;

    @NonNull
    public final TextView tv5;

    @NonNull
    public final TextView tv6;

    @NonNull
    public final TextView tv7;

    @NonNull
    public final TextView tv8;

    @NonNull
    public final TextView tv9;

    /**
     * Private; its only caller is the return statement in bind, which must pass arguments in
     * exactly this order. Swapping two of the same type, such as two TextViews or two EditTexts,
     * would still compile but would bind the wrong widget to each field.
     */
    private CenterConfigBinding(@NonNull CoordinatorLayout rootView,
            @NonNull LinearLayout LinearLayout31,
            @NonNull AutoCompleteTextView MessagingPlanTypeDropdown,
            @NonNull NestedScrollView ScrollView3,
            @NonNull AutoCompleteTextView dealerTypeDropdown,
            @NonNull TextInputLayout etSettingsCentralAddress,
            @NonNull SwitchMaterial etSettingsCentralAutoUpdateGoals,
            @NonNull TextInputLayout etSettingsCentralCellNum,
            @NonNull EditText etSettingsCentralDayEnd,
            @NonNull EditText etSettingsCentralDayStart,
            @NonNull TextInputLayout etSettingsCentralDealerType,
            @NonNull EditText etSettingsCentralDefRegFee,
            @NonNull TextInputLayout etSettingsCentralEmail,
            @NonNull EditText etSettingsCentralIInternalTestLength,
            @NonNull EditText etSettingsCentralInTestPrice,
            @NonNull EditText etSettingsCentralLessonLength,
            @NonNull EditText etSettingsCentralLessonPrice,
            @NonNull TextInputLayout etSettingsCentralLicense,
            @NonNull EditText etSettingsCentralMaxDebt,
            @NonNull EditText etSettingsCentralMaxFutureDebt,
            @NonNull TextInputLayout etSettingsCentralMessagingPlanType,
            @NonNull TextInputLayout etSettingsCentralOwnerName,
            @NonNull TextInputLayout etSettingsCentralPhoneNum,
            @NonNull TextInputLayout etSettingsCentralSchoolName,
            @NonNull EditText etSettingsCentralTax,
            @NonNull EditText etSettingsCentralTestLength,
            @NonNull EditText etSettingsCentralTestPrice,
            @NonNull TextInputLayout etSettingsCentralWebsite,
            @NonNull EditText etSettingsCentralWorkDays,
            @NonNull TextInputLayout etSettingsTranzillaUsername,
            @NonNull ImageView ivLogo, @NonNull LinearLayout linearLayout1,
            @NonNull LinearLayout llAutoUpdateGoalsHolder,
            @NonNull LinearLayout llDefRegFeeHolder,
            @NonNull LinearLayout llMaxDebtHolder,
            @NonNull LinearLayout llMaxFutureDebtHolder,
            @NonNull TextInputLayout spTeachingArea,
            @NonNull AutoCompleteTextView teachingAreaAutoComplete,
            @NonNull TextView textView2, @NonNull AdiToolbarBinding toolbarLayout,
            @NonNull TextView tv1, @NonNull TextView tv10, @NonNull TextView tv11,
            @NonNull TextView tv12, @NonNull TextView tv13, @NonNull TextView tv16,
            @NonNull TextView tv18, @NonNull TextView tv2, @NonNull TextView tv3,
            @NonNull TextView tv4, @NonNull TextView tv5, @NonNull TextView tv6,
            @NonNull TextView tv7, @NonNull TextView tv8, @NonNull TextView tv9) {
        // Assignments only, with no null checks, because bind has already rejected every null
        // lookup before calling in.
        this.rootView = rootView;
        this.LinearLayout31 = LinearLayout31;
        this.MessagingPlanTypeDropdown = MessagingPlanTypeDropdown;
        this.ScrollView3 = ScrollView3;
        this.dealerTypeDropdown = dealerTypeDropdown;
        this.etSettingsCentralAddress = etSettingsCentralAddress;
        this.etSettingsCentralAutoUpdateGoals = etSettingsCentralAutoUpdateGoals;
        this.etSettingsCentralCellNum = etSettingsCentralCellNum;
        this.etSettingsCentralDayEnd = etSettingsCentralDayEnd;
        this.etSettingsCentralDayStart = etSettingsCentralDayStart;
        this.etSettingsCentralDealerType = etSettingsCentralDealerType;
        this.etSettingsCentralDefRegFee = etSettingsCentralDefRegFee;
        this.etSettingsCentralEmail = etSettingsCentralEmail;
        this.etSettingsCentralIInternalTestLength = etSettingsCentralIInternalTestLength;
        this.etSettingsCentralInTestPrice = etSettingsCentralInTestPrice;
        this.etSettingsCentralLessonLength = etSettingsCentralLessonLength;
        this.etSettingsCentralLessonPrice = etSettingsCentralLessonPrice;
        this.etSettingsCentralLicense = etSettingsCentralLicense;
        this.etSettingsCentralMaxDebt = etSettingsCentralMaxDebt;
        this.etSettingsCentralMaxFutureDebt = etSettingsCentralMaxFutureDebt;
        this.etSettingsCentralMessagingPlanType = etSettingsCentralMessagingPlanType;
        this.etSettingsCentralOwnerName = etSettingsCentralOwnerName;
        this.etSettingsCentralPhoneNum = etSettingsCentralPhoneNum;
        this.etSettingsCentralSchoolName = etSettingsCentralSchoolName;
        this.etSettingsCentralTax = etSettingsCentralTax;
        this.etSettingsCentralTestLength = etSettingsCentralTestLength;
        this.etSettingsCentralTestPrice = etSettingsCentralTestPrice;
        this.etSettingsCentralWebsite = etSettingsCentralWebsite;
        this.etSettingsCentralWorkDays = etSettingsCentralWorkDays;
        this.etSettingsTranzillaUsername = etSettingsTranzillaUsername;
        this.ivLogo = ivLogo;
        this.linearLayout1 = linearLayout1;
        this.llAutoUpdateGoalsHolder = llAutoUpdateGoalsHolder;
        this.llDefRegFeeHolder = llDefRegFeeHolder;
        this.llMaxDebtHolder = llMaxDebtHolder;
        this.llMaxFutureDebtHolder = llMaxFutureDebtHolder;
        this.spTeachingArea = spTeachingArea;
        this.teachingAreaAutoComplete = teachingAreaAutoComplete;
        this.textView2 = textView2;
        this.toolbarLayout = toolbarLayout;
        this.tv1 = tv1;
        this.tv10 = tv10;
        this.tv11 = tv11;
        this.tv12 = tv12;
        this.tv13 = tv13;
        this.tv16 = tv16;
        this.tv18 = tv18;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;
        this.tv5 = tv5;
        this.tv6 = tv6;
        this.tv7 = tv7;
        this.tv8 = tv8;
        this.tv9 = tv9;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the stored root without inflating again, so repeated calls give the same view
        // instance.
        return rootView;
    }

    @NonNull
    public static CenterConfigBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so LayoutInflater has no parent from which to build layout params
        // for the root and its layout_ attributes from the XML are not applied until something
        // adds it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CenterConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false to the inflater because with true it would return the parent instead
        // of the inflated root, and bind needs the root itself, which it later casts to
        // CoordinatorLayout.
        View root = inflater.inflate(R.layout.center_config, parent, false);
        // Attachment is done by hand after inflating; when attachToParent is true, parent must be
        // non-null, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookup and all checks happen in bind, so both inflate overloads fail the same way if an
        // id is absent from the layout.
        return bind(root);
    }

    @NonNull
    public static CenterConfigBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, the code below the block can
        // still read which id was being looked up when the search stopped.
        int id;
        // Labeled block: each break jumps past the return to the error code after the block, so
        // the only way to leave normally is the return at the end, reached when all lookups are
        // non-null.
        missingId: {
            id = R.id.LinearLayout31;
            // findChildViewById searches the views under the root and returns null if the id is
            // not found; the generic result is cast on assignment, so a view with the right id but
            // a different class would throw ClassCastException here instead of breaking out.
            LinearLayout LinearLayout31 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout31 == null) {
                break missingId;
            }

            // The ids are checked in ASCII order of their names, capitals before lowercase, so
            // when several views are missing the exception names the one that sorts first.
            id = R.id.MessagingPlanType_dropdown;
            AutoCompleteTextView MessagingPlanTypeDropdown = ViewBindings.findChildViewById(rootView, id);
            if (MessagingPlanTypeDropdown == null) {
                break missingId;
            }

            id = R.id.ScrollView3;
            NestedScrollView ScrollView3 = ViewBindings.findChildViewById(rootView, id);
            if (ScrollView3 == null) {
                break missingId;
            }

            id = R.id.dealer_type_dropdown;
            AutoCompleteTextView dealerTypeDropdown = ViewBindings.findChildViewById(rootView, id);
            if (dealerTypeDropdown == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralAddress;
            TextInputLayout etSettingsCentralAddress = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralAddress == null) {
                break missingId;
            }

            // Assigned to a SwitchMaterial variable, so the view under this id in the layout must
            // be that class or a subclass of it, or the cast on assignment fails.
            id = R.id.etSettingsCentralAutoUpdateGoals;
            SwitchMaterial etSettingsCentralAutoUpdateGoals = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralAutoUpdateGoals == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralCellNum;
            TextInputLayout etSettingsCentralCellNum = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralCellNum == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralDayEnd;
            EditText etSettingsCentralDayEnd = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralDayEnd == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralDayStart;
            EditText etSettingsCentralDayStart = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralDayStart == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralDealerType;
            TextInputLayout etSettingsCentralDealerType = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralDealerType == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralDefRegFee;
            EditText etSettingsCentralDefRegFee = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralDefRegFee == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralEmail;
            TextInputLayout etSettingsCentralEmail = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralEmail == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralIInternalTestLength;
            EditText etSettingsCentralIInternalTestLength = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralIInternalTestLength == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralInTestPrice;
            EditText etSettingsCentralInTestPrice = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralInTestPrice == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralLessonLength;
            EditText etSettingsCentralLessonLength = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralLessonLength == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralLessonPrice;
            EditText etSettingsCentralLessonPrice = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralLessonPrice == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralLicense;
            TextInputLayout etSettingsCentralLicense = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralLicense == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralMaxDebt;
            EditText etSettingsCentralMaxDebt = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralMaxDebt == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralMaxFutureDebt;
            EditText etSettingsCentralMaxFutureDebt = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralMaxFutureDebt == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralMessagingPlanType;
            TextInputLayout etSettingsCentralMessagingPlanType = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralMessagingPlanType == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralOwnerName;
            TextInputLayout etSettingsCentralOwnerName = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralOwnerName == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralPhoneNum;
            TextInputLayout etSettingsCentralPhoneNum = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralPhoneNum == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralSchoolName;
            TextInputLayout etSettingsCentralSchoolName = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralSchoolName == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralTax;
            EditText etSettingsCentralTax = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralTax == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralTestLength;
            EditText etSettingsCentralTestLength = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralTestLength == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralTestPrice;
            EditText etSettingsCentralTestPrice = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralTestPrice == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralWebsite;
            TextInputLayout etSettingsCentralWebsite = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralWebsite == null) {
                break missingId;
            }

            id = R.id.etSettingsCentralWorkDays;
            EditText etSettingsCentralWorkDays = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsCentralWorkDays == null) {
                break missingId;
            }

            // Looked up with the other ids in name order; if it is missing, bind stops here and
            // none of the later lookups run.
            id = R.id.etSettingsTranzillaUsername;
            TextInputLayout etSettingsTranzillaUsername = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsTranzillaUsername == null) {
                break missingId;
            }

            id = R.id.ivLogo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.linearLayout1;
            LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout1 == null) {
                break missingId;
            }

            id = R.id.llAutoUpdateGoalsHolder;
            LinearLayout llAutoUpdateGoalsHolder = ViewBindings.findChildViewById(rootView, id);
            if (llAutoUpdateGoalsHolder == null) {
                break missingId;
            }

            id = R.id.llDefRegFeeHolder;
            LinearLayout llDefRegFeeHolder = ViewBindings.findChildViewById(rootView, id);
            if (llDefRegFeeHolder == null) {
                break missingId;
            }

            id = R.id.llMaxDebtHolder;
            LinearLayout llMaxDebtHolder = ViewBindings.findChildViewById(rootView, id);
            if (llMaxDebtHolder == null) {
                break missingId;
            }

            id = R.id.llMaxFutureDebtHolder;
            LinearLayout llMaxFutureDebtHolder = ViewBindings.findChildViewById(rootView, id);
            if (llMaxFutureDebtHolder == null) {
                break missingId;
            }

            // Fetched as a TextInputLayout; a different view class under this id in the layout
            // would fail the cast even though the id itself is found.
            id = R.id.spTeachingArea;
            TextInputLayout spTeachingArea = ViewBindings.findChildViewById(rootView, id);
            if (spTeachingArea == null) {
                break missingId;
            }

            id = R.id.teachingAreaAutoComplete;
            AutoCompleteTextView teachingAreaAutoComplete = ViewBindings.findChildViewById(rootView, id);
            if (teachingAreaAutoComplete == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            // Fetched as a plain View because only AdiToolbarBinding.bind uses it; the null check
            // here covers only a missing toolbar_layout id.
            View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            // If this nested bind throws, the exception leaves this method directly and is not
            // turned into the Missing required view message built below.
            AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

            // tv10 through tv18 are checked before tv2 because of the name ordering; for example,
            // if both tv2 and tv10 were missing, the exception would name tv10.
            id = R.id.tv1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            // Each tv lookup is a separate null check, so adding a new tv id to the layout has no
            // effect here until a matching lookup, field and constructor argument are all added.
            id = R.id.tv10;
            TextView tv10 = ViewBindings.findChildViewById(rootView, id);
            if (tv10 == null) {
                break missingId;
            }

            id = R.id.tv11;
            TextView tv11 = ViewBindings.findChildViewById(rootView, id);
            if (tv11 == null) {
                break missingId;
            }

            id = R.id.tv12;
            TextView tv12 = ViewBindings.findChildViewById(rootView, id);
            if (tv12 == null) {
                break missingId;
            }

            id = R.id.tv13;
            TextView tv13 = ViewBindings.findChildViewById(rootView, id);
            if (tv13 == null) {
                break missingId;
            }

            id = R.id.tv16;
            TextView tv16 = ViewBindings.findChildViewById(rootView, id);
            if (tv16 == null) {
                break missingId;
            }

            id = R.id.tv18;
            TextView tv18 = ViewBindings.findChildViewById(rootView, id);
            if (tv18 == null) {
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

            id = R.id.tv5;
            TextView tv5 = ViewBindings.findChildViewById(rootView, id);
            if (tv5 == null) {
                break missingId;
            }

            id = R.id.tv6;
            TextView tv6 = ViewBindings.findChildViewById(rootView, id);
            if (tv6 == null) {
                break missingId;
            }

            id = R.id.tv7;
            TextView tv7 = ViewBindings.findChildViewById(rootView, id);
            if (tv7 == null) {
                break missingId;
            }

            id = R.id.tv8;
            TextView tv8 = ViewBindings.findChildViewById(rootView, id);
            if (tv8 == null) {
                break missingId;
            }

            // Last lookup in the chain; passing this check means every required view has been
            // found and the instance can be built.
            id = R.id.tv9;
            TextView tv9 = ViewBindings.findChildViewById(rootView, id);
            if (tv9 == null) {
                break missingId;
            }

            // The cast of rootView to CoordinatorLayout happens only on this success path, so a
            // root of another class passes every lookup above and then throws ClassCastException
            // here.
            return new CenterConfigBinding((CoordinatorLayout) rootView, LinearLayout31, MessagingPlanTypeDropdown,
                    ScrollView3, dealerTypeDropdown, etSettingsCentralAddress, etSettingsCentralAutoUpdateGoals,
                    etSettingsCentralCellNum, etSettingsCentralDayEnd, etSettingsCentralDayStart, etSettingsCentralDealerType,
                    etSettingsCentralDefRegFee, etSettingsCentralEmail, etSettingsCentralIInternalTestLength,
                    etSettingsCentralInTestPrice, etSettingsCentralLessonLength, etSettingsCentralLessonPrice,
                    etSettingsCentralLicense, etSettingsCentralMaxDebt, etSettingsCentralMaxFutureDebt,
                    etSettingsCentralMessagingPlanType, etSettingsCentralOwnerName, etSettingsCentralPhoneNum,
                    etSettingsCentralSchoolName, etSettingsCentralTax, etSettingsCentralTestLength,
                    etSettingsCentralTestPrice, etSettingsCentralWebsite, etSettingsCentralWorkDays,
                    etSettingsTranzillaUsername, ivLogo, linearLayout1, llAutoUpdateGoalsHolder, llDefRegFeeHolder,
                    llMaxDebtHolder, llMaxFutureDebtHolder, spTeachingArea, teachingAreaAutoComplete, textView2,
                    binding_toolbarLayout, tv1, tv10, tv11, tv12, tv13, tv16, tv18, tv2, tv3, tv4, tv5, tv6, tv7, tv8,
                    tv9);
        }
        // Reached only through a break, so id still holds the lookup that failed; getResourceName
        // turns it into the package:type/entry form, for example a name ending in id/tv9.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException carrying the resource name, so callers that bind a root
        // lacking any required view get this exception from bind or inflate, never a partly filled
        // instance.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
