/*
 * Creates a receipt by posting it to 'receipts' with its parameters in the query string, and
 * returns the result of sendRequestExpectPdf for the Invoice.pdf document.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Receipts;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;

public class ReceiptDataStore extends AbstractDataStore<Receipts> {

	public ReceiptDataStore(IgnitedHttp http, Context context) {
		super(http, Receipts.class, context);
	}

	public String create(Receipts item, Integer clientId, String totalSum, String tzInvNumber, boolean save) throws DataStoreException, ConnectException, Exception {
		String url = "receipts";

		url += "?clientId=" + clientId;
		// A null tzInvNumber sends noVat=true; any other value is sent as invoiceId. For example,
		// clientId 4, a null number, totalSum '100' and save true give
		// 'receipts?clientId=4&noVat=true&totalSum=100&sign=true&date=...'.
		if(tzInvNumber == null) {
			url += "&noVat=true";
		}
		else {
			url += "&invoiceId=" + tzInvNumber;
		}
		url += "&totalSum=" + totalSum;
		url += "&sign=" + save;

		// The timestamp is taken when the call is made, with the date and time parts joined by
		// '-'.
		Date currentDate = new Date();
		url += "&date=" + Utils.DateToRest(currentDate) + "-" + Utils.TimeToRest(currentDate);
		return sendRequestExpectPdf(url, "POST", item, "Invoice.pdf");
	}
}
