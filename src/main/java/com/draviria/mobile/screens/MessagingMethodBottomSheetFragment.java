/*
 * Bottom sheet that lets the user pick how to send a message (SMS, WhatsApp, WhatsApp Business or
 * email) and reports the choice through a callback. The two WhatsApp buttons are hidden when their
 * packages are not installed, and the email button is hidden when no mail account is found. A
 * button click stores the choice in mSelection and dismisses the sheet. onDismiss then passes
 * mSelection to the callback, so closing the sheet without pressing a button delivers null.
 */
package com.draviria.mobile.screens;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.draviria.mobile.Entities.dto.MessagingMethod;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.FileSharingHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MessagingMethodBottomSheetFragment extends BottomSheetDialogFragment {
    private CallbackInterface mCallback;
    /**
     * Stays null until a button is pressed.
     */
    private MessagingMethod mSelection = null;

    public interface CallbackInterface {
        void OnSelection(MessagingMethod method);
    }

    /**
     * Installs a callback that does nothing, so onDismiss never calls through null. The framework
     * uses this constructor when it recreates the fragment, and a callback given to the other
     * constructor is not restored then.
     */
    public MessagingMethodBottomSheetFragment() {
        mCallback = new CallbackInterface() {
            @Override
            public void OnSelection(MessagingMethod method) {

            }
        };
    }

    public MessagingMethodBottomSheetFragment(CallbackInterface callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.messaging_method_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View.OnClickListener cl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(v);
            }
        };

        view.findViewById(R.id.btSMS).setOnClickListener(cl);
        view.findViewById(R.id.btWhatsapp).setOnClickListener(cl);
        view.findViewById(R.id.btWhatsappBusiness).setOnClickListener(cl);
        view.findViewById(R.id.btEmail).setOnClickListener(cl);

        // getView() already returns the inflated view at this point, and
        // hidePackagesIfNotInstalled depends on that.
        hidePackagesIfNotInstalled();
    }

    private void hidePackagesIfNotInstalled() {

        // Positions 0 and 1 of the settings value array are used as the WhatsApp and WhatsApp
        // Business package names.
        String[] vals = getResources().getStringArray(R.array.settingsMessagingMethodsArrayValues);

        String whatsapp = vals[0];
        String whatsappBusiness = vals[1];

        if (!isAppInstalled(whatsapp))
            getView().findViewById(R.id.btWhatsapp).setVisibility(View.GONE);

        if (!isAppInstalled(whatsappBusiness))
            getView().findViewById(R.id.btWhatsappBusiness).setVisibility(View.GONE);

        if (!FileSharingHelper.doesHaveAccount(getActivity())) {
            Log.e("MessagingActivity", "User does not have a valid mail account!");
            getView().findViewById(R.id.btEmail).setVisibility(View.GONE);
        }
    }

    private boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is how a missing app is detected.
            getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including back press and swipe, so the callback gets null when
        // no button was pressed.
        mCallback.OnSelection(mSelection);
    }

    public void confirm(View v) {

        // A view id that matches none of the four buttons maps to DEFAULT.
        if (v.getId() == R.id.btSMS)
            mSelection = MessagingMethod.SMS;
        else if (v.getId() == R.id.btWhatsapp)
            mSelection = MessagingMethod.WHATSAPP;
        else if (v.getId() == R.id.btWhatsappBusiness)
            mSelection = MessagingMethod.WHATSAPP_BUSINESS;
        else if (v.getId() == R.id.btEmail)
            mSelection = MessagingMethod.EMAIL;
        else
            mSelection = MessagingMethod.DEFAULT;

        // Dismissing leads to onDismiss, which delivers the stored selection to the callback.
        dismiss();
    }
}
