package com.draviria.mobile.http.datastore;

import java.net.ConnectException;

/**
 * Extends ConnectException, so any handler catching ConnectException also catches a pending
 * request.
 */
public class RequestPendingException extends ConnectException {
	// Http request is pending to complete exception
}
