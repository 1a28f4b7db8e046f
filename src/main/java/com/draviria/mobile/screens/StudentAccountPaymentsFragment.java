/*
 * Shows a student's account as an expandable tree of documents with their expenses, payments and
 * linked documents, and lets the user add documents or act on rows through a context menu.
 * reloadData fetches the student's extended payment list, rebuildTree turns each document into a
 * recursive TreeNode, and updateTotalSum prints the sum of top-level payment documents. The three
 * row holders share RtlCustomViewHolder's indentation and expander logic, and PaymentViewHolder
 * reads the payment-method map that onCreate fills in the background. A long click records the
 * pressed row in one of the three context fields before the menu is built, and menu actions, the
 * add-document launcher and onActivityResult all end in reloadData.
 */
package com.draviria.mobile.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.draviria.mobile.AccountingMenuListener;
import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.ExpenseDTO;
import com.draviria.mobile.Entities.dto.PaymentDTO;
import com.draviria.mobile.Entities.dto.PaymentMethodDTO;
import com.draviria.mobile.Entities.dto.PaymentMethodType;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.StudentAccountReceiptsBinding;
import com.draviria.mobile.entity_utils.BookkeepingUtils;
import com.draviria.mobile.entity_utils.DocumentUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiDocumentsRESTClient;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.invoiceScreen;
import com.amrdeveloper.treeview.TreeNode;
import com.amrdeveloper.treeview.TreeViewAdapter;
import com.amrdeveloper.treeview.TreeViewHolder;
import com.amrdeveloper.treeview.TreeViewHolderFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentAccountPaymentsFragment extends Fragment {

    private StudentAccountReceiptsBinding mBinding;

    /**
     * Holds every request this fragment starts; onDestroy disposes it and onDetach clears it, so
     * no response is delivered into a fragment that is being torn down.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    private AdiDocumentsRESTClient mDocumentsClient;
    private AdiReportsRESTClient mReportsClient;
    private AdiCommonRESTClient mCommonRestClient;

    /**
     * Keyed by payment method id and filled once, asynchronously, in onCreate. PaymentViewHolder
     * looks every payment's method up here; rows bound before this list arrives show no method
     * and are rebound once it does.
     */
    private final Map<Integer, PaymentMethodDTO> mPaymentMethods = new HashMap<>();

    /**
     * Row last long-pressed: for the three row layouts the long-click listener sets exactly one of
     * these and nulls the other two, and onCreateContextMenu reads them to decide which menu to
     * build.
     */
    DocumentDTO mContextDoc;
    PaymentDTO mContextPayment;
    ExpenseDTO mContextExpense;

    /**
     * Two-digit day, month and year separated by slashes; shared by the document and cheque rows.
     */
    private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd/MM/yy");

    private AccountingMenuListener mDocumentMenuListener;
    private StudentDTO mStudent;



    /**
     * Used when the system re-creates the fragment; mStudent stays null until onCreate restores it
     * from the saved state, and reloadData and the add actions call mStudent methods, so that
     * restore must happen first.
     */
    public StudentAccountPaymentsFragment() {
    }

    /**
     * Normal entry point; the student supplies the id for every request and the name passed to the
     * invoice screen.
     */
    public StudentAccountPaymentsFragment(StudentDTO student) {
        mStudent = student;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mDocumentMenuListener = new AccountingMenuListener(requireActivity(), false);

        mDocumentsClient = new AdiDocumentsRESTClient(requireActivity());
        mReportsClient = new AdiReportsRESTClient(requireActivity());
        mCommonRestClient = new AdiCommonRESTClient(requireContext());

        // The payment-method request needs no student, so it can start before the saved student is
        // restored below.
        mSubscriptions.add(mCommonRestClient.findPaymentMethods()
                .subscribeWith(new CallbackWrapper<List<PaymentMethodDTO>>(requireContext()) {
                    @Override
                    protected void onSuccess(List<PaymentMethodDTO> list) {
                        for (PaymentMethodDTO m: list) {
                            mPaymentMethods.put(m.getId(), m);
                        }
                        // The binding is still null when the response arrives before onCreateView;
                        // rows created afterwards are bound with the filled map anyway, so only
                        // already-bound rows need this refresh.
                        if (mBinding != null && mBinding.rvPayments.getAdapter() != null) {
                            mBinding.rvPayments.getAdapter().notifyDataSetChanged();
                        }
                    }
                }));

        // Restores the student after re-creation through the no-argument constructor.
        if (savedInstanceState != null && savedInstanceState.containsKey("student"))
            mStudent = (StudentDTO)savedInstanceState.getSerializable("student");

        setHasOptionsMenu(true);
    }

    /**
     * Reloads for any request and result code, without checking either.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reloadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mSubscriptions.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            getActivity();
        }

        setHasOptionsMenu(true);

        mBinding = StudentAccountReceiptsBinding.inflate(inflater, container, false);

        mBinding.rvPayments.setLayoutManager(new LinearLayoutManager(requireContext()));
        mBinding.rvPayments.setNestedScrollingEnabled(false);

        // Picks the holder class from the layout id each TreeNode was given in createRootNode; an
        // unknown layout falls back to the base holder, which only indents and sets the expander.
        TreeViewHolderFactory factory = (v, layout) -> {
            if (layout == R.layout.balance_row_extended) {
                return new DocumentViewHolder(v);
            } else if (layout == R.layout.balance_row_new_expense ) {
                return new ExpenseViewHolder(v);
            } else if (layout == R.layout.balance_row_new_payment) {
                return new PaymentViewHolder(v);
            }
            return new RtlCustomViewHolder(v);
        };

        TreeViewAdapter treeViewAdapter = new TreeViewAdapter(factory);

        mBinding.rvPayments.setAdapter(treeViewAdapter);

        // Casts the node value by its layout and stores it as the context row; returning true
        // consumes the long click.
        treeViewAdapter.setTreeNodeLongClickListener((node, v) -> {
            switch (node.getLayoutId()) {
                case R.layout.balance_row_new_expense:
                    mContextDoc = null;
                    mContextPayment = null;
                    mContextExpense = (ExpenseDTO)node.getValue();
                    break;
                case R.layout.balance_row_extended:
                    mContextDoc = (DocumentDTO)node.getValue();
                    mContextPayment = null;
                    mContextExpense = null;
                    break;
                case R.layout.balance_row_new_payment:
                    mContextDoc = null;
                    mContextPayment = (PaymentDTO) node.getValue();
                    mContextExpense = null;
                    break;
            }
            // This leads to onCreateContextMenu, which depends on the fields just set.
            mBinding.rvPayments.showContextMenuForChild(v);
            return true;
        });

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lets showContextMenuForChild reach onCreateContextMenu; the first load
        // starts only once the adapter is attached in onCreateView.
        registerForContextMenu(mBinding.rvPayments);

        reloadData();
    }

    @Override
    public void onDestroy() {
        mSubscriptions.dispose();

        super.onDestroy();
    }


    /**
     * Saves the student under the same key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("student", mStudent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        v.playSoundEffect(android.view.SoundEffectConstants.CLICK);

        // Document rows get document actions and a title, payment rows get payment actions; an
        // expense row leaves both fields null, so only what the superclass adds is shown.
        if (mContextDoc != null) {
            mDocumentMenuListener.createDocumentContextMenu(menu, mContextDoc);

            menu.setHeaderTitle(R.string.generalContextTitle);
        } else if (mContextPayment != null) {
            mDocumentMenuListener.createPaymentContextMenu(menu, mContextPayment);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The listener returns a boolean stream: true means data changed and the tree is reloaded,
        // an error shows a general info dialog. Every item is reported as handled.
        mSubscriptions.add(mDocumentMenuListener.onMenuItemSelected(item).subscribe(r -> {
            if (r)
                reloadData();
        }, e -> DialogHelper.ShowInfo(getActivity(), (dialog, id) -> {
        }, getString(R.string.dialogInternetErrorTitle), getString(R.string.datestoreGeneralError))));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // The three add items differ only in the document type passed on; manual income goes to a
       // separate bookkeeping screen.
       switch (item.getItemId()) {
           case R.id.action_cancel:
               getActivity().finish();
               return true;

           case R.id.print :
               printStudentAccountReport();
               return true;

           case R.id.add_invoice:
               addReceipt(DocumentDTO.DocumentType.INVOICE);
               return true;

           case R.id.add_receipt:
               addReceipt(DocumentDTO.DocumentType.RECEIPT);
               return true;

           case R.id.add_invoice_receipt:
               addReceipt(DocumentDTO.DocumentType.INVOICE_RECEIPT);
               return true;

           case R.id.add_manual_income:
               createManualIncome();
               return true;

       }
       return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Print and complete-all are taken out of the shared student account menu on this screen.
        inflater.inflate(R.menu.student_account_menu, menu);

        menu.removeItem(R.id.print);
        menu.removeItem(R.id.complete_all);

        // lessons are not created from this screen
        menu.removeItem(R.id.add_lesson);
    }

    /**
     * Fetches the student's documents with nested expenses, payments and related documents; each
     * success replaces the whole tree and the total, so repeated calls redraw from the latest
     * response.
     */
    private void reloadData() {
        mSubscriptions.add(mDocumentsClient.findStudentPaymentsExtended(mStudent.getId())
            .subscribeWith(new CallbackWrapper<List<DocumentDTO>>(getActivity()) {
                @Override
                protected void onSuccess(List<DocumentDTO> items) {
                    rebuildTree(items);
                    updateTotalSum(items);
                }
            }));
    }

    /**
     * Builds one document node and recurses into its related documents, so nesting depth follows
     * the data. Children come in this order: expenses, payments, related invoices, related
     * receipts, then the single manual-income document; e.g. a receipt with two payments and one
     * related invoice gets three children, the invoice last with its own children below it.
     */
    private TreeNode createRootNode(DocumentDTO doc){
        TreeNode node = new TreeNode(doc, R.layout.balance_row_extended);

        if (doc.getExpenses() != null && !doc.getExpenses().isEmpty()) {
            for (ExpenseDTO e : doc.getExpenses()) {
                node.addChild(new TreeNode(e, R.layout.balance_row_new_expense));
            }
        }

        if (doc.getPayments() != null && !doc.getPayments().isEmpty()) {
            for (PaymentDTO p : doc.getPayments()) {
                node.addChild(new TreeNode(p, R.layout.balance_row_new_payment));
            }
        }

        // Related lists may be null; each related document becomes a full subtree, not a flat row.
        if (doc.getRelatedInvoices() != null) {
            for (DocumentDTO i: doc.getRelatedInvoices()) {
                node.addChild(createRootNode(i));
            }
        }

        if (doc.getRelatedReceipts() != null) {
            for (DocumentDTO r: doc.getRelatedReceipts()) {
                node.addChild(createRootNode(r));
            }
        }
        if (doc.getRelatedManualIncome() != null) {
            node.addChild(createRootNode(doc.getRelatedManualIncome()));
        }
        return node;
    }

    /**
     * Each top-level DTO becomes a level-0 node, and the adapter's node list is replaced as a
     * whole.
     */
    private void rebuildTree(List<DocumentDTO> items) {
        List<TreeNode> nodes = new ArrayList<>();
        for (DocumentDTO doc: items) {
            nodes.add(createRootNode(doc));
        }
        ((TreeViewAdapter)mBinding.rvPayments.getAdapter()).updateTreeNodes(nodes);
    }


    /**
     * Sums sumAfterTax of top-level documents whose type DocumentUtils counts as a payment
     * document; nested related documents are not added. E.g. two payment documents of 100 and 50.5
     * plus an invoice of 200 give 150.5, printed with the locale's separators and at most two
     * decimals.
     */
    private void updateTotalSum(List<DocumentDTO> items) {
        float sum = 0;
        for (DocumentDTO d: items) {
            if (DocumentUtils.isPaymentDoc(d.getDocumentType()))
                sum += d.getSumAfterTax();
        }
        NumberFormat instance = NumberFormat.getInstance();
        instance.setMaximumFractionDigits(2);
        mBinding.tvTotalReceipts.setText(instance.format(sum));
    }


    /**
     * Row for a single payment under its document: method name, amount and, for cheque methods,
     * the cheque number and repayment date.
     */
    public class PaymentViewHolder extends RtlCustomViewHolder {

        private final TextView tvTotalSum;
        private final TextView tvPaymentType;
        private final TextView tvRepaymentDate;
        private final TextView tvRepaymentDateTitle;

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTotalSum = itemView.findViewById(R.id.tvTotalSum);
            tvPaymentType = itemView.findViewById(R.id.tvPaymentType);
            tvRepaymentDate = itemView.findViewById(R.id.tvRepaymentDate);
            tvRepaymentDateTitle = itemView.findViewById(R.id.tvRepaymentDateTitle);
        }

        @Override
        public void bindTreeNode(TreeNode node) {

            super.bindTreeNode(node);

            PaymentDTO payment = (PaymentDTO)node.getValue();
            // A method not loaded yet or not in the map gives an empty method text and hides the
            // date fields.
            PaymentMethodDTO method = mPaymentMethods.get(payment.getPaymentMethodId());
            String methodText = method != null ? method.getPaymentMethod() : "";
            boolean checkOrVoucher = method != null && method.getPaymentMethodType() == PaymentMethodType.CHEQUE;
            if (checkOrVoucher) {
                methodText += " " + payment.getVoucherOrChequeNumber();
                // For cheque methods the repayment date must be non-null, since formatting a null
                // date throws.
                tvRepaymentDate.setText(shortDateFormat.format(payment.getRepaymentOrValidityDate()));
            }
            tvRepaymentDateTitle.setVisibility(checkOrVoucher? View.VISIBLE: View.GONE);
            tvRepaymentDate.setVisibility(checkOrVoucher? View.VISIBLE: View.GONE);
            tvPaymentType.setText(methodText);
            NumberFormat instance = NumberFormat.getNumberInstance();
            instance.setMaximumFractionDigits(2);
            // The amount gets the currency string in front and is rounded to at most two decimals,
            // e.g. 99.999 shows as 100.
            tvTotalSum.setText(getString(R.string.generalNis) + " " + instance.format(payment.getPaymentSum()));

            // The parent is always a document node, because createRootNode adds payments only
            // under documents; an open payment gets the invalid-card color.
            if (DocumentUtils.isPaymentOpen(payment, (DocumentDTO)node.getParent().getValue())) {
                itemView.setBackgroundColor(getResources().getColor(R.color.colorCarsCardInvalid));
            } else {
                itemView.setBackgroundColor(getResources().getColor(R.color.colorGeneralRowOdd));
            }
        }
    }


    /**
     * Expense row: description, quantity in the default number format (up to three decimals), and
     * the pre-tax sum with currency.
     */
    public class ExpenseViewHolder extends RtlCustomViewHolder {
        private final TextView tvTotalSum;
        private final TextView tvItem;
        private final TextView tvAmount;


        public ExpenseViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTotalSum = itemView.findViewById(R.id.tvTotalSum);
            tvItem = itemView.findViewById(R.id.tvItem);
            tvAmount = itemView.findViewById(R.id.tvAmount);

        }

        @Override
        public void bindTreeNode(TreeNode node) {

            super.bindTreeNode(node);

            ExpenseDTO expense = (ExpenseDTO) node.getValue();

            tvItem.setText(expense.getExpenseDescription());
            tvAmount.setText(NumberFormat.getInstance().format(expense.getExpenseAmount()));
            NumberFormat instance = NumberFormat.getNumberInstance();
            instance.setMaximumFractionDigits(2);
            tvTotalSum.setText(getString(R.string.generalNis) + " " + instance.format(expense.getExpenseSumBeforeTax()));
        }
    }

    /**
     * Document row, used at any depth of the tree.
     */
    public class DocumentViewHolder extends RtlCustomViewHolder {
        private final TextView tvDate;
        private final TextView tvTime;
        private final TextView tvId;
        private final TextView tvNotes;
        private final TextView tvType;
        private final TextView tvCustomer;
        private final TextView tvTotal;
        private final ImageView ivExpander;

        public DocumentViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvId  = itemView.findViewById(R.id.tvId);
            tvNotes = itemView.findViewById(R.id.tvNotes);
            tvType = itemView.findViewById(R.id.tvType);
            tvCustomer = itemView.findViewById(R.id.tvCustomer);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            ivExpander = itemView.findViewById(R.id.ivExpander);

        }

        @Override
        public void bindTreeNode(TreeNode node) {
            super.bindTreeNode(node);

            DocumentDTO doc = (DocumentDTO)node.getValue();
            tvDate.setText(shortDateFormat.format(doc.getDocumentDate()));
            tvTime.setText(Utils.TimeToDisplay(doc.getDocumentDate()));
            tvId.setText(doc.getReferenceDocumentId());
            tvNotes.setText(doc.getNotes() != null? doc.getNotes().trim(): "");
            tvCustomer.setText(doc.getCustomerName());
            NumberFormat instance = NumberFormat.getNumberInstance();
            instance.setMaximumFractionDigits(2);
            tvTotal.setText(getString(R.string.generalNis) + " " + instance.format(doc.getSumAfterTax()));
            tvType.setText(DocumentUtils.documentTypeToString(doc.getDocumentType(), requireContext()));

            // Open invoices and receipts are highlighted only at the top level; nested documents
            // always use the odd row color, other top-level documents the even one.
            if (node.getLevel() == 0 && (DocumentUtils.isOpenInvoice(doc) || DocumentUtils.isOpenReceipt(doc))) {
                itemView.setBackgroundColor(getResources().getColor(R.color.colorCarsCardInvalid));
            } else if (node.getLevel() > 0) {
                itemView.setBackgroundColor(getResources().getColor(R.color.colorGeneralRowOdd));
            } else {
                itemView.setBackgroundColor(getResources().getColor(R.color.colorGeneralRowEven));
            }

        }
    }

    /**
     * Base holder for every row: indents by depth on the right side and updates the expander arrow
     * when the row layout has one.
     */
    public class RtlCustomViewHolder extends TreeViewHolder {

        int PADDING = 50; // in PX format

        public RtlCustomViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindTreeNode(TreeNode node) {
            int left = itemView.getPaddingLeft();
            // Only the right padding changes with depth: level 0 gets 0 and level 2 gets 100 px.
            // It is set on every bind, so a recycled row keeps no old indent.
            int right = node.getLevel() * PADDING;
            int top = itemView.getPaddingTop();
            int bottom = itemView.getPaddingBottom();

            itemView.setPadding(left, top, right, bottom);

            ImageView ivExpander = itemView.findViewById(R.id.ivExpander);
            if (ivExpander != null) {
                // Invisible rather than gone, so leaf rows keep the space the arrow takes on
                // expandable rows.
                ivExpander.setVisibility(node.getChildren().isEmpty()?
                        View.INVISIBLE: View.VISIBLE);
                // Down arrow when expanded, left chevron when collapsed.
                if (node.isExpanded()) {
                    ivExpander.setImageDrawable(ResourcesCompat.getDrawable(requireContext().getResources(),
                            R.drawable.baseline_expand_more_24,
                            requireContext().getTheme()));
                } else {
                    ivExpander.setImageDrawable(ResourcesCompat.getDrawable(requireContext().getResources(),
                            R.drawable.baseline_chevron_left_24,
                            requireContext().getTheme()));
                }
            }
        }
    }

    /// --- launchers --------------------------------------------------------

    ActivityResultLauncher<Intent> mInvoiceActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only a successful result refreshes the tree; the host activity's result is then
                // also set to OK, so it returns RESULT_OK to whatever started it.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    reloadData();

                    getActivity().setResult(Activity.RESULT_OK);
                }
            }
    );


    /**
     * Opens the invoice screen for this student, passing the document type as its ordinal, so
     * reordering DocumentType changes the meaning of the value sent.
     */
    private void addReceipt(DocumentDTO.DocumentType type) {


        Intent invoiceIntent = new Intent(getActivity(), invoiceScreen.class);
        invoiceIntent.putExtra("studentName", mStudent.getName());
        invoiceIntent.putExtra("studentId", mStudent.getId());
        invoiceIntent.putExtra("type", type.ordinal());
        mInvoiceActivityResultLauncher.launch(invoiceIntent);
    }

    /**
     * Hands off to the bookkeeping helper with only the student id.
     */
    private void createManualIncome() { BookkeepingUtils.showReceiptScreen(getActivity(), mStudent.getId()); }

    /**
     * Does nothing without a student; otherwise fetches the student card report and shows it,
     * tracked with the other requests.
     */
    private void printStudentAccountReport() {
        if (mStudent != null) {
            mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(), mReportsClient.getStudentCardReport(mStudent.getId())));
        }
    }
}
