/*
 * Lists the document kinds; each one's toString returns a localized label read from string
 * resources.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.SettingsHelper;

/**
 * The ReferenceDocumentTypes enum defines which type is for each document
 * 
 */

public enum ReferenceDocumentTypes {
	/**
	 * Each toString reads SettingsHelper.appContext, so it must be set before a label is
	 * requested; name() still returns the constant name, such as MANUAL_INVOICE.
	 */
	MANUAL_INVOICE {
		public String toString() {
			return SettingsHelper.appContext.getString(R.string.hcManualInvoice);
		}
	},
	MANUAL_RECEIPT {
		public String toString() { return SettingsHelper.appContext.getString(R.string.hcManualReceipt); }
	},
	INVOICE {
		public String toString() {
			return SettingsHelper.appContext.getString(R.string.hcInvoice);
		}
	},
	RECEIPT {
		public String toString() { return SettingsHelper.appContext.getString(R.string.hcReceipt); }
	},
	INVOICE_RECEIPT {
		public String toString() { return SettingsHelper.appContext.getString(R.string.hcInvoiceReceipt); }
	},
	CREDIT_INVOICE {
		public String toString() { return SettingsHelper.appContext.getString(R.string.hcCreditInvoice); }
	},
	CREDIT_INVOICE_RECEIPT {
		public String toString() { return SettingsHelper.appContext.getString(R.string.hcCreditInvoiceReceipt); }
	};
}
