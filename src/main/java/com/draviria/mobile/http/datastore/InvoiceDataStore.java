/*
 * Data store for invoices whose create posts the invoice with client, tax, total, timestamp and
 * sign in the query, and returns the result of a PDF request for Invoice.pdf.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Invoices;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;

public class InvoiceDataStore extends AbstractDataStore<Invoices> {

	public InvoiceDataStore(IgnitedHttp http, Context mContext) {
		super(http, Invoices.class, mContext);
	}
	
	public String create(Invoices invoice, 
			Object clientId, String totalSum, Boolean tax, boolean sign) throws DataStoreException, ConnectException, Exception {
		// The timestamp is taken at call time and sent as date, hyphen, time. tax must be
		// non-null, or toString throws NullPointerException.
		Date date = new java.util.Date();
		
		String path = "invoices?clientId="+clientId+"&tax="+tax.toString()+"&totalSum="+totalSum+"&date="+Utils.DateToRest(date)+"-"+Utils.TimeToRest(date)+"&sign="+sign;
		
		return super.sendRequestExpectPdf(path, "POST", invoice,"Invoice.pdf");

	}

}
