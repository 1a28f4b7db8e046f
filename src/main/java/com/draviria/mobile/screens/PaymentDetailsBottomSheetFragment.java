/*
 * Bottom-sheet dialog that collects the details of one non-cash payment (cheque, credit, bank
 * transfer or app transfer) and hands them to the hosting activity. The payment method and client
 * id come from the arguments or from saved state. init shapes the form for the method type,
 * setListenersAndAdapters fills in the date and bank list, and loadLastPaymentDetails prefills
 * fields from the client's previous payment with that method. On OK the fields required for the
 * type are checked, then a PaymentDetails is built and passed to the host's BottomSheetListener.
 */
package com.draviria.mobile.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draviria.mobile.Entities.dto.PaymentDTO;
import com.draviria.mobile.Entities.dto.PaymentMethodDTO;
import com.draviria.mobile.Entities.dto.PaymentMethodType;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.PaymentDetailsBinding;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.OnDateTimeSelected;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentDetailsBottomSheetFragment extends BottomSheetDialogFragment {
    private AdiStudentsRESTClient mStudentsRESTClient;
    private PaymentDetailsBinding mBinding;
    private DialogInterface.OnClickListener mEmptyListener;
    private BottomSheetListener mListener;
    private PaymentMethodDTO mWhich;
    /**
     * Holds -1 when the key is absent from the arguments or the saved state.
     */
    private Integer mClientId;
    /**
     * Set from the dropdown or from the last payment. Null means no bank was chosen, which fails
     * cheque and bank-transfer validation and is saved as 0.
     */
    private Integer mSelectedBankNumber = null;
    /**
     * Pending request for the last payment's details, disposed in onDetach.
     */
    private Disposable mSubscription;

    /**
     * A null method is treated as CASH. CASH, and any type without a case, leaves the inflated
     * layout unchanged. This runs before setListenersAndAdapters, so the credit date text set
     * below is then overwritten with today's date.
     */
    private void init(PaymentMethodDTO which) {
        PaymentMethodType methodType = which != null ? which.getPaymentMethodType() : PaymentMethodType.CASH;
        switch (methodType) {
            case CHEQUE:
                setTitle(R.string.paymentDeatailsTitleCheck);
                // Cheque numbers accept only digits and a sign.
                mBinding.etCheckNumber.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case CREDIT:
                setTitle(R.string.paymentDeatailsTitleCredit);
                mBinding.etCheckAccount.setHint(R.string.paymentDetailsCreditNumber);
                mBinding.etCheckDate.getEditText().setText(R.string.paymentDetailsCreditDate);
                // Credit keeps only the card number and validity date; branch, cheque number and
                // bank are hidden.
                mBinding.etCheckBranch.setVisibility(View.GONE);
                mBinding.etCheckNumber.setVisibility(View.GONE);
                mBinding.acCheckBank.setVisibility(View.GONE);
                break;
            case BANK_TRANSFER:
                setTitle(R.string.paymentDeatailsTitleTransfer);
                mBinding.etCheckDate.setHint(R.string.paymentDetailsCheckDate);
                mBinding.etCheckNumber.setHint(R.string.paymentDetailsTransferNumber);
                mBinding.etCheckNumber.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case APP_TRANSFER:
                setTitle(R.string.paymentDeatailsTitleTransfer);
                // App transfer keeps only the transfer number and date fields.
                mBinding.etCheckBranch.setVisibility(View.GONE);
                mBinding.etCheckAccount.setVisibility(View.GONE);
                mBinding.acCheckBank.setVisibility(View.GONE);
                mBinding.etCheckNumber.setHint(R.string.paymentDetailsTransferNumber);
                mBinding.etCheckNumber.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                mBinding.etCheckDate.setHint(R.string.paymentDetailsCheckDate);
                break;
        }
    }

    private void setTitle(int resId) {
        mBinding.title.setText(resId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement BottomSheetListener; any other context fails immediately with a
        // RuntimeException.
        if (context instanceof BottomSheetListener)
            mListener = ((BottomSheetListener) context);
        else
            throw new RuntimeException(context.toString() + " must implement BottomSheetListener");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = PaymentDetailsBinding.inflate(getLayoutInflater(), container, false);
        ConstraintLayout layout = mBinding.getRoot();
        // Restored state wins over the arguments. Both are read under the keys "which" and
        // "clientId" that onSaveInstanceState writes.
        if(savedInstanceState != null) {
            mWhich = (PaymentMethodDTO) savedInstanceState.getSerializable("which");
            mClientId = savedInstanceState.getInt("clientId", -1);
        }else {
            mWhich = (PaymentMethodDTO) getArguments().getSerializable("which");
            mClientId = getArguments().getInt("clientId", -1);
        }
        mStudentsRESTClient = new AdiStudentsRESTClient(requireContext());
        init(mWhich);
        setListenersAndAdapters();
        // Runs last so that prefilled values from the previous payment replace the defaults set
        // just above, such as today's date.
        loadLastPaymentDetails();
        return layout;
    }

    @SuppressLint("CheckResult")
    private void loadLastPaymentDetails() {
        // The callback only acts when both the response and its body are present; otherwise the
        // form keeps its defaults.
        mSubscription = mStudentsRESTClient.getStudentLastPaymentMethodDetails(mClientId, mWhich.getId()).subscribe(result -> {
            if(result.response() != null && result.response().body() != null) {
                PaymentDTO lastPayment = result.response().body();
                // Credit dates are shown as month/year, for example "03/2027". Other types use
                // day/month/year.
                SimpleDateFormat expectedDF = new SimpleDateFormat(mWhich.getPaymentMethodType().equals(PaymentMethodType.CREDIT) ? "MM/yyyy" : "dd/MM/yyyy");
                if(lastPayment.getBankNumber() != null)
                {
                    mSelectedBankNumber = lastPayment.getBankNumber();
                    String[] items = getResources().getStringArray(R.array.bank_names_and_numbers);
                    int bankIndex = getBankIndex(lastPayment.getBankNumber());
                    // Passing false stops the dropdown from filtering and popping up when its text
                    // is set in code.
                    if(bankIndex >= 0)
                        mBinding.acBank.setText(items[bankIndex],false);
                }
                if(lastPayment.getBranchNumber() != null)
                    mBinding.etCheckBranch.getEditText().setText(lastPayment.getBranchNumber().toString());
                if(lastPayment.getAcountOrCardNumber() != null)
                    mBinding.etCheckAccount.getEditText().setText(lastPayment.getAcountOrCardNumber().toString());
                // Only credit gets its validity date prefilled, and the full Date is stored in the
                // tag, which is what saveDetails reads.
                if(lastPayment.getRepaymentOrValidityDate() != null && mWhich.getPaymentMethodType().equals(PaymentMethodType.CREDIT)) {
                    mBinding.etCheckDate.getEditText().setText(expectedDF.format(lastPayment.getRepaymentOrValidityDate()));
                    mBinding.etCheckDate.getEditText().setTag(lastPayment.getRepaymentOrValidityDate());
                }
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Any dismissal with a listener attached reports a null result to the host.
        if(mListener != null) mListener.onResult(null);
        super.onDismiss(dialog);
    }

    /**
     * Compares as strings, so bank number 12 matches an entry ending "- 12". Returns -1 for null
     * or when no entry matches.
     */
    private int getBankIndex(Integer bankNumber){
        if(bankNumber==null) return -1;
        String[] items = getResources().getStringArray(R.array.bank_names_and_numbers);
        for(int i = 0; i < items.length; i ++){
            String key = extractBankNumber(items[i]);
            if(Objects.equals(key, bankNumber.toString()))
                return i;
        }
        return -1;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("which", mWhich);
        // mClientId is unboxed here.
        outState.putInt("clientId", mClientId);
        super.onSaveInstanceState(outState);
    }

    private void setListenersAndAdapters() {
        SimpleDateFormat expectedDF = new SimpleDateFormat(mWhich.getPaymentMethodType().equals(PaymentMethodType.CREDIT) ? "MM/yyyy" : "dd/MM/yyyy");
        // The text is for display only; the tag holds the Date value that is saved. Both start at
        // today.
        mBinding.etCheckDate.getEditText().setText(expectedDF.format(new Date()));
        mBinding.etCheckDate.getEditText().setTag(new Date());
        mBinding.etCheckDate.getEditText().setOnClickListener(view -> {
            Calendar defCalendar = Calendar.getInstance();
            // The picker opens at the currently stored date, or at now if there is no tag.
            if(view.getTag() != null)
                defCalendar.setTime((Date) view.getTag());
            OnDateTimeSelected onDateSelected = selectedDate -> {
                SimpleDateFormat expectedDF1 = new SimpleDateFormat(mWhich.getPaymentMethodType().equals(PaymentMethodType.CREDIT) ? "MM/yyyy" : "dd/MM/yyyy");
                ((EditText) view).setText(expectedDF1.format(selectedDate.getTime()));
                // The tag keeps the full selected time even when the text shows only month and
                // year.
                view.setTag(selectedDate.getTime());
            };
            // Credit uses a separate expiration picker; the other types use the regular date
            // picker.
            if(mWhich.getPaymentMethodType().equals(PaymentMethodType.CREDIT))
                DialogHelper.showExpirationDatePicker(requireContext(), onDateSelected,defCalendar);
            else
                DialogHelper.ShowDatePicker(requireActivity(), onDateSelected, defCalendar.getTime());
        });

        // No-op handler for the info dialogs shown on validation failure.
        mEmptyListener = (x,y) -> {};

        mBinding.btOK.setOnClickListener(v -> {
            v.playSoundEffect(SoundEffectConstants.CLICK);
            // Nothing is saved or dismissed until the required fields for the type are filled.
            if(checkMandatoryFields())
                saveDetails();
        });
        AutoCompleteTextView bankCombo = mBinding.acBank;
        String[] items = getResources().getStringArray(R.array.bank_names_and_numbers);
        ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, items);
        bankCombo.setAdapter(bankAdapter);
        // The bank number is taken from the chosen entry's text. Typing into the field without
        // picking an item leaves mSelectedBankNumber unchanged.
        bankCombo.setOnItemClickListener((parent, view, position, id) -> mSelectedBankNumber = ParseHelper.safeParseInt(extractBankNumber(bankAdapter.getItem(position))));
    }

    // Returns the number that follows the last dash at the end of an entry, or null if there is none.
    private String extractBankNumber(String input) {
        Pattern pattern = Pattern.compile("-\\s*(\\d+)$");
        Matcher matcher = pattern.matcher(input);
        // The pattern allows spaces after the dash, but nothing may follow the digits; "Bank - 12"
        // yields "12".
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    private boolean checkMandatoryFields() {
        // Each type requires its own fields. Credit and app transfer do not check the bank, and a
        // type with no case passes.
        switch (mWhich.getPaymentMethodType()) {
            case CHEQUE:
                if (mBinding.etCheckNumber.getEditText().getText().length() == 0
                        || mBinding.etCheckAccount.getEditText().getText().length() == 0
                        || mSelectedBankNumber == null
                        || mBinding.etCheckBranch.getEditText().getText().length() == 0) {
                    DialogHelper.ShowInfo(requireActivity(), mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.paymentDetailsCheckMandatory));
                    return false;
                }
                break;
            case CREDIT:
                if (mBinding.etCheckAccount.getEditText().getText().length() == 0
                        || mBinding.etCheckDate.getEditText().getText().length() == 0) {
                    DialogHelper.ShowInfo(requireActivity(), mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.paymentDetailsCreditMandatory));
                    return false;
                }
                break;
            case BANK_TRANSFER:
                if (mBinding.etCheckAccount.getEditText().getText().length() == 0
                        || mSelectedBankNumber == null
                        || mBinding.etCheckBranch.getEditText().getText().length() == 0) {
                    DialogHelper.ShowInfo(requireActivity(), mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.paymentDetailsCheckMandatory));
                    return false;
                }
                break;
            case APP_TRANSFER:
                // The date starts filled with today, so this fails only if the text has been
                // cleared.
                if (mBinding.etCheckDate.getEditText().getText().length() == 0) {
                    DialogHelper.ShowInfo(requireActivity(), mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.paymentDetailsCheckMandatory));
                    return false;
                }
                break;
        }
        // Reached when no required field for the type is empty.
        return true;
    }

    private void saveDetails() {
        PaymentDetails details = new PaymentDetails();
        // An empty cheque or transfer number leaves voucherOrChequeNumber null rather than empty.
        if(mBinding.etCheckNumber.getEditText().getText().length() != 0)
            details.voucherOrChequeNumber = mBinding.etCheckNumber.getEditText().getText().toString();
        // 0 is saved as the bank number when none was selected.
        details.bankNumber = mSelectedBankNumber == null ? 0 : mSelectedBankNumber;
        details.branchNumber = ParseHelper.safeParseInt(mBinding.etCheckBranch.getEditText().getText().toString());
        // The date comes from the tag, not from the displayed text, so credit dates keep their day
        // and time.
        details.repaymentOrValidityDate = (Date) mBinding.etCheckDate.getEditText().getTag();
        details.acountOrCardNumber = ParseHelper.ParseLong(mBinding.etCheckAccount.getEditText().getText().toString());
        // Without a listener the details are dropped and the sheet stays open.
        if(mListener != null){
            mListener.onResult(details);
            this.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing stops a late response from writing to this fragment's views after it has
        // detached.
        if(mSubscription != null){
            mSubscription.dispose();
        }
        // Cleared so that later dismiss callbacks no longer reach the host.
        mListener = null;
    }

    /**
     * onResult receives filled details from the OK button, and null from onDismiss.
     */
    public interface BottomSheetListener {
        void onResult(PaymentDetails details);
    }

    /**
     * Plain result holder filled by saveDetails. bankNumber is 0 when no bank was chosen, and the
     * date is the one stored in the date field's tag.
     */
    public static class PaymentDetails{
        public Long acountOrCardNumber;
        public int branchNumber;
        public int bankNumber;
        public String voucherOrChequeNumber;
        public Date repaymentOrValidityDate;
    }
}
