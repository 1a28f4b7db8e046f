/*
 * Checked exception that carries the server's HTTP-style status code next to the message, with
 * named constants for the codes callers compare against.
 */
package com.draviria.mobile.http.datastore;

/**
 * Thrown when a data store request fails.
 */
public class DataStoreException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Standard HTTP status values. Compare them with getAdiServerResponseCode to tell
	 * authorization, not-found, bad-request, not-acceptable and server failures apart.
	 */
	public  static final int USER_NOT_AUTHORIZED_RESPONSE = 401;
	public  static final int ENTITY_NOT_FOUND_RESPONSE = 404;
	public  static final int ENTITY_INVALID_RESPONSE = 400;
	public  static final int ILLEGAL_ARGUMENT_RESPONSE = 406;
	public  static final int SERVER_ERROR_RESPONSE = 500;
	
	/**
	 * Response code reported by the server; 0 when not set.
	 */
	private int adiServerResponseCode=0;
	
	public DataStoreException(String message, int adiServerResponseCode){
		super(message);
		this.adiServerResponseCode = adiServerResponseCode;
	}
	
	public int getAdiServerResponseCode()
	{
		return this.adiServerResponseCode;
	}
	
	/**
	 * The code can be replaced after construction, and later readers see the last value set.
	 */
	public void setAdiServerResponseCode(int adiServerResponseCode)
	{
		this.adiServerResponseCode = adiServerResponseCode;
	}
}
