/*
 * Shows one student's account summary: finance totals, starting registry values and the current
 * contract. It also lets the user add, cancel or print the contract, print the student card
 * report, or send a contract signature link. The student comes from the constructor or from saved
 * state, and onViewCreated fills the view from it before fetching the contract. Each action that
 * changes the contract ends in reloadStudent, which fetches the student again and repopulates both
 * parts. Every network subscription goes into one CompositeDisposable, which is cleared on detach
 * and disposed on destroy.
 */
package com.draviria.mobile.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.ContractDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.StudentFinanceInfoDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.contractScreen;
import com.draviria.mobile.databinding.StudentAccountSumBinding;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.SignatureType;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.messaging.Message;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

public class StudentAccountDetailsFragment extends Fragment {


    /**
     * Argument key read in onCreate; when true, the contract report is requested as soon as the
     * fragment is created, before any view exists.
     */
    public static final String PrintContractParam = "print_contract";

    private StudentAccountSumBinding mBinding;

    public StudentAccountDetailsFragment() {

    }

    /**
     * When the system recreates the fragment it uses the empty constructor, so mStudent is then
     * set only from the "student" entry of the saved state.
     */
    public StudentAccountDetailsFragment(StudentDTO student) {
        mStudent = student;
    }

    /**
     * The student goes through the constructor, not the arguments bundle, so only the print flag
     * survives in the arguments.
     */
    public static StudentAccountDetailsFragment newInstance(StudentDTO student, boolean printContract) {

        StudentAccountDetailsFragment fragment = new StudentAccountDetailsFragment(student);
        Bundle args = new Bundle();
        args.putBoolean(PrintContractParam, printContract);
        fragment.setArguments(args);

        return fragment;
    }

    private StudentDTO mStudent;
    private CenterConfigDTO mConfig;
    private AdiStudentsRESTClient mStudentsService;
    private AdiReportsRESTClient mReportsClient;
    /**
     * Holds every pending request so they can be cancelled together; clear() in onDetach keeps the
     * container usable, while dispose() in onDestroy also makes RxJava dispose anything added
     * afterwards.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the student written by onSaveInstanceState, replacing whatever the constructor
        // set.
        if (savedInstanceState != null && savedInstanceState.containsKey("student")) {
            mStudent = (StudentDTO) savedInstanceState.getSerializable("student");
        }
        mConfig = UsersDataHelper.getCenterConfig(getActivity());
        mStudentsService = new AdiStudentsRESTClient(getActivity());
        mReportsClient = new AdiReportsRESTClient(getActivity());
        if(getArguments() != null && getArguments().getBoolean(PrintContractParam, false)) {
            printStudentContract();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSubscriptions.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("student", mStudent);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.student_account_menu, menu);
        // Remove menu items that are not relevant to this screen.
        menu.removeItem(R.id.complete_all);
        menu.removeItem(R.id.add_lesson);
        menu.removeItem(R.id.add_receipt_parent);
    }


    /**
     * Print opens the student card report; cancel finishes the host activity; other items fall
     * through to the default handling.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.print) {
            printStudentAccountReport();
            return true;
        }
        else if (id == R.id.action_cancel) {
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Does nothing without a student; otherwise the report request is handed to ReportsHelper and
     * its disposable is tracked so it can be cancelled with the rest.
     */
    private void printStudentAccountReport() {

        if (mStudent != null) {
            mSubscriptions.add(ReportsHelper.getAndShowReport(
                    getActivity(),
                    mReportsClient.getStudentCardReport(mStudent.getId())));
        }
    }

    /**
     * Same flow as the card report, but requests the contract report for the student id.
     */
    private void printStudentContract() {

        if (mStudent != null) {
            mSubscriptions.add(ReportsHelper.getAndShowReport(
                    getActivity(),
                    mReportsClient.getStudentContractReport(mStudent.getId())));
        }
    }

    @Override
    public void onDestroy() {
        mSubscriptions.dispose();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            getActivity();
        }
        setHasOptionsMenu(true);
        mBinding = StudentAccountSumBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The original text colors are captured before populateFields can turn the balance red, so
        // a later non-negative balance can restore them.
        mBalanceDefaultColors = mBinding.tvStudentFinanceTotalBalance.getTextColors();
        populateFields();
        getStudentContract();

        // Opens the contract screen with the current student; the outcome is handled by
        // mContractActivityResultLauncher.
        mBinding.btEnableContract.setOnClickListener(v -> {
            v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
            Intent intent = new Intent(getActivity(), contractScreen.class);
            intent.putExtra("student", mStudent);
            mContractActivityResultLauncher.launch(intent);
        });

