/*
 * Bottom sheet that captures a signature of a given SignatureType and reports its SVG to the host
 * activity through SignaturePadListener, or reports null when it is dismissed without saving. With
 * caching on, it preloads the last signature saved for that type from the "signatures" preferences
 * and writes new drawings back as PNG and SVG. mCachedSignatureSVG marks whether the pad still
 * shows that cached signature, and it steers both what gets saved and what gets returned.
 */
package com.draviria.mobile.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.SignatureType;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.ByteArrayOutputStream;

public class SignaturePadDialog extends BottomSheetDialogFragment {

    /**
     * Argument and saved-state key for the signature type, stored as its enum ordinal.
     */
    public static final String RequestIdParam = "signingEntityId";
    public static final String UseCacheParam = "useCache";
    private SignaturePad mSignaturePad;
    private Button mClearButton;
    private Button mSaveButton;
    private TextView mDescription;
    private SignatureType mRequestId;
    /**
     * When true, the last saved signature for this type is preloaded from the "signatures"
     * preferences and new ones are written back there.
     */
    private boolean mUseCache = false;
    /**
     * Set once the result has been delivered, so onDismiss does not also report a null result.
     */
    private boolean mApproved = false;
    private SignaturePadListener mListener;

    /**
     * Non-null only while the pad shows a signature loaded from the cache; SaveSignature then
     * returns this SVG instead of reading the pad.
     */
    private String mCachedSignatureSVG = null;

    /**
     * Returns a dialog with no arguments; the type and cache flag are read in onViewCreated from
     * arguments under RequestIdParam and UseCacheParam, or else from saved state.
     */
    public static SignaturePadDialog newInstance(){
        final SignaturePadDialog dialog = new SignaturePadDialog();

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(RequestIdParam, mRequestId.ordinal());
        outState.putBoolean(UseCacheParam, mUseCache);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.signature_dialog_title);
        final View view = inflater.inflate(R.layout.signature_pad, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSignaturePad = view.findViewById(R.id.signature_pad);

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                // Starting a new stroke over a cached signature wipes the pad and drops the cached
                // SVG, so the fresh drawing is what gets saved.
                clearLastSignature();
            }

            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });
        mClearButton = view.findViewById(R.id.clear_button);
        mSaveButton = view.findViewById(R.id.save_button);
        mDescription = view.findViewById(R.id.signature_pad_description);

        mClearButton.setOnClickListener(v -> mSignaturePad.clear());
        mSaveButton.setOnClickListener(v -> SaveSignature());

        if(getArguments() != null){
            // Arguments take precedence over saved state; the ordinal is mapped back through
            // values(), so reordering SignatureType changes which stored number maps to which
            // type.
            mRequestId = SignatureType.values()[getArguments().getInt(RequestIdParam)];
            mUseCache = getArguments().getBoolean(UseCacheParam);
        } else if (savedInstanceState != null){
            mRequestId = SignatureType.values()[savedInstanceState.getInt(RequestIdParam)];
            mUseCache = savedInstanceState.getBoolean(UseCacheParam);
        }

        final String[] signerTypes = new String[]{
                getString(R.string.signaturePadTeacher),
                getString(R.string.signaturePadManager),
                getString(R.string.signaturePadStudent)
        };

        // Indexed by ordinal, so the first three SignatureType constants must be in teacher,
        // manager, student order.
        mDescription.setText(signerTypes[mRequestId.ordinal()]);

        loadLastSignature();

        view.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host activity must implement SignaturePadListener, or this cast throws.
        mListener = (SignaturePadListener)context;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (!mApproved) {
            mListener.onSignatureResult(mRequestId, null);
        }

        super.onDismiss(dialog);
    }

    private String getCacheKey(){
        // The key is the type's string form: the PNG is stored under it and the SVG under the same
        // key plus "SVG".
        return mRequestId + "";
    }

    private void saveLastSignature(){
        // Skips writing while the pad still shows the cached signature or when caching is off, so
        // only new drawings replace the cache.
        if(mCachedSignatureSVG == null && mUseCache) {
            final Bitmap sig = mSignaturePad.getSignatureBitmap();

            String signatureSvg = mSignaturePad.getSignatureSvg();

            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            sig.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

            if(getActivity() != null) {
                getActivity().getSharedPreferences("signatures", Context.MODE_PRIVATE)
                        .edit()
                        .putString(getCacheKey(), encoded)
                        .putString(getCacheKey() + "SVG", signatureSvg)
                        .apply();
            }
        }
    }

    private void loadLastSignature(){
        if(getActivity() != null && mUseCache){
            final SharedPreferences prefs = getActivity().getSharedPreferences("signatures", Context.MODE_PRIVATE);
            final String cachedImage = prefs.getString(getCacheKey(), null);
            if(cachedImage != null) {
                byte[] decodedString = Base64.decode(cachedImage.getBytes(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                mSignaturePad.setSignatureBitmap(decodedByte);
                mCachedSignatureSVG = prefs.getString(getCacheKey() + "SVG", null);
            }
        }
    }

    private void clearLastSignature(){
        if(getActivity() != null){
            // With no cached signature shown there is nothing to clear, so ordinary strokes are
            // left alone.
            if(mCachedSignatureSVG == null) {
                return;
            }

            mCachedSignatureSVG = null;

            mSignaturePad.clear();
        }
    }

    public interface SignaturePadListener {
        // If Signature is null, request was denied.
        void onSignatureResult(SignatureType signatureTypeId, String signatureImageSvg);
    }

    private void SaveSignature() {
        // Caches first, while mCachedSignatureSVG still tells whether the pad holds a new drawing.
        saveLastSignature();

        String signatureSvg = mCachedSignatureSVG;
        if (signatureSvg == null) {
            signatureSvg = mSignaturePad.getSignatureSvg();
        }

        if (mListener != null) {
            mListener.onSignatureResult(mRequestId, signatureSvg);
            mApproved = true;
        }

        // dismiss leads to onDismiss, which sees mApproved set and sends nothing more.
        dismiss();
    }
}
