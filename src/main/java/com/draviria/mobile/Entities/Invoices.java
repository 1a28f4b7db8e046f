/*
 * Holds one invoice: customer details, notes, a discount, expense lines, one Income record and an
 * optional linked Receipts. calculateInvoice derives each line's totals and the expense sum from
 * amount, price and the income's VAT percent, and writes the discounted after-tax, total and tax
 * sums into the income. It then sets totalSumLeft to the income total less the linked receipt's
 * payment total. All of this runs only while the income's status is OPEN. The copy constructor
 * negates the expense sum, and equality and hashing use invoiceNumber alone.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Invoices implements Serializable {
	private Integer invoiceNumber;		
	/**
	 * Linked receipt; when set, calculateInvoice subtracts its documentIncomeId total from this
	 * invoice's total to get totalSumLeft.
	 */
	private Receipts receiptId;
	private boolean canceled;     		
    private String customerName;
    private String customerAddress;
    private float discountPercent;
    private float expenseSum;
    private float totalSumLeft;//total sum incomeId.TotalSum-receiptId.DocumentIncomeId.TotalSum
    private Integer uniqueUserSequence;
    /**
     * Starts as an empty list so the copy constructor can add to it; the setter may replace it
     * with null, which calculateInvoice treats as no lines.
     */
    private List<Expenses> expensesCollection = new ArrayList<Expenses>();
    private Income incomeId;
    private Date invoicePaymentDueDate;
    // Notes:
    private String invoiceNotes;
    private String invoicePrivateNotes;
    private boolean printOriginal;
    
    /**
     * Starts with no discount, printOriginal true and not canceled; invoiceNumber and incomeId
     * stay null until set.
     */
    public Invoices() {this.discountPercent=0.0f;this.printOriginal = true;
    this.canceled = false;}
    /**
     * Copies notes, due date and discount, rebuilds the income with new Income(source income,
     * true) and each expense through its copy constructor, and negates expenseSum; invoiceNumber,
     * receiptId, customer fields and uniqueUserSequence are not carried over. The source's expense
     * list must be non-null.
     */
    public Invoices(Invoices source) {
        this.incomeId = new Income(source.getIncomeId(),true);
        this.discountPercent = source.getDiscountPercent();
        this.expenseSum = source.getExpenseSum() * -1;
        for (Expenses item: source.getExpensesCollection()) {
                Expenses temp = new Expenses(item);
                this.expensesCollection.add(temp);
        }
        this.invoiceNotes = source.getInvoiceNotes();
        this.invoicePaymentDueDate = source.getInvoicePaymentDueDate();
        this.invoicePrivateNotes = source.getInvoicePrivateNotes();
        this.printOriginal = true;
        this.totalSumLeft = 0.0f;
    }
    /**
     * Sets only the number; printOriginal stays false here, unlike in the no-argument constructor.
     */
    public Invoices(Integer invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
	
    public Integer getInvoiceNumber() {
        return invoiceNumber;
    }
    public boolean isCanceled() {
		return canceled;
	}
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
    public String getCustomerAddress() {
        return customerAddress;
    }
    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }
    public String getCustomerName() {
        return customerName;
    }
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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
    public List<Expenses> getExpensesCollection() {
		return expensesCollection;
	}
	public void setExpensesCollection(List<Expenses> expensesCollection) {
		this.expensesCollection = expensesCollection;		
	}
    public Income getIncomeId() {
        return incomeId;
    }
    public void setIncomeId(Income incomeId) {
        this.incomeId = incomeId;
    }
    public String getInvoiceNotes() {
        return invoiceNotes;
    }
    public void setInvoiceNotes(String invoiceNotes) {
        this.invoiceNotes = invoiceNotes;
    }
    public Date getInvoicePaymentDueDate() {
        return invoicePaymentDueDate;
    }
    public void setInvoicePaymentDueDate(Date invoicePaymentDueDate) {
        this.invoicePaymentDueDate = invoicePaymentDueDate;
    }
    public String getInvoicePrivateNotes() {
        return invoicePrivateNotes;
    }
    public void setInvoicePrivateNotes(String invoicePrivateNotes) {
        this.invoicePrivateNotes = invoicePrivateNotes;
    }
    public boolean isPrintOriginal() {
        return printOriginal;
    }
    public void setPrintOriginal(boolean printOriginal) {
        this.printOriginal = printOriginal;
    }
    public Receipts getReceiptId() {
        return receiptId;
    }
    public void setReceiptId(Receipts receiptId) {
        this.receiptId = receiptId;
    }
    public float getTotalSumLeft() {
        return totalSumLeft;
    }
    public void setTotalSumLeft(float totalSumLeft) {
        this.totalSumLeft = totalSumLeft;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // Hash is the invoiceNumber's hash, or 0 when none is set, matching equals.
        hash += (invoiceNumber != null ? invoiceNumber.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Invoices)) {
            return false;
        }
        Invoices other = (Invoices) object;
        // Only invoiceNumber is compared, so two invoices with the same number are equal whatever
        // their other fields hold.
        if ((this.invoiceNumber == null && other.invoiceNumber != null) || (this.invoiceNumber != null && !this.invoiceNumber.equals(other.invoiceNumber))) {
            return false;
        }
        return true;
    }

    public Integer getUniqueUserSequence() {
		return uniqueUserSequence;
	}

	public void setUniqueUserSequence(Integer uniqueUserSequence) {
		this.uniqueUserSequence = uniqueUserSequence;
	}

	@Override
    public String toString() {
        return "drivingcenter.accounting.entity.Invoices[invoiceNumber=" + invoiceNumber + "]";
    }

	/**
	 * calculateInvoice - perform calclulatins on open invoice
	 */
	public boolean calculateInvoice() {
		float temp1;
		
		// incomeId must be set. Every path returns true; a non-OPEN income, no lines, or lines
		// with all-zero amounts or prices leave every stored sum unchanged, totalSumLeft included.
		if (!this.getIncomeId().getStatus().equals(IncomeStatus.OPEN)) {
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
		// Zero-amount or zero-price lines are skipped and keep their previous totals.
		for (Expenses expense : this.expensesCollection) {
			// 0 price or amount means no such lesson.
			if ((expense.getExpenseAmount() == 0) || (expense.getExpensePrice() == 0))
				continue;
			
			// Calculate expence total sum
			expense.setExepenseTotalSum(Round(expense.getExpenseAmount() * expense.getExpensePrice(),2));
			// Per-line VAT with no discount: amount 2 at price 50 with VAT 17 gives 100.00 and
			// 117.00.
			expense.setExpenseTotalSumWithTax(Round(expense.getExepenseTotalSum() * ((this.getIncomeId().getVatPercent()/100) + 1),2));
			tempExpenseSum += expense.getExepenseTotalSum();
		}
		
		// Check that there are lessons in the invoice
		if (tempExpenseSum == 0) {	
			return true;
		}
		
		// Update expense sum of the invoice
		this.setExpenseSum(tempExpenseSum);
		
		//calculate total expense sum after discount+VAT:
		//1. feruatExpenseSum after discount
		temp1 = (float) Round(this.getExpenseSum() * ((100-this.discountPercent)/100),2);
		
		//update income with tax & total sum
		this.getIncomeId().setSumAfterTax(temp1);
		// Example: expense sum 300 with discount 10 gives temp1 = 270, so sumAfterTax 270, total
		// Round(1.17 * 270, 1) = 315.9 and tax 45.9; the total keeps one decimal, the tax two.
		this.getIncomeId().setTotalSum(Round((1+(this.getIncomeId().getVatPercent()/100)) * temp1,1));
		this.getIncomeId().setTaxSum(Round(((this.getIncomeId().getVatPercent()/100)) * temp1,2));
		
		// Without a receipt the whole total is left. With one, e.g. total 315.9 and receipt total
		// 200, totalSumLeft is 115.9, and it goes negative when the receipt total is larger. The
		// receipt's documentIncomeId must be set.
		if (this.getReceiptId() == null) {
			this.setTotalSumLeft(this.getIncomeId().getTotalSum());
		}
		else {
			this.setTotalSumLeft(this.getIncomeId().getTotalSum() - this.getReceiptId().getDocumentIncomeId().getTotalSum());
		}
		
		return true;
	}
	
	/**
	 * @param value - float value to round to x digit
	 * @param digits - number of digits
	 * @return rounded float
	 */
	public static float Round(float value,int digits) {
	    // Same rounding as InvoiceReceipts.Round: Round(315.94, 1) scales to 3159.4, rounds to
	    // 3159 and returns 315.9.
	    float p = (float) Math.pow(10,digits);
	    value = value * p;
	    float tmp = Math.round(value);
	    return (float) tmp/p;
	}
}
