/*
 * Holds one combined invoice-and-receipt document: customer details, notes, a discount, expense
 * lines, payments, and two Income records, one for the invoiced amount and one for the payments
 * received. calculateInvoiceReceipt turns the expense lines and the invoice income's VAT percent
 * into line totals, an expense sum and the invoice income's after-tax, total and tax sums, then
 * folds the payments into the payment income. It does this only while the payment income's status
 * is OPEN. The copy constructor builds a reversing document from an existing one, and equality and
 * hashing rest on documentId alone.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.SettingsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class InvoiceReceipts implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer documentId;
	private Date invoiceReceiptPaymentDueDate;
	private String documentNotes;
	private String documentPrivateNotes;
	private float paymentWithoutInvoice;
	private boolean printOriginal;
	private boolean canceled;
	/**
	 * Invoice-side income; calculateInvoiceReceipt reads its VAT percent and writes its
	 * sumAfterTax, totalSum and taxSum.
	 */
	private Income invoiceReceiptIncomeId;
	private String customerName;
	private String customerAddress;
    /**
     * Percent from 0 to 100; calculateInvoiceReceipt multiplies the expense sum by (100 -
     * discountPercent) / 100.
     */
    private float discountPercent;
    /**
     * Sum of the line totals before discount and VAT, set by calculateInvoiceReceipt.
     */
    private float expenseSum;
    /**
     * Not written by calculateInvoiceReceipt or the copy constructor; only the setter and the
     * no-argument constructor change it.
     */
    private float sumLeft;
    private Integer uniqueUserSequence;
    private Collection<Payments> paymentsCollection;
	private Collection<Expenses> expensesCollection;
    private Income documentIncomeId;//payment income
    
    /**
     * All three sums start at zero; printOriginal stays false here, unlike in the copy
     * constructor.
     */
    public InvoiceReceipts() {this.discountPercent = 0.0f;this.expenseSum = 0.0f;this.sumLeft = 0.0f;}
    
    /**
	 * Copy constructor with negated sums
	 */
	public InvoiceReceipts(InvoiceReceipts source) {
		// documentId, uniqueUserSequence, canceled, sumLeft and the due date are not copied, so
		// the new document keeps their defaults (null, null, false, 0, null) until they are set.
		this.customerAddress = source.getCustomerAddress();
		this.customerName = source.getCustomerName();
		this.documentPrivateNotes = source.getDocumentPrivateNotes();
		this.paymentWithoutInvoice = source.getPaymentWithoutInvoice() * -1;
		this.documentIncomeId = new Income(source.getDocumentIncomeId(),true);
		
		// Both source collections must be non-null because they are iterated directly; each
		// element is rebuilt through its own copy constructor rather than shared.
		this.paymentsCollection = new ArrayList<Payments>();
		for (Payments item: source.getPaymentsCollection()) {
			Payments temp = new Payments(item);
			this.paymentsCollection.add(temp);
		}
		
		this.invoiceReceiptIncomeId = new Income(source.getInvoiceReceiptIncomeId(),true);
        // Discount is kept as is, since the expense sums are already negated.
        this.discountPercent = source.getDiscountPercent();
        this.expenseSum = source.getExpenseSum() * -1;
        this.expensesCollection = new ArrayList<Expenses>();
        for (Expenses item: source.getExpensesCollection()) {
			Expenses temp = new Expenses(item);
			this.expensesCollection.add(temp);
        }
		
		// Notes are the hcDocumentNotes string resource followed by the source's
		// uniqueUserSequence, so SettingsHelper.appContext must already be set.
		this.documentNotes = SettingsHelper.appContext.getString(R.string.hcDocumentNotes) + " " + source.getUniqueUserSequence();
		this.printOriginal = true;
    }
	public Integer getUniqueUserSequence() {
		return uniqueUserSequence;
	}
	public void setUniqueUserSequence(Integer uniqueUserSequence) {
		this.uniqueUserSequence = uniqueUserSequence;
	}
	public Income getDocumentIncomeId() {
		return documentIncomeId;
	}
	public void setDocumentIncomeId(Income documentIncomeId) {
		this.documentIncomeId = documentIncomeId;
	}
	public Income getInvoiceReceiptIncomeId() {
		return invoiceReceiptIncomeId;
	}
	public void setInvoiceReceiptIncomeId(Income invoiceReceiptIncomeId) {
		this.invoiceReceiptIncomeId = invoiceReceiptIncomeId;
	}
	public Integer getDocumentId() {
		return documentId;
	}
	public void setDocumentId(Integer documentId) {
		this.documentId = documentId;
	}
	public String getDocumentNotes() {
		return documentNotes;
	}
	public void setDocumentNotes(String documentNotes) {
		this.documentNotes = documentNotes;
	}
	public String getDocumentPrivateNotes() {
		return documentPrivateNotes;
	}
	public void setDocumentPrivateNotes(String documentPrivateNotes) {
		this.documentPrivateNotes = documentPrivateNotes;
	}
	public float getPaymentWithoutInvoice() {
		return paymentWithoutInvoice;
	}
	public void setPaymentWithoutInvoice(float paymentWithoutInvoice) {
		this.paymentWithoutInvoice = paymentWithoutInvoice;
	}
	public boolean getPrintOriginal() {
		return printOriginal;
	}
	public void setPrintOriginal(boolean printOriginal) {
		this.printOriginal = printOriginal;
	}
	public boolean getCanceled() {
		return canceled;
	}
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerAddress() {
		return customerAddress;
	}
	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}
	public Date getInvoiceReceiptPaymentDueDate() {
		return invoiceReceiptPaymentDueDate;
	}
	public void setInvoiceReceiptPaymentDueDate(Date invoiceReceiptPaymentDueDate) {
		this.invoiceReceiptPaymentDueDate = invoiceReceiptPaymentDueDate;
	}
	public float getDiscountPercent() {
		return discountPercent;
	}
	public void setDiscountPercent(float discountPercent) {
		this.discountPercent = discountPercent;
	}
	public float getExpenseSum() {
		return expenseSum;
	}
	public void setExpenseSum(float expenseSum) {
		this.expenseSum = expenseSum;
	}
	public float getSumLeft() {
		return sumLeft;
	}
	public void setSumLeft(float sumLeft) {
		this.sumLeft = sumLeft;
	}
	public Collection<Payments> getPaymentsCollection() {
		return paymentsCollection;
	}
	public void setPaymentsCollection(Collection<Payments> paymentsCollection) {
		this.paymentsCollection = paymentsCollection;		
	}
	public Collection<Expenses> getExpensesCollection() {
		return expensesCollection;
	}
	public void setExpensesCollection(Collection<Expenses> collection) {
		this.expensesCollection = collection;
	}
	/**
	 * calculateInvoiceReceipt - perform calclulatins on open invoiceReceipt
	 */
	public boolean calculateInvoiceReceipt() {
		float temp1;
		
		// documentIncomeId must be set. The gate reads the payment income's status, yet the
		// invoice income is updated too; when it is not OPEN every sum stays untouched. Every path
		// returns true, so the result carries no success flag.
		if (!this.getDocumentIncomeId().getStatus().equals(IncomeStatus.OPEN)) {
			return true;
		}
		
		if (this.expensesCollection == null || this.expensesCollection.isEmpty())
			return true;
		
		/*
		We have list of Expences
		Calculate expenses sum & VAT sum of each expsence:
			expencesTotalSum & expencesTotalSumWithTax
		*/

		float tempExpenseSum = 0;
		// Lines with a zero amount or price are skipped and keep whatever totals they held before.
		for (Expenses expense : this.expensesCollection) {
			// 0 price or amount means no such lesson.
			if ((expense.getExpenseAmount() == 0) || (expense.getExpensePrice() == 0))
				continue;
			
			// Calculate expence total sum
			expense.setExepenseTotalSum(Round(expense.getExpenseAmount() * expense.getExpensePrice(),2));
			// Each line gets VAT but no discount; e.g. amount 3 at price 100 with VAT 17 gives a
			// line total of 300.00 and 351.00 with tax.
			expense.setExpenseTotalSumWithTax(Round(expense.getExepenseTotalSum() * ((this.getInvoiceReceiptIncomeId().getVatPercent()/100) + 1),2));
			tempExpenseSum += expense.getExepenseTotalSum();
		}
		
		// Check that there are lessons in the invoice
		if (tempExpenseSum == 0) {	
			// With no usable line, expenseSum and both incomes stay as they were.
			return true;
		}
		
		// Update expense sum of the invoice
		this.setExpenseSum(tempExpenseSum);
		
		//calculate total expense sum after discount+VAT:
		//1. feruatExpenseSum after discount
		temp1 = (float) Round(this.getExpenseSum() * ((100-this.discountPercent)/100),2);
		
		//update income with tax & total sum
		this.getInvoiceReceiptIncomeId().setSumAfterTax(Round(temp1,2));
		// Example: expense sum 300 and discount 10 give temp1 = 270; with VAT 17 the total is
		// Round(1.17 * 270, 1) = 315.9 and the tax Round(0.17 * 270, 2) = 45.9. The total keeps
		// one decimal and the tax two, so total minus tax can differ from sumAfterTax by a few
		// hundredths.
		this.getInvoiceReceiptIncomeId().setTotalSum(Round((1+(this.getInvoiceReceiptIncomeId().getVatPercent()/100)) * temp1,1));
		this.getInvoiceReceiptIncomeId().setTaxSum(Round(((this.getInvoiceReceiptIncomeId().getVatPercent()/100)) * temp1,2));
		
		//calculate paymentCollection:
		if (this.paymentsCollection == null || this.paymentsCollection.isEmpty())
			return true;
		
		// Only reached when payments exist; each nonzero payment is rounded in place to one
		// decimal, e.g. 100.26 becomes 100.3, before it is added.
		float tempPaymentsSum = 0;
		for (Payments payment : this.paymentsCollection) {
			if (payment.getPaymentSum() == 0) // zero payment means nothing - skip it
				continue;
			payment.setPaymentSum((float) Round(payment.getPaymentSum(),1));
			tempPaymentsSum += payment.getPaymentSum();
		}
		
		// All-zero payments leave the payment income unchanged.
		if (tempPaymentsSum == 0)
			return true;
		
		// update income
		this.getDocumentIncomeId().setSumAfterTax(Round(tempPaymentsSum - this.getDocumentIncomeId().getTaxSum(),1));
		this.getDocumentIncomeId().setTotalSum(Round(tempPaymentsSum,1));
		
		return true;
	}
			
	@Override
	public int hashCode() {
		// Hash is the documentId's hash, or 0 when no id is set, matching equals.
		int hash = 0;
		hash += (documentId != null ? documentId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof InvoiceReceipts)) {
			return false;
		}
		InvoiceReceipts other = (InvoiceReceipts)object;
		// Only documentId is compared, so receipts with the same id are equal whatever their sums,
		// customer or payments hold.
		if ((this.documentId == null && other.documentId != null) || (this.documentId != null && !this.documentId.equals(other.documentId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "DAO.accounting.InvoiceReceipts[ documentId=" + documentId + " ]";
	}

	/**
	 * @param value - float value to round to x digit
	 * @param digits - number of digits
	 * @return rounded float
	 */
	public static float Round(float value,int digits) {
	    // Scales by 10^digits, rounds to the nearest whole number with Math.round (halves go
	    // toward positive infinity) and scales back; e.g. Round(12.3456, 2) gives 1234.56, then
	    // 1235, then 12.35. Math.round(float) returns an int, so a scaled value beyond the int
	    // range saturates.
	    float p = (float) Math.pow(10,digits);
	    value = value * p;
	    float tmp = Math.round(value);
	    return (float) tmp/p;
	}
    
}
