/*
 * Data store for financial documents whose paths resolve under the document API root instead of
 * the default prefix. Each query method comes in a pair: a find method that fetches a list through
 * findItemList, and a getLocal twin that builds the same path and reads it with
 * pullItemsFromCache. Changing one path without the other makes the two address different
 * resources. Creation and cancellation go through sendRequestExpectPdf, and the sign and
 * printerMode flags, fixed per instance, travel on each such request.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.helpers.SettingsHelper;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

/*
 * Data store for documents 
 */

public class DocumentsDataStore extends AbstractDataStore<DocumentDTO> {

	/**
	 * Both flags are set once in the constructor and appended to every create and cancel path.
	 */
	private  final boolean sign;
	private final boolean printerMode;
	
	public DocumentsDataStore(IgnitedHttp mHttp, Context mContext, boolean sign, boolean printerMode) {
		super(mHttp, DocumentDTO.class, mContext);

		this.sign = sign;
		this.printerMode = printerMode;
	}
	
	/**
	 * Overrides the base prefix, so every relative path below is resolved under the documents API
	 * root of SettingsHelper.mAddress.
	 */
	@Override
	protected String getPrefix()
	{
		return SettingsHelper.mAddress+"resources/adi/api/";
	}
	
	
	
	public  List<DocumentDTO>  findIncomeList( Date fromDate, Date toDate,  Integer teacherId, Integer carId )
		throws ConnectException, DataStoreException, Exception
	{
		// The optional filters are appended only when non-null. With teacherId 3 and no car, the
		// path ends in &to=<date>&teacherId=3.
		String path = "documents/income?filter=true&from="+Utils.DateToRest(fromDate)+"&to="+Utils.DateToRest(toDate);
		
		if (teacherId != null)
			path += "&teacherId="+teacherId;
		
		if (carId != null)
			path += "&carId="+carId;
		
		return this.findItemList(path);
	}
	
	public  List<DocumentDTO>  getLocalIncomeList( Date fromDate, Date toDate,
            Integer teacherId,  Integer carId )
		throws ConnectException, DataStoreException, Exception
	{
		// This must build exactly the same path as findIncomeList, including the order of the
		// filters, to address the same cached list.
		String path = "documents/income?filter=true&from="+Utils.DateToRest(fromDate)+"&to="+Utils.DateToRest(toDate);
		
		if (teacherId != null)
			path += "&teacherId="+teacherId;
		
		if (carId != null)
			path += "&carId="+carId;
		
		return super.pullItemsFromCache(path);
	}
	
	public  List<DocumentDTO>  findOpenInvoicesList( Date fromDate, Date toDate )
		throws ConnectException, DataStoreException, Exception
	{
		return this.findItemList("documents/invoices/open?from="+Utils.DateToRest(fromDate)+"&to="+Utils.DateToRest(toDate));
	}
	
	public  List<DocumentDTO>  getLocalOpenInvoicesList( Date fromDate, Date toDate )
		throws ConnectException, DataStoreException, Exception
	{
		// Same path as findOpenInvoicesList, read from the cache instead of fetched.
		String path = "documents/invoices/open?from="+Utils.DateToRest(fromDate)+"&to="+Utils.DateToRest(toDate);		
		return super.pullItemsFromCache(path);
	}
	
	public List<DocumentDTO> findStudentPaymentsList( Integer studentId ) 
			throws ConnectException, DataStoreException, Exception
	{
		return this.findItemList("students/"+studentId+"/payments");
	}
	
	public List<DocumentDTO> getLocalStudentPaymentsList( Integer studentId ) 
			throws ConnectException, DataStoreException, Exception
	{
		return super.pullItemsFromCache("students/"+studentId+"/payments");
	}
	
	
	/**
	 * Get the list of open invoices for certain client.
	 * @param clientId
	 * @return
	 * @throws ConnectException
	 * @throws DataStoreException
	 * @throws Exception
	 */
	public  List<DocumentDTO>  findClientOpenInvoiceList( Integer  clientId)
		throws ConnectException, DataStoreException, Exception
	{
		// The wide fixed date range covers any document date, so only clientID narrows the list.
		String path = "documents/invoices/open?from=1970-01-01&to=2100-01-01&clientID="+clientId;
		
		return this.findItemList(path);
	}
	
	public  List<DocumentDTO> getLocalClientOpenInvoiceList( Integer  clientId)
		throws ConnectException, DataStoreException, Exception
	{	
		// Must stay identical to findClientOpenInvoiceList's path for the cache read to address
		// the same list.
		String path = "documents/invoices/open?from=1970-01-01&to=2100-01-01&clientID="+clientId;
		
		return super.pullItemsFromCache(path);
	}
	
	
	
	@Override
	public String create(DocumentDTO document, boolean updateCache) throws DataStoreException, ConnectException, Exception {
		// Sends the base create through the three-argument overload with no invoice id, keeping
		// the caller's cache flag.
		return this.create(document, null, updateCache);		
	}
	
	/**
	 * Creates a financial document
	 * @param document The document
	 * @param invoiceId Can be NULL. Sent as the invoiceId parameter when set
	 * @param updateCache
	 * @return The result of the PDF request.
	 * @throws DataStoreException
	 * @throws ConnectException
	 * @throws Exception
	 */
	public String create(DocumentDTO document, Integer invoiceId, boolean updateCache) throws DataStoreException, ConnectException, Exception {
		// With sign true, printerMode false and invoiceId 12, the path is
		// documents?sign=true&printerMode=false&invoiceId=12.
		String path = "documents?sign="+this.sign+"&printerMode="+this.printerMode;
		if (invoiceId != null)
			path += "&invoiceId="+invoiceId.toString();
		
		String PdfOrPngFileName = "Invoice.pdf";
		
		// Only an invoice-receipt in printer mode asks for Invoice.png. Every other case keeps
		// Invoice.pdf.
		if (this.printerMode && document.getDocumentType() == DocumentDTO.DocumentType.INVOICE_RECEIPT)
			PdfOrPngFileName = "Invoice.png";
			
		return super.sendRequestExpectPdf(path, "POST", document,PdfOrPngFileName);
	}
	
	/**
	 * Creates a financial document
	 * It simply calls create(document, null, true)
	 */
	@Override
	public String create(DocumentDTO document) throws DataStoreException, ConnectException, Exception {
		return this.create(document, null, true);		
	}

	/**
	 * Uses PUT on the same documents path as creation and adds income=isInvoice. It always asks
	 * for Invoice.pdf.
	 */
	public String cancelDocument(DocumentDTO document, boolean isInvoice) throws DataStoreException, ConnectException, Exception {
		String path = "documents?sign="+this.sign+"&printerMode="+this.printerMode+"&income="+isInvoice;				
		
		return super.sendRequestExpectPdf(path, "PUT", document,"Invoice.pdf");
	}
	
	/**
	 * GET with no body, the same as CommonDataStore's, but params is resolved against this store's
	 * overridden prefix.
	 */
	public String GetPDF(String params, String filename) throws DataStoreException, ConnectException, Exception
	{
		return super.sendRequestExpectPdf(params, "GET", null, filename);
	}
	
	
}
