/*
 * Fixes the sender listener's result type to String, the type that DataSenderAdapter and the
 * silent listener adapter build on.
 */
package com.draviria.mobile.http.executer;

public interface DataSenderListener extends DataSenderListenerGeneric<String> {
}
