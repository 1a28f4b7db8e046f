/*
 * Models a receipt that lists payments, related invoices, notes and customer details, and links to
 * an Income record carrying its totals and status. calculateReceipt rounds each payment to one
 * decimal, sums them and writes the totals into that Income, but only while its status is OPEN.
 * The copy constructor builds a credit receipt by negating the source amounts and adding one
 * negated payment per source payment.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The Receipts entity stores receipts
 */

public class Receipts implements Serializable {
	
	private Integer documentId;
	private Income documentIncomeId;
	private Integer uniqueUserSequence;
	private boolean printOriginal;
	private boolean canceled;
	/**
	 * Both lists start empty rather than null, so the copy constructor can add to
	 * paymentsCollection straight away; a setter can still replace them.
	 */
	private List<Invoices> invoicesCollection = new ArrayList<Invoices>();; // Invoices that are related to this receipt
	private List<Payments> paymentsCollection = new ArrayList<Payments>();; // Payments that are related to this receipt
	private String documentNotes; // Notes for the document
	private String documentPrivateNotes; // Private notes for the document
	private float paymentWithoutInvoice;
	private String customerName;
	private String customerAddress;

	/**
	 * A new receipt prints as original and starts uncanceled; documentIncomeId stays null until
	 * set.
	 */
	public Receipts() {
		super();
		this.printOriginal = true;
		this.canceled = false;
	}

	/**
	 * Each source payment becomes a new Payments with its sum negated, e.g. 100 and 20 give -100
	 * and -20, and paymentWithoutInvoice is negated too. documentId, uniqueUserSequence and
	 * canceled are not copied, and invoicesCollection stays empty.
	 */
	public Receipts(Receipts receipts) {

		// Copy top receipts data
		this.customerAddress = receipts.getCustomerAddress();
		this.customerName = receipts.getCustomerName();
		// The note is a fixed Hebrew text followed by the source receipt's id.
		this.documentNotes = "זיכוי עבור קבלה מס' " + receipts.getDocumentId(); // Notes for the document
		this.documentPrivateNotes = receipts.getDocumentPrivateNotes();
		this.paymentWithoutInvoice = -receipts.getPaymentWithoutInvoice();
		this.printOriginal = true;

		this.documentIncomeId = new Income(receipts.getDocumentIncomeId(), true);

		// Now copy every payment as a credited payment

		for (Payments p : receipts.getPaymentsCollection()) {

			Payments tmpPayment = new Payments(p);

			this.paymentsCollection.add(tmpPayment);

		}
	}

    /**
     * Unlike the no-argument constructor, printOriginal is left at its default false here.
     */
    public Receipts(Integer id) {
    	super();
        this.documentId = id;
    }
	
	/**
	 * Requires documentIncomeId to be set. Returns true on every path; the only effect is the
	 * update of the payment amounts and the Income totals.
	 */
	public boolean calculateReceipt() {
		float paymentSum = 0;
		
        // Make sure that this document is open for payments
        
        if (!documentIncomeId.getStatus().equals(IncomeStatus.OPEN)) {
            Logger.getLogger("drivingcenter.accounting.entity.Inovices").warning("Warning: Cannot calculate closed/credited document!");
            // A document that is not OPEN is left untouched after a logged warning.
            return true;
        }
        
		// With payments 50.04 and 30 and a tax sum of 10, the rounded total is 80.0, so
		// sumAfterTax becomes 90.0 and totalSum 80.0.
		if (paymentsCollection!= null && !paymentsCollection.isEmpty()) {

			// First sum all payment items
			
			for (Payments pmt : paymentsCollection) {
				
				// Zero amounts are skipped; others are rounded in place to one decimal before
				// being added, e.g. 50.04 becomes 50.0.
				if (pmt.getPaymentSum() != 0)
				{
					pmt.setPaymentSum(Round(pmt.getPaymentSum(),1));
					paymentSum += (pmt.getPaymentSum());
				}
			}
			
			// If payment sum is zero then stop here !
			
			if (paymentSum == 0)
			{
				// When the amounts cancel out or are all zero, the Income totals are left as they
				// were.
				return true;
			}

			// Update the total sum after tax

			getDocumentIncomeId().setSumAfterTax(getDocumentIncomeId().getTaxSum() + paymentSum);

		    // Update the total sum before tax

			getDocumentIncomeId().setTotalSum(paymentSum);
		}
		return true;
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

	public Integer getDocumentId() {
		return documentId;
	}

	public void setDocumentId(Integer documentId) {
		this.documentId = documentId;
	}

	public Income getDocumentIncomeId() {
		return documentIncomeId;
	}

	public void setDocumentIncomeId(Income documentIncomeId) {
		this.documentIncomeId = documentIncomeId;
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

	public List<Invoices> getInvoicesCollection() {
		return invoicesCollection;
	}

	public void setInvoicesCollection(List<Invoices> invoicesCollection) {
		this.invoicesCollection = invoicesCollection;
	}

	public float getPaymentWithoutInvoice() {
		return paymentWithoutInvoice;
	}

	public void setPaymentWithoutInvoice(float paymentWithoutInvoice) {
		this.paymentWithoutInvoice = paymentWithoutInvoice;
	}

	public List<Payments> getPaymentsCollection() {
		return paymentsCollection;
	}

	public void setPaymentsCollection(List<Payments> paymentsCollection) {
		this.paymentsCollection = paymentsCollection;
	}

	public boolean isPrintOriginal() {
		return printOriginal;
	}

	public void setPrintOriginal(boolean printOriginal) {
		this.printOriginal = printOriginal;
	}

	public Integer getUniqueUserSequence() {
		return uniqueUserSequence;
	}

	public void setUniqueUserSequence(Integer uniqueUserSequence) {
		this.uniqueUserSequence = uniqueUserSequence;
	}

	  @Override
	    public int hashCode() {
	        int hash = 0;
	        hash += (documentId != null ? documentId.hashCode() : 0);
	        return hash;
	    }

	    @Override
	    public boolean equals(Object object) {
	        if (!(object instanceof Receipts)) {
	            return false;
	        }
	        Receipts other = (Receipts) object;
	        if ((this.documentId == null && other.documentId != null) || (this.documentId != null && !this.documentId.equals(other.documentId))) {
	            return false;
	        }
	        return true;
	    }

	    @Override
	    public String toString() {
	        // Prints the document id only, or "null" when unset.
	        return String.valueOf(documentId);
	    }
	    
	    /**
	     * Rounds to Rpl decimals by scaling with 10 to the power Rpl and applying Math.round,
	     * which rounds halves up: 12.36 with Rpl 1 gives 123.6, then 124, then 12.4.
	     */
	    public static float Round(float Rval, int Rpl) {
		    float p = (float)Math.pow(10,Rpl);
		    Rval = Rval * p;
			float tmp = Math.round(Rval);
			return (float)tmp/p;
		}

}
