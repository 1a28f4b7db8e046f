/*
 * Generic data store that works for any entity type and hands every call to an inherited lookup.
 * The find methods go to the base list and single-item lookups, the getLocal methods go to the
 * inherited cache readers, and the PDF methods go to sendRequestExpectPdf.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.List;

public class CommonDataStore<T> extends AbstractDataStore<T> {
	
	public CommonDataStore(IgnitedHttp http, Class<T> clazz,
			Context mContext) {
		super(http, clazz, mContext);
	}
	
	
	@Override
	public List<T> findItemList(String path)
			throws ConnectException, DataStoreException, Exception {
		return super.findItemList(path);
	}

	@Override
	public T findSingleItem(String path)
			throws ConnectException, DataStoreException, Exception {
		return super.findSingleItem(path);
	}

	
	public T getSingleLocalItemFromCache(String fullPath) 
			throws ConnectException, DataStoreException, Exception
	{
		return this.pullItemFromCache(fullPath);
	}
	
	public List<T> getLocalItemsFromCache(String path) 
			throws ConnectException, DataStoreException, Exception
	{
		return super.pullItemsFromCache(path);
		
	}
	
	/**
	 * The file name is fixed to Report.pdf, and params is passed on unchanged as the request path.
	 */
	public String GetReportPDF(String params) throws DataStoreException, ConnectException, Exception
	{
		return this.GetPDF(params, "Report.pdf");
	}

	/**
	 * Issues a GET with no body, and params serves as the whole path. Any query string must
	 * therefore already be part of it.
	 */
	public String GetPDF(String params, String filename) throws DataStoreException, ConnectException, Exception
	{
		return super.sendRequestExpectPdf(params, "GET", null, filename);
	}
	
	
}
