/*
 * Lists the popup kinds, each tied to a layout resource and a stackable flag. LOADING popups share
 * one view, while each WARNING popup gets its own.
 */
package com.draviria.mobile.helpers.popup;

import com.draviria.mobile.R;

public enum PopupTypes {

    LOADING(R.layout.popup_loading, false),
    WARNING(R.layout.popup_warning, true);

    private final boolean mStackable;
    private final int mViewLayoutId;

    private PopupTypes(int viewLayoutId, boolean stackable) {
        mStackable = stackable;
        mViewLayoutId = viewLayoutId;
    }

    public boolean isStackable() {
        return mStackable;
    }

    public int getViewResId() {
        return mViewLayoutId;
    }
}