        // Shared confirmation handler for cancelling a contract; on yes the host result is set to
        // -1 (the value of RESULT_OK) right away, before the cancel request finishes.
        mConfirm = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE: //YES
                    removeContract();
                    getActivity().setResult(-1);
                    break;
                case DialogInterface.BUTTON_NEGATIVE: //NO
                    break;
            }
        };

        mBinding.btDisableContract.setOnClickListener(v -> {
            v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
            DialogHelper.ShowQuestion(
                    getActivity(),
                    mConfirm,
                    getString(R.string.studentContractsRemoveTitle),
                    getString(R.string.studentContractsRemoveMessage));
        });

        // Same contract report as the print_contract argument triggers.
        mBinding.btnPrintContract.setOnClickListener(v -> {
            printStudentContract();
        });

        // Opens a popup menu to choose whose signature link is sent.
        mBinding.btnSendSignatureLink.setOnClickListener(this::showSignaturePopupMenu);
    }

    /**
     * Registered while fields are initialised, which is before the fragment is created, as
     * registerForActivityResult requires; a RESULT_OK from the contract screen reloads the student
     * and passes OK on to the host activity.
     */
    ActivityResultLauncher<Intent> mContractActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            reloadStudent();
            getActivity().setResult(Activity.RESULT_OK);
        }
    });
    private DialogInterface.OnClickListener mConfirm;
    private ColorStateList mBalanceDefaultColors;

    private void showSignaturePopupMenu(View v) {
        final PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.contract_signature_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this::onMenuItemClick);
        popup.show();
    }

    /**
     * Returns false for unknown items so the popup does not consume them.
     */
    private boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sendStudentLink) {
            sendSignatureLink(SignatureType.Student);
            return true;
        } else if (id == R.id.sendPayingEntityLink) {
            sendSignatureLink(SignatureType.PayingEntity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires a student id. Recipients depend on the type: Student gets the cell number, plus the
     * email when one is set; PayingEntity gets an empty phone and email, so the Message carries
     * only the text for the SMS helper.
     */
    private void sendSignatureLink(SignatureType signatureType) {
        if (mStudent.getId() == null)
            return;
        String cellphone = signatureType == SignatureType.Student ? mStudent.getCellNum() : "";
        String email =
                mStudent.getEmail() != null && signatureType != SignatureType.PayingEntity ? mStudent.getEmail() : "";
        mSubscriptions.add(mStudentsService.getSignatureLink(mStudent.getId(), mConfig.getId(), signatureType.toString(), mStudent.getContractId())
                .subscribe(
                        returnVal -> {
                            // A null link is reported with the same dialog as a failed request.
                            if (returnVal == null) {
                                DialogHelper.ShowInfo(
                                        getActivity(),
                                        getString(R.string.paymentLinkErrorTitle),
                                        getString(R.string.paymentLinkErrorGeneral));
                            } else {
                                String msg;
                                if (signatureType == SignatureType.PayingEntity) {
                                    // The paying-entity text is formatted with the student's name;
                                    // in both cases the link is appended directly after the text.
                                    msg = getString(R.string.contractSignatureLinkPayingEntitySMS, mStudent.getName()) + returnVal;
                                } else {
                                    msg = getString(R.string.contractSignatureLinkSMS) + returnVal;
                                }
                                Message message = new Message(msg, cellphone, email);
                                StudentUtils.sendSMS(getActivity(), message);
                            }
                        },
                        error ->  {
                            DialogHelper.ShowInfo(
                                    getActivity(),
                                    getString(R.string.paymentLinkErrorTitle),
                                    getString(R.string.paymentLinkErrorGeneral));
                        })
        );
    }

    /**
     * No-op without a contract; on success it shows a toast, marks the host result OK and reloads
     * the student so the buttons and details follow the removal.
     */
    public void removeContract() {
        if (mStudent.getContractId() == null) {
            return;
        }
        mSubscriptions.add(
                mStudentsService.cancelContract(mStudent.getContractId())
                        .subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
                            @Override
                            protected void onData(Void aVoid) {
                                DialogHelper.ShowToast(StudentAccountDetailsFragment.this.getActivity(), R.string.studentContractsRemoved);
                                StudentAccountDetailsFragment.this.getActivity().setResult(Activity.RESULT_OK);
                                reloadStudent();
                            }
                        }));
    }

    /**
     * The student is fetched again by id; on success it replaces mStudent, then populateFields
     * sets visibility from the new contract id before getStudentContract fills the contract
     * fields.
     */
    private void reloadStudent() {
        mSubscriptions.add(
                mStudentsService.getStudent(mStudent.getId(), true)
                        .subscribeWith(new CallbackWrapper<StudentDTO>(getActivity()) {
                            @Override
                            protected void onSuccess(StudentDTO obj) {
                                mStudent = obj;
                                populateFields();
                                getStudentContract();
                            }
                        }));
    }

    /**
     * Runs only when the student has a contract id; a null contract in the response leaves the
     * fields unchanged.
     */
    private void getStudentContract() {
        if (mStudent.getContractId() != null) {
            mSubscriptions.add(
                    mStudentsService.getContract(mStudent.getContractId())
                            .subscribeWith(new CallbackWrapper<ContractDTO>(getActivity()) {
                                @Override
                                protected void onSuccess(ContractDTO obj) {
                                    if (obj != null) {
                                        mBinding.llContractDetails.setVisibility(View.VISIBLE);
                                        mBinding.etStudentAccountLessons.setText(String.valueOf(obj.getLessons()));
                                        mBinding.etStudentAccountInTests.setText(String.valueOf(obj.getInternalTests()));
                                        mBinding.etStudentAccountTests.setText(String.valueOf(obj.getExternalTests()));
                                        mBinding.etStudentAccountPrice.setText(String.valueOf(obj.getPrice()));
                                        // Every numeric field is set with String.valueOf, so a
                                        // null value from the contract would show as the text
                                        // "null".
                                        mBinding.cbIncludeRegFee.setChecked(obj.getRegistrationFeeIncluded());
                                        // The paying-entity fields are cleared when the contract
                                        // has none.
                                        if (obj.getPayingEntityId() != null)
                                            mBinding.etStudentAccountEntityId.setText(String.valueOf(obj.getPayingEntityId()));
                                        else
                                            mBinding.etStudentAccountEntityId.setText("");
                                        if (obj.getPayingEntity() != null)
                                            mBinding.etStudentAccountEntityName.setText(obj.getPayingEntity());
                                        else
                                            mBinding.etStudentAccountEntityName.setText("");
                                    }
                                }
                            }));
        }
    }

    /**
     * The finance block is filled only when finance info exists; otherwise earlier texts stay in
     * place. The registry is read without a null check whenever finance info is present.
     */
    private void populateFields() {
        if (mStudent.getFinanceInfo() != null) {
            StudentFinanceInfoDTO info = mStudent.getFinanceInfo();
            mBinding.tvStudentDetails.setText(mStudent.getName() +
                    " (" + mStudent.getDisplayId().toString() + ")");
            mBinding.tvStudentFinanceInitBalance.setText(String.valueOf(mStudent.getRegistry().getStartBalance()));
            // Shows the total owed followed by the future debt in parentheses, e.g. 500 owed and
            // 200 future gives "500(200)".
            mBinding.tvStudentFinanceTotalCharged.setText(mStudent.getFinanceInfo().getTotalOwed() +
                    "(" + info.getFutureDebt() + ")");
            mBinding.tvStudentFinanceTotalPaid.setText(String.valueOf(info.getTotalPayed()));
            mBinding.tvStudentFinanceTotalBalance.setText(String.valueOf(info.getTotalBalance()));

            // A negative balance uses invalid_color. A zero or positive balance gets the
            // view's original color back.
            if (info.getTotalBalance() < 0)
                mBinding.tvStudentFinanceTotalBalance
                        .setTextColor(getResources().getColor(R.color.invalid_color));
            else
                mBinding.tvStudentFinanceTotalBalance.setTextColor(mBalanceDefaultColors);

            // Starting lessons go in parentheses before the total, which is formatted with two
            // decimals in the US locale, e.g. start 3 and total 12.5 gives "(3) 12.50".
            mBinding.tvStudentFinanceTotalLessons.setText("(" + mStudent.getRegistry().getStartLessons() + ") " +
                    String.format(Locale.US, "%.2f", info.getTotalLessons()));
            mBinding.tvStudentFinanceTotalInternal.setText("(" + mStudent.getRegistry().getStartInternalTests() + ") " +
                    info.getTotalInternalTests());
            mBinding.tvStudentFinanceTotalTests.setText("(" + mStudent.getRegistry().getStartTests() + ") " +
                    info.getTotalTests());
        }

        // An active student with a contract gets the cancel button, an active one without gets the
        // add button, and an inactive student gets neither; the details layout depends only on the
        // contract id.
        mBinding.btDisableContract.setVisibility(
                (mStudent.getContractId() != null && mStudent.getActive()) ? View.VISIBLE : View.GONE);
        mBinding.btEnableContract.setVisibility(
                (mStudent.getContractId() == null && mStudent.getActive()) ? View.VISIBLE : View.GONE);
        mBinding.llContractDetails.setVisibility(
                (mStudent.getContractId() == null) ? View.GONE : View.VISIBLE
        );
    }
}
