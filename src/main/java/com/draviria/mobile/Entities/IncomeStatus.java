/*
 * Lists four income states, each of which prints as a localized string resource through its own
 * toString override.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.SettingsHelper;

public enum IncomeStatus {
    /**
     * Each toString reads SettingsHelper.appContext on every call, so that context must be set
     * before a status is printed or shown; name() still returns the constant name.
     */
    OPEN {
        @Override
        public String toString() {
            return SettingsHelper.appContext.getString(R.string.hcOpen);
        }
    },
    CLOSED {
        @Override
        public String toString() {
            return SettingsHelper.appContext.getString(R.string.hcClosed);
        }
    },
    CANCELED {
        @Override
        public String toString() {
            return SettingsHelper.appContext.getString(R.string.hcCanceled);
        }
    },
    CREDITED {
        @Override
        public String toString() {
            return SettingsHelper.appContext.getString(R.string.hcCredited);
        }
    }
}
