/*
 * Data store for invoice receipts where the generic create and edit always throw. That leaves the
 * six-argument create as the only way to issue one. It posts to the full or the mini path and asks
 * for a PNG in the mini case and a PDF otherwise.
 */
package com.draviria.mobile.http.datastore;

import android.app.Activity;

import com.draviria.mobile.Entities.InvoiceReceipts;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;

public class InvoiceReceiptsDataStore extends AbstractDataStore<InvoiceReceipts> {

	public InvoiceReceiptsDataStore(IgnitedHttp http, Activity mActivity) {
		super(http, InvoiceReceipts.class, mActivity);
	}

	


	@Override
	public String create(InvoiceReceipts invoice) throws Exception {
		// Throws so that callers must use the overload that carries client, tax, total and sign.
		throw new Exception("Method is not supported!");
	}
	
	
	@Override
	public String edit(InvoiceReceipts invoice) throws Exception {
		throw new Exception("Method is not supported!");
	}

	
	public String create(InvoiceReceipts invoice, 
			Integer clientId, String totalSum, Boolean tax, Boolean isSmall, Boolean sign) throws DataStoreException, ConnectException, Exception {
		Date date = new java.util.Date();
		
		String path = "invoicereceipts";
		
		// isSmall and tax are unboxed or dereferenced, so a null throws NullPointerException. When
		// isSmall is true, both the /mini segment and mini=true are sent, and the file name
		// switches to Invoice.png.
		if (isSmall)
		{
			path += "/mini";
		}
		
		path += "?clientId="+clientId+
				"&tax="+tax.toString()+
				"&totalSum="+totalSum+
				"&sign="+sign.toString()+
				"&date="+Utils.DateToRest(date)+"-"+Utils.TimeToRest(date)+"&mini="+isSmall.toString();
		
		String fileName = "Invoice.pdf";
		if (isSmall) fileName = "Invoice.png"; 
		
		return super.sendRequestExpectPdf(path, "POST", invoice, fileName);

	}
	
}
