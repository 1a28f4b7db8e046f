/*
 * Builds REST paths for payment packets (income lists filtered by a date range and an optional
 * teacher or car, open invoices by date range or by client, and a student's payments) and hands
 * each path to the inherited findItemList or, for the "local" twin, to pullItemsFromCache. Each
 * date query has a Date overload that formats the range with Utils.DateToRest and a String
 * overload that adds the endpoint prefix, so both twins end up with the same path. Writes go
 * through the student-scoped create, which posts under students/<id>/finance/payments, and through
 * cancelDocument, which expects a PDF back. Listing all, finding one and the plain create
 * overloads are refused.
 */
package com.draviria.mobile.http.datastore;

import android.app.Activity;

import com.draviria.mobile.Entities.PaymentPacket;
import com.draviria.mobile.Entities.Students;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

public class PaymentPacketDataStore extends AbstractDataStore<PaymentPacket> {

	public PaymentPacketDataStore(IgnitedHttp http, Activity context) {
		super(http, PaymentPacket.class, context);
	}

	/**
	 * Throws on every call, so payment packets are reachable only through the filtered queries
	 * below.
	 */
	@Override
	public List<PaymentPacket> findAllItems() throws ConnectException, DataStoreException, Exception {
		throw new Exception("This method is not supported for this data type");
	}

	@Override
	public PaymentPacket findItem(Object identifier) throws ConnectException, DataStoreException, Exception {
		throw new Exception("This method is not supported for this data type");
	}

	/**
	 * The query string gets '?' only when at least one filter is set, and '&' only between two
	 * filters. For example, teacherId 3 and carId 7 give '<from>/<to>?teacherId=3&carId=7', carId
	 * 7 alone gives '<from>/<to>?carId=7', and two nulls leave just '<from>/<to>'.
	 */
	public List<PaymentPacket> findIncomeList(Date from, Date to, Integer teacherId, Integer carId) throws ConnectException, DataStoreException, Exception {
		String path = Utils.DateToRest(from) + "/" + Utils.DateToRest(to);

		if(teacherId != null || carId != null)
			path = path + "?";

		if(teacherId != null)
			path = path + "teacherId=" + teacherId;

		if(teacherId != null && carId != null)
			path = path + "&carId=" + carId;
		else if(teacherId == null && carId != null)
			path = path + "carId=" + carId;

		return findIncomeList(path);
	}

	/**
	 * Builds exactly the same path as findIncomeList so that the server query and its local twin
	 * resolve the same path; a change to one builder must be copied to the other.
	 */
	public List<PaymentPacket> getLocalIncomeList(Date from, Date to, Integer teacherId, Integer carId) throws ConnectException, DataStoreException, Exception {
		String path = Utils.DateToRest(from) + "/" + Utils.DateToRest(to);

		if(teacherId != null || carId != null)
			path = path + "?";

		if(teacherId != null)
			path = path + "teacherId=" + teacherId;

		if(teacherId != null && carId != null)
			path = path + "&carId=" + carId;
		else if(teacherId == null && carId != null)
			path = path + "carId=" + carId;

		return getLocalIncomeList(path);
	}

	public List<PaymentPacket> findOpenInvoicesList(Date from, Date to) throws ConnectException, DataStoreException, Exception {
		String path = Utils.DateToRest(from) + "/" + Utils.DateToRest(to);
		return findOpenInvoicesList(path);
	}

	public List<PaymentPacket> getLocalOpenInvoicesList(Date from, Date to) throws ConnectException, DataStoreException, Exception {
		String path = Utils.DateToRest(from) + "/" + Utils.DateToRest(to);
		return getLocalOpenInvoicesList(path);
	}

	/**
	 * Adds the 'expenditure/income/' prefix, so urlParams must already hold the two date segments
	 * and any query string.
	 */
	public List<PaymentPacket> findIncomeList(String urlParams) throws ConnectException, DataStoreException, Exception {
		return findItemList("expenditure/income/" + urlParams);
	}

	public List<PaymentPacket> getLocalIncomeList(String urlParams) throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache("expenditure/income/" + urlParams);
	}

	public List<PaymentPacket> findOpenInvoicesList(String urlParams) throws ConnectException, DataStoreException, Exception {
		return findItemList("invoices/openinvoices/" + urlParams);
	}

	public List<PaymentPacket> getLocalOpenInvoicesList(String urlParams) throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache("invoices/openinvoices/" + urlParams);
	}
	
	public List<PaymentPacket> findStudentPaymentsList(Students student) throws ConnectException, DataStoreException, Exception {
		return findItemList("students/" + student.getId() + "/payments");
	}

	public List<PaymentPacket> getLocalStudentPaymentsList(Students student) throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache("students/" + student.getId() + "/payments");
	}

	/**
	 * Uses the same 'invoices/openinvoices/' endpoint as the date-range query, with the client id
	 * in place of the two date segments.
	 */
	public List<PaymentPacket> findClientOpenInvoiceList(StudentDTO client) throws ConnectException, DataStoreException, Exception {
		return findItemList("invoices/openinvoices/" + client.getId());
	}

	public List<PaymentPacket> getLocalClientOpenInvoiceList(StudentDTO client) throws ConnectException, DataStoreException, Exception {
		return pullItemsFromCache("invoices/openinvoices/" + client.getId());
	}

	/**
	 * Posts the packet under the given student, and the save flag is passed on unchanged to the
	 * inherited create.
	 */
	public String create(Integer studentId, PaymentPacket item, boolean save) throws DataStoreException, ConnectException, Exception {
		String path = "students/" + studentId + "/finance/payments";
		return create(path, item, save);
	}

	/**
	 * Defaults save to true.
	 */
	public String create(Integer studentId, PaymentPacket item) throws DataStoreException, ConnectException, Exception {
		return create(studentId, item, true);
	}

	/**
	 * Sends the packet with PUT to the cancel endpoint and returns what sendRequestExpectPdf
	 * yields for the document named Invoice.pdf.
	 */
	public String cancelDocument(PaymentPacket payment) throws DataStoreException, ConnectException, Exception {
		return super.sendRequestExpectPdf("invoicereceipts/cancelpayment", "PUT", payment, "Invoice.pdf");
	}

	/**
	 * Returns a message string and sends nothing, because the payment path needs a student id;
	 * callers must use create(studentId, item).
	 */
	@Override
	public String create(PaymentPacket item) {
		return "Method Not Supported!";
	}

	/**
	 * Same refusal as the one-argument create, whatever the save flag.
	 */
	@Override
	public String create(PaymentPacket item, boolean save) {
		return "Method not supported!";
	}
}
